/*
 * Exposes postMessage to page script. The method parses each message as JSON and, when its
 * "message" field is "IFRAME_COMPLETE", closes and completes the owning web view controller. Any
 * other value is ignored.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.webkit.JavascriptInterface;

import com.calbeza.auth.AuthLogger;
import com.calbeza.auth.interfaces.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationsJavascriptInterface
{
    /**
     * This is the name under which the page's script can reach this object once it is added to a
     * WebView.
     */
    static final String ANDROID_NOTIFICATIONS_INTERFACE = "AndroidNotificationsInterface";
    private static final String JSON_KEY_MESSAGE = "message";

    private final BaseWebViewController webviewController;

    public NotificationsJavascriptInterface(final BaseWebViewController controller)
    {
        this.webviewController = controller;
    }

    @JavascriptInterface
    public final void postMessage(final String message)
    {
        try
        {
            handleNotification(new JSONObject(message));
        }
        catch (JSONException e)
        {
            // Malformed JSON is only logged, so the call returns to the script without throwing.
            AuthLogger.log(Logger.Severity.WARN, "postMessage invalid message JSON", e);
        }
    }

    private void handleNotification(final JSONObject json)
    {
        // optString returns an empty string when the key is missing, and an empty string matches
        // no case.
        switch (json.optString(JSON_KEY_MESSAGE))
        {
            case "IFRAME_COMPLETE":
                webviewController.closeAndComplete();
                break;
        }
    }

}
