/*
 * Drives one runtime permission request from start to finish. The constructor subscribes to the
 * event bus, then asks the current activity for the group's permissions, retrying on the main
 * thread until that activity is top-most and not finishing. The result arrives as a
 * PermissionResultEvent on the bus. A matching request code triggers the callback and
 * unsubscribes, so each instance reports once.
 */
package com.calbeza.sharedresources.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.calbeza.sharedresources.BaseActivity;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.eventbus.EventBusManager;
import com.calbeza.sharedresources.eventbus.EventBusProvider;
import com.calbeza.sharedresources.eventbus.Subscriber;

import org.greenrobot.eventbus.Subscribe;

public final class PermissionRequest implements Subscriber {

    private Permission permission;

    private PermissionCallback callback;


    @TargetApi(23)
    public PermissionRequest(Permission permission, PermissionCallback callback) {
        this.permission = permission;
        this.callback = callback;
        // Registering before asking ensures that a fast result event is not missed.
        register();
        proceedWithRequest();
    }

    private void doPostDelayedRecheck() {
        new Handler(Looper.getMainLooper())
                .postDelayed(this::proceedWithRequest, 100);
    }

    private void proceedWithRequest() {
        Activity activity = BaseActivity.getActivityUnsafe();

        // Stays true when the activity is finishing or not top-most. A null activity ends the
        // attempt with no retry and leaves the request subscribed.
        boolean activityIsDestroyed = true;

        if (activity != null) {
            if (!activity.isFinishing()) {
                Utils.get().init(activity);

                if (Utils.get().isActivityTopMost(activity.getClass().getName())) {
                    activityIsDestroyed = false;
                    ActivityCompat.requestPermissions(activity, permission.get(), permission.getRequestCode());
                }
            }

            if (activityIsDestroyed) {
                doPostDelayedRecheck();
            }
        }
    }

    @Subscribe
    public final void onRequestPermissionsResult(EventBusProvider.PermissionEvents.PermissionResultEvent event) {
        // Results with other request codes, or with empty grant results, are ignored and leave the
        // subscription in place.
        if (event.requestCode == permission.getRequestCode() && event.grantResults.length > 0) {
            // For example, with fine location granted and coarse location denied, index 1 matches
            // coarse in this group and is not granted, so onDenied fires.
            for (int i = 0; i < event.permissions.length; i++) {
                for (String requestedPermission : event.permissions) {
                    for (String permission : permission.get()) {
                        // Any denied permission of this request fires onDenied, otherwise onGranted is fired
                        if (requestedPermission.equals(permission) && event.permissions[i].equals(requestedPermission) && event.grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            unregister();
                            callback.onDenied();
                            return;
                        }
                    }
                }
            }

            unregister();
            callback.onGranted();
        }
    }


    @Override
    public final void register() {
        EventBusManager.get().register(this);
    }

    @Override
    public final void unregister() {
        EventBusManager.get().unregister(this);
    }
}
