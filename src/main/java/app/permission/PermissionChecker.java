/*
 * Checks a permission for this app, first by the runtime check for its own pid and uid, then by
 * the app-op mode when the permission maps to an op. It returns 0 when granted, -1 when the
 * runtime check fails or no package is found, and -2 when the op is not allowed.
 */
package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Process;

import compat.AppOpsCompat;
import compat.PermissionCompat;

import util.PackageUtils;

public final class PermissionChecker {

    public static int checkAppPermission(Context context, String permission) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        String packageIn = context.getPackageName();
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        String opPermission;
        if (Build.VERSION.SDK_INT >= 23) {
            opPermission = PermissionCompat.permissionToOp(permission);
        } else {
            opPermission = null;
        }
        // Below API 23 no op is looked up, so the runtime check alone decides.
        if (opPermission == null) {
            return 0;
        }
        // Without a package name, the uid's first package stands in; a uid with no packages counts
        // as denied.
        if (packageIn == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageIn = packagesForUid[0];
        }
        int currentUid = Process.myUid();
        String currentPackage = context.getPackageName();
        int mode = 1;
        if (currentUid == uid && PackageUtils.equal(currentPackage, packageIn)) {
            if (Build.VERSION.SDK_INT >= 29) {
                AppOpsManager appOpsManager = AppOpsCompat.getAppOpsManager(context);
                // On API 29 and up the op must be allowed, mode 0, both for the calling uid and
                // then for this uid under the context's op package name.
                mode = AppOpsCompat.checkOpNoThrow(appOpsManager, opPermission, Binder.getCallingUid(), packageIn);
                if (mode == 0) {
                    mode = AppOpsCompat.checkOpNoThrow(appOpsManager, opPermission, uid, AppOpsCompat.getOpPackageName(context));
                }
            } else if (Build.VERSION.SDK_INT >= 23) {
                mode = PermissionCompat.noteProxyOpNoThrow(PermissionCompat.getSystemService(context, AppOpsManager.class), opPermission, packageIn);
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            mode = PermissionCompat.noteProxyOpNoThrow(PermissionCompat.getSystemService(context, AppOpsManager.class), opPermission, packageIn);
        }
        // A denied app op is reported as -2
        if (mode != 0) {
            return -2;
        }
        return 0;
    }
}
