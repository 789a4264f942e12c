/*
 * Gives activities shared lifecycle plumbing: onCreate and onResume record the instance in static
 * weak references so static getters can reach the current activity, and lifecycle points are
 * turned into events posted on the EventBusManager bus. onResume posts a ResumeEvent, permission
 * results are forwarded as a PermissionResultEvent, and onStop asks Utils whether the app is
 * minimising and, if it is, posts an EmptyEvent through onAppIsMinimising. Permission checks
 * delegate to PermissionManager, and register and unregister subscribe this instance to the bus.
 */
package com.calbeza.sharedresources;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calbeza.sharedresources.eventbus.ConfigurableEventBusApi;
import com.calbeza.sharedresources.eventbus.Event;
import com.calbeza.sharedresources.eventbus.EventBusManager;
import com.calbeza.sharedresources.eventbus.EventBusProvider.ActivityEvents.EmptyEvent;
import com.calbeza.sharedresources.eventbus.EventBusProvider.ActivityEvents.ResumeEvent;
import com.calbeza.sharedresources.eventbus.EventBusProvider.PermissionEvents.PermissionResultEvent;
import com.calbeza.sharedresources.eventbus.Subscriber;
import com.calbeza.sharedresources.permissions.Permission;
import com.calbeza.sharedresources.permissions.PermissionCallback;
import com.calbeza.sharedresources.permissions.PermissionChecker;
import com.calbeza.sharedresources.permissions.PermissionManager;
import com.calbeza.sharedresources.ui.ResumeListener;

import java.lang.ref.WeakReference;

/**
 * Base FragmentActivity that contains common functionality.
 */

public class BaseActivity extends FragmentActivity implements Subscriber, ResumeListener, ActivityProvider, PermissionChecker
{
    /**
     * Set only by the Activity overload of setCurrentActivity; the lifecycle methods here pass a
     * BaseActivity, which resolves to the more specific FragmentActivity overload, so they update
     * currentFragmentActivity instead.
     */
    private static WeakReference<Activity> currentActivityWK;

    protected static WeakReference<FragmentActivity> currentFragmentActivity;

    private void checkAppIsMinimising()
    {
        // Utils is initialised with the application context on every stop, before isAppMinimising
        // is queried.
        Utils.get().init(getApplicationContext());
        if (Utils.get().isAppMinimising())
        {
            onAppIsMinimising();
        }
    }

    /**
     * Get current activity from variable {@code BaseActivity.currentActivityWK} or from variable {@code BaseActivity.currentFragmentActivity}.
     *
     * @return instance of {@link Activity}
     */
    public static Activity getActivityUnsafe()
    {
        // Falls back to the FragmentActivity reference when no plain Activity was set or it has
        // been collected, so the result may be null.
        return currentActivityWK != null && currentActivityWK.get() != null ? currentActivityWK.get() : getFragmentActivityUnsafe();
    }

    private ConfigurableEventBusApi getEventBusApi()
    {
        return EventBusManager.get();
    }

    /**
     * Get current activity from variable {@code BaseActivity.currentFragmentActivity}.
     *
     * @return instance of {@link FragmentActivity}
     */
    public static FragmentActivity getFragmentActivityUnsafe()
    {
        return currentFragmentActivity != null && currentFragmentActivity.get() != null ? currentFragmentActivity.get() : null;
    }

    private void post(final Event event)
    {
        EventBusManager.get().post(event);
    }

    /**
     * Init WeakReference contained current activity.
     *
     * @param baseActivity - instance of {@link Activity}
     */
    public static synchronized void setCurrentActivity(Activity baseActivity)
    {
        // Both overloads are static synchronized and so lock the same class object; each call
        // replaces the weak reference instead of changing the old one.
        currentActivityWK = new WeakReference<>(baseActivity);
    }

    /**
     * Init WeakReference contained current FragmentActivity.
     *
     * @param fragmentActivity - instance of {@link FragmentActivity}
     */
    public static synchronized void setCurrentActivity(FragmentActivity fragmentActivity)
    {
        currentFragmentActivity = new WeakReference<>(fragmentActivity);
    }

    @Override
    public boolean checkPermission(Permission permission, PermissionCallback callback)
    {
        return PermissionManager.get().checkPermission(permission, callback);
    }

    @Override
    public FragmentActivity getActivity()
    {
        // Serves ActivityProvider callers with the shared current FragmentActivity, which may be a
        // different BaseActivity instance than this one.
        return getCurrentActivity();
    }

    /**
     * Re-points the shared reference at this activity when the one currently held is destroyed or
     * finishing.
     */
    protected FragmentActivity getCurrentActivity()
    {
        if (currentFragmentActivity != null) {
            if (currentFragmentActivity.get() != null) {
                // A live, active activity keeps the slot; only one that is destroyed or finishing
                // is replaced by this, so an activity that resumed more recently keeps precedence.
                if (currentFragmentActivity.get().isDestroyed() || currentFragmentActivity.get().isFinishing())
                    setCurrentActivity(this);
            }
        }

        // When the referenced activity has already been collected, the check above is skipped and
        // null is returned rather than this.
        return currentFragmentActivity.get();
    }

    /**
     * Subclass hook; the default posts an EmptyEvent so subscribers are told when Utils reports
     * the app as minimising.
     */
    protected void onAppIsMinimising()
    {
        post(new EmptyEvent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Recorded at creation so the static getters work before onResume; onResume records it
        // again because another activity may have taken the slot in between.
        setCurrentActivity(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are broadcast on the bus, so any subscriber, not only this activity, can match
        // the requestCode and react.
        post(new PermissionResultEvent(requestCode, permissions, grantResults));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setCurrentActivity(this);
        // The reference is updated before posting, so handlers that call the static getters see
        // this activity; the event carries this instance.
        post(new ResumeEvent(this));
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Each stop runs the minimising check; what gets posted depends on onAppIsMinimising,
        // which subclasses may override.
        checkAppIsMinimising();
    }

    @Override
    public void register()
    {
        // Bus registration is explicit: nothing in this class's lifecycle calls register or
        // unregister, so subclasses must pair them themselves.
        getEventBusApi().register(this);
    }

    @Override
    public void unregister()
    {
        getEventBusApi().unregister(this);
    }
}
