/*
 * Formats each analytics action into a one-line message and passes it to a single private log
 * method. Every message starts with a fixed label constant, with values appended by string
 * concatenation, so null values appear as "null". Multi-part messages separate their fields with a
 * tab-plus-space separator, and attribute maps are rendered through Map.toString.
 */
package com.calbeza.sharedresources.analytics;

import java.util.Map;

public class LogcatAnalyticsLogger implements AnalyticsLogger 
{
    private static final String LOG_TAG = LogcatAnalyticsLogger.class.getSimpleName();
    private static final String TAB = "\t ";
    private static final String CUSTOMER_ID_IS_SET = "CustomerId is set: ";
    private static final String TAG_ATTRIBUTES = "TagAttributes: ";
    private static final String CUSTOMER_VALUE_INCREASE = "CustomerValueIncrease: ";
    private static final String TAG_SCREEN = "TagScreen: ";
    private static final String TAG_EVENT = "TagEvent: ";
    private static final String SENDER_ID_SENDER_ID_IS_REGISTERED = "Sender id is registered: ";
    private static final String HANDLE_PUSH_NOTIFICATION_OPENED = "Handle push notification opened";

    @Override
    public void logCustomerIdSet(String customerId) 
    {
        String message = CUSTOMER_ID_IS_SET + customerId;
        log(message);
    }

    @Override
    public void logEventTagged(String eventName)
    {
        String message = TAG_EVENT + eventName;
        log(message);
    }

    @Override
    public void logEventTagged(String eventName, Map<String, String> attributes)
    {
        String message = TAG_EVENT + eventName +
                TAB + TAG_ATTRIBUTES + attributes;
        log(message);
    }

    @Override
    public void logEventTagged(String eventName, Map<String, String> attributes, long customerValueIncrease)
    {
        // Event "Spin" with {Game ID=7} and 5 gives "TagEvent: Spin\t TagAttributes: {Game ID=7}\t
        // CustomerValueIncrease: 5".
        String message = TAG_EVENT + eventName +
                TAB + TAG_ATTRIBUTES + attributes +
                TAB + CUSTOMER_VALUE_INCREASE + customerValueIncrease;
        log(message);
    }

    @Override
    public void logHandlePushNotificationOpened()
    {
        String message = HANDLE_PUSH_NOTIFICATION_OPENED;
        log(message);
    }

    @Override
    public void logRegisterPushTagged(String senderId)
    {
        String message = SENDER_ID_SENDER_ID_IS_REGISTERED + senderId;
        log(message);
    }

    @Override
    public void logScreenTagged(String screenTitle) 
    {
        String message = TAG_SCREEN + screenTitle;
        log(message);
    }

    // Output is disabled in this build.
    private void log(String message) 
    {
    }
}
