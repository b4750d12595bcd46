/*
 * Wraps the permission calls for this process.
 */
package app.compat;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class PermissionHelper {
    // PackageManager.PERMISSION_GRANTED when granted.
    public static int checkPermission(Context context, String permission) {
        // Checks the permission for this app's own process and uid.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // Always uses request code 1, so the result reaches onRequestPermissionsResult with that
        // code.
        activity.requestPermissions(permissions, 1);
    }
}
