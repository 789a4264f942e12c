/*
 * Sink for readable records of analytics calls, one method per tracker action;
 * LogcatAnalyticsLogger formats each into a labelled message.
 */
package com.calbeza.sharedresources.analytics;

import java.util.Map;

public interface AnalyticsLogger 
{
    void logCustomerIdSet(String customerId);
    void logEventTagged(String eventName);
    void logEventTagged(String eventName, Map<String, String> attributes);
    void logEventTagged(String eventName, Map<String, String> attributes, long customerValueIncrease);
    void logHandlePushNotificationOpened();
    void logRegisterPushTagged(String senderId);
    void logScreenTagged(String screenTitle);
}
