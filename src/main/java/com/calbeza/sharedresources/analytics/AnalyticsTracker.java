/*
 * Tagging operations shared by AnalyticsManager and the delegate it wraps. The manager validates
 * and enriches each call, then forwards it to an injected tracker that has this same interface.
 */
package com.calbeza.sharedresources.analytics;

import android.content.Intent;

import java.util.Map;

public interface AnalyticsTracker
{
    void handlePushNotificationOpened(Intent launchedIntent);
    void registerPush(String senderId);
    void setCustomerId(String customerId);
    void tagEvent(String aEvent);
    void tagEvent(String eventName, Map<String, String> eventProperties);
    void tagEvent(String eventName, Map<String, String> eventProperties, long incrementCustomerValue);
    void tagScreen(String screenName);
    void tagScreen(String screenName, Map<String, String> screenProperties);
}
