/*
 * Contract for starting a permission check with a callback for its outcome.
 */
package com.calbeza.sharedresources.permissions;

public interface PermissionChecker {
    boolean checkPermission(Permission permission, PermissionCallback callback);
}
