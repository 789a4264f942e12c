/*
 * Forwards each analytics call from the authentication library to the shared AnalyticsManager,
 * which it fetches with get() on every call, so the delegate keeps no state of its own. Every
 * method passes its arguments straight through. Only tagScreen branches, on whether context data
 * was given.
 */
package com.calbeza.bet365App.auth;

import com.calbeza.auth.interfaces.AnalyticsTracker;
import com.calbeza.sharedresources.analytics.AnalyticsManager;

import java.util.Map;

/**
 * Passes the authentication library's analytics to the app's analytics service. The library
 * tags its dialog screens with null context data.
 */
public class AuthDelegate implements AnalyticsTracker {

    @Override
    public void setCustomerID(String customerID) {
        AnalyticsManager.get().setCustomerId(customerID);
    }

    @Override
    public void tagScreen(String screenName, Map<String, String> contextData) {
        // A null map goes to the one-argument tagScreen overload and is never handed on as null
        // context data.
        if (contextData == null) {
            AnalyticsManager.get().tagScreen(screenName);
        } else {
            AnalyticsManager.get().tagScreen(screenName, contextData);
        }
    }

    @Override
    public void tagEvent(String eventName) {
        AnalyticsManager.get().tagEvent(eventName);
    }

    @Override
    public void tagEvent(String eventName, Map<String, String> contextData) {
        AnalyticsManager.get().tagEvent(eventName, contextData);
    }

    @Override
    public void tagEvent(String eventName, Map<String, String> contextData, int priority) {
        AnalyticsManager.get().tagEvent(eventName, contextData, priority);
    }
}
