/*
 * Groups Android runtime permissions that are requested together. Each group has a fixed request
 * code that ties a result back to its request.
 */
package com.calbeza.sharedresources.permissions;

import android.Manifest;

public enum Permission {
    ACCESS_LOCATION(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0),
    WRITE_EXTERNAL_STORAGE(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

    private String[] permissions;

    private int requestCode;

    Permission(String[] permission, int requestCode) {
        this.permissions = permission;
        this.requestCode = requestCode;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public final String[] get() {
        return permissions;
    }

    public final int getRequestCode() {
        return requestCode;
    }
}
