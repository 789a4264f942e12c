package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Localytics analytics SDK (com.localytics.android, which no public registry
 * serves), with only the members the app calls. It sends nothing anywhere: it keeps what it is told
 * in the public static fields below, so a run or a test can show it. No app key is configured, so
 * getAppKey() answers null.
 */
public final class Localytics {
    public static Application application;
    public static String pushSenderId;
    public static String customerId;
    /** Tagged screen names, in order. */
    public static final List<String> screens = Collections.synchronizedList(new ArrayList<String>());
    /** Tagged event names, in order; eventAttributes holds each one's attributes (null for none). */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static final List<Map<String, String>> eventAttributes = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Intents handed in as opened push notifications or new intents. */
    public static final List<Intent> intents = Collections.synchronizedList(new ArrayList<Intent>());

    private Localytics() {
    }

    public static void autoIntegrate(Application app) {
        application = app;
    }

    public static String getAppKey() {
        return null;
    }

    public static void registerPush(String senderId) {
        pushSenderId = senderId;
    }

    public static void setCustomerId(String id) {
        customerId = id;
    }

    public static void handlePushNotificationOpened(Intent intent) {
        intents.add(intent);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        intents.add(intent);
    }

    public static void tagScreen(String screen) {
        screens.add(screen);
    }

    public static void tagEvent(String event) {
        tagEvent(event, null, 0);
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
        tagEvent(event, attributes, 0);
    }

    public static synchronized void tagEvent(String event, Map<String, String> attributes, long customerValueIncrease) {
        events.add(event);
        eventAttributes.add(attributes);
    }
}
