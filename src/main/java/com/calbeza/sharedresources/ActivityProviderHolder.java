/*
 * Keeps one lazily created, process-wide holder for a weakly referenced ActivityProvider, so
 * registering a provider does not keep it alive. get() is not synchronized, so the lazy creation
 * is not guarded against concurrent first calls.
 */
package com.calbeza.sharedresources;

import java.lang.ref.WeakReference;

public final class ActivityProviderHolder
{
    private static ActivityProviderHolder factory;

    public static ActivityProviderHolder get()
    {
        if (factory == null)
            factory = new ActivityProviderHolder();

        return factory;
    }

    protected WeakReference<ActivityProvider> activityProviderWR;

    public final ActivityProvider getActivityProvider()
    {
        // Returns null both before any provider has been set and after the registered provider has
        // been garbage collected.
        return activityProviderWR != null ? activityProviderWR.get() : null;
    }

    public final void setActivityProvider(ActivityProvider baseActivity)
    {
        this.activityProviderWR = new WeakReference<>(baseActivity);
    }
}
