/*
 * Single, eagerly created instance that starts runtime permission requests.
 */
package com.calbeza.sharedresources.permissions;

import android.content.pm.PackageManager;
import android.os.Build;

import com.calbeza.sharedresources.BaseActivity;

public final class PermissionManager {

    private static PermissionManager permissionsApi = new PermissionManager();

    private PermissionManager() {

    }

    public static PermissionManager get() {
        return permissionsApi;
    }

    /**
     * Returns true only on Android M or later, with a current activity, when some permission in
     * the group is not granted; it first starts a PermissionRequest that reports back through the
     * callback. In every other case it returns false without calling the callback.
     */
    public final boolean checkPermission(Permission permission, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (BaseActivity.getActivityUnsafe() == null) {
                return false;
            }
            for (String perm : permission.get()) {
                if (BaseActivity.getActivityUnsafe().checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    new PermissionRequest(permission, callback);
                    return true;
                }
            }
        }
        return false;
    }
}
