/*
 * Tracks activity lifecycle callbacks for the whole application to know the current activity,
 * whether any started activity remains, and whether the display rotation changed between resumes.
 * init registers one shared instance, and get returns it afterwards. Start and stop callbacks
 * maintain a stack of started activities. The first start marks the app foreground and an emptied
 * stack marks it background, and each change is posted as a session event through
 * AuthenticationManager.
 */
package com.calbeza.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import java.util.Stack;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityTracker instance;
    /**
     * Static, so it survives across activities. The value -999 matches no display rotation value,
     * so the first resume always posts ScreenOrientationChangedEvent.
     */
    private static int rotation = -999;

    private Application application;
    private Activity currentActivity;
    private Stack<Activity> activityStack = new Stack<>();

    private boolean foreground = false;

    private void checkScreenRotation(Activity activity) {

        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        int rotation = display.getOrientation();

        if (ActivityTracker.rotation != rotation) {
            // Orientation differs from the last resumed activity
            AuthenticationManager.get().internalEventBusPost(new SessionEvents.ScreenOrientationChangedEvent());
        }

        ActivityTracker.rotation = rotation;
    }

    public static ActivityTracker get() {
        // Never creates the instance; calling get before init throws IllegalStateException.
        if (instance == null)
            throw new IllegalStateException("ActivityLifecycleCallbacks not initialised - invoke with init(Application)");
        return instance;
    }

    public static ActivityTracker init(Application application) {
        // Only the first call creates and registers the tracker; later calls ignore their
        // application argument.
        if (instance == null) {
            instance = new ActivityTracker();
            instance.application = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Replaces the shared instance without registering it for lifecycle callbacks.
     */
    static void set(ActivityTracker activityTracker) {
        instance = activityTracker;
    }

    public final Context getApplicationContext() {
        return application.getApplicationContext();
    }

    public final Activity getCurrentActivity() {
        // After a pause currentActivity is null, so this falls back to firstElement, which is the
        // earliest still-started activity and not the latest one.
        if (currentActivity == null && !activityStack.isEmpty())
            currentActivity = activityStack.firstElement();

        return currentActivity;
    }

    public final boolean isBackground() {
        return !foreground;
    }

    public final boolean isForeground() {
        return foreground;
    }

    final void notifyBackground() {
        AuthenticationManager.get().internalEventBusPost(new SessionEvents.BackgroundEvent());
    }

    final void notifyForeground() {
        AuthenticationManager.get().internalEventBusPost(new SessionEvents.ForegroundEvent());
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        this.currentActivity = activity;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Not needed, we use onActivityStopped / onActivityStarted instead
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.currentActivity = null;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
        checkScreenRotation(activity);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Not needed, we use onActivityStopped / onActivityStarted instead
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // An activity started during a configuration change is not pushed and cannot trigger the
        // foreground transition.
        if (!activity.isChangingConfigurations()) {
            if (!foreground) {
                foreground = true;
                notifyForeground();
            }
            activityStack.push(activity);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        activityStack.remove(activity);
        // Check if foreground needs to modify and notify listeners
        if (activityStack.isEmpty() && !activity.isChangingConfigurations()) {
            foreground = false;
            notifyBackground();
        }
    }

}
