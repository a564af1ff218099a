package app.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public final class PermissionHelper {

    // 0 when the permission is granted.
    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    // The answer comes to onRequestPermissionsResult with request code 1.
    public static void request(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
