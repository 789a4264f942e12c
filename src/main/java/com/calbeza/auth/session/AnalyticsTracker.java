/*
 * Process-wide singleton that forwards customer IDs, events and screen tags to an analytics
 * implementation of the same simple name from the interfaces package, supplied through
 * setAnalyticsManager. Until one is set, every forwarding call is silently dropped.
 */
package com.calbeza.auth.session;

import java.util.Map;

public final class AnalyticsTracker {

    /**
     * Created eagerly at class load, so get never returns null.
     */
    private static AnalyticsTracker instance = new AnalyticsTracker();

    private com.calbeza.auth.interfaces.AnalyticsTracker analyticsManager;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker get() {
        return instance;
    }

    /* package */com.calbeza.auth.interfaces.AnalyticsTracker getAnalyticsManager() {
        return analyticsManager;
    }

    /**
     * Returns this so setup can be chained; passing null turns forwarding off again.
     */
    public AnalyticsTracker setAnalyticsManager(
            com.calbeza.auth.interfaces.AnalyticsTracker analyticsManager) {
        this.analyticsManager = analyticsManager;
        return this;
    }

    public void setCustomerID(String customerID) {
        if (analyticsManager != null)
            analyticsManager.setCustomerID(customerID);
    }

    public void tagEvent(String eventName) {
        if (analyticsManager != null)
            analyticsManager.tagEvent(eventName);
    }

    public void tagEvent(String eventName, Map<String, String> eventParams) {
        if (analyticsManager != null)
            analyticsManager.tagEvent(eventName, eventParams);
    }

    /**
     * The extra int is passed through unchanged alongside the event parameters.
     */
    public void tagEvent(String eventName, Map<String, String> eventParams, int value) {
        if (analyticsManager != null)
            analyticsManager.tagEvent(eventName, eventParams, value);
    }

    public void tagScreen(String screenName, Map<String, String> screenParams) {
        if (analyticsManager != null)
            analyticsManager.tagScreen(screenName, screenParams);
    }
}
