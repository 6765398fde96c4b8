package common;

import android.Manifest;

/**
 * The runtime permissions the profile picture needs.
 */
public final class AppPermissions {
    public static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Plain aliases of the platform permission strings.
     */
    public static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    private AppPermissions() {
    }
}
