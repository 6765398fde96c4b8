/*
 * Each entry point builds a new GlideRequestManager around the given Activity or Context; no
 * manager or state is kept between calls.
 */
package app.auth.rpc;

import android.app.Activity;
import android.content.Context;

/**
 * Entry point of the image loader.
 */
public final class GlideProvider {

    private GlideProvider() {
    }

    public static GlideRequestManager with(Activity activity) {
        return new GlideRequestManager(activity);
    }

    public static GlideRequestManager get(Context context) {
        return new GlideRequestManager(context);
    }
}
