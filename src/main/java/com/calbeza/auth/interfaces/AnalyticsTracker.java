/*
 * Contract for recording a customer ID, screen views and named events, with optional string
 * context data and an int priority.
 */
package com.calbeza.auth.interfaces;

import java.util.Map;

public interface AnalyticsTracker {
    void setCustomerID(String customerID);
    void tagScreen(String screenName, Map<String, String> contextData);
    void tagEvent(String eventName);
    void tagEvent(String eventName, Map<String, String> contextData);
    void tagEvent(String eventName, Map<String, String> contextData, int priority);
}
