// Stand-in for pub.devrel.easypermissions.helper.PermissionHelper: tells whether the user turned a permission down for good.
package pub.devrel.easypermissions.helper;

import android.app.Activity;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

public class PermissionHelper {
    private final Activity activity;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper newInstance(Activity activity) {
        return new PermissionHelper(activity);
    }

    // Denied, and the system would no longer ask.
    public boolean somePermissionPermanentlyDenied(List<String> perms) {
        for (String perm : perms) {
            // Skips granted ones; the library checks the rationale alone.
            if (!EasyPermissions.hasPermissions(activity, perm) && !activity.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }
}
