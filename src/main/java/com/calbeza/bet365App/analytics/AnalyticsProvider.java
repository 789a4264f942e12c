/*
 * Implements AnalyticsTracker by forwarding each call unchanged to the static Localytics method of
 * the same shape, keeping no state of its own. Localytics is set up only in the constructor,
 * through autoIntegrate on the Application, so creating a second instance runs that setup again.
 */
package com.calbeza.bet365App.analytics;

import android.app.Application;
import android.content.Intent;

import com.calbeza.sharedresources.analytics.AnalyticsTracker;
import com.localytics.android.Localytics;

import java.util.Map;

/**
 * The tracking backend injected into AnalyticsManager: hands every call on to Localytics.
 */
public final class AnalyticsProvider implements AnalyticsTracker {

    public AnalyticsProvider(Application application) {
        Localytics.autoIntegrate(application);
    }

    @Override
    public final void handlePushNotificationOpened(Intent launchedIntent) {
        Localytics.handlePushNotificationOpened(launchedIntent);
    }

    @Override
    public final void registerPush(String senderId) {
        Localytics.registerPush(senderId);
    }

    @Override
    public final void setCustomerId(String customerId) {
        Localytics.setCustomerId(customerId);
    }

    @Override
    public final void tagEvent(String aEvent) {
        Localytics.tagEvent(aEvent);
    }

    /**
     * The property map goes to Localytics as given; an empty or null map is not checked here, so
     * its handling is left to Localytics.
     */
    @Override
    public final void tagEvent(String eventName, Map<String, String> eventProperties) {
        Localytics.tagEvent(eventName, eventProperties);
    }

    @Override
    public final void tagEvent(String eventName, Map<String, String> eventProperties, long incrementCustomerValue) {
        // incrementCustomerValue is forwarded as is, with no check on zero or sign in this class.
        Localytics.tagEvent(eventName, eventProperties, incrementCustomerValue);
    }

    @Override
    public final void tagScreen(String screenName) {
        Localytics.tagScreen(screenName);
    }

    /**
     * Only the name is passed on: AnalyticsManager sends the attributes with the "Viewed" event it
     * tags right after the screen.
     */
    @Override
    public final void tagScreen(String screenName, Map<String, String> screenProperties) {
        Localytics.tagScreen(screenName);
    }
}
