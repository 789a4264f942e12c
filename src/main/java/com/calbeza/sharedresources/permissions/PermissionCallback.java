/*
 * Outcome hooks that a permission request calls once an answer arrives.
 */
package com.calbeza.sharedresources.permissions;

public interface PermissionCallback {
    void onGranted();
    void onDenied();
}
