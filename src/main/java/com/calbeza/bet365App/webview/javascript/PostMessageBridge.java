package com.calbeza.bet365App.webview.javascript;

import android.webkit.JavascriptInterface;

import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365App.webview.javascript.plugins.IframeCompletePlugin;
import com.calbeza.bet365App.webview.javascript.plugins.IframeRegistrationCompletedPlugin;
import com.calbeza.bet365App.webview.javascript.plugins.IframeSessionExpiredPlugin;
import com.calbeza.bet365App.webview.javascript.plugins.MessagePlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * JavaScript interface that receives messages from the game's JavaScript and hands them to the registered
 * message plugins.
 * </p>
 */
public class PostMessageBridge {

    public static final String ANDROID_NOTIFICATIONS_INTERFACE = "AndroidNotificationsInterface";
    protected List<MessagePlugin> postMessagePluginList = new ArrayList<>();

    public PostMessageBridge() {
        postMessagePluginList.add(new IframeCompletePlugin());
        postMessagePluginList.add(new IframeRegistrationCompletedPlugin());
        postMessagePluginList.add(new IframeSessionExpiredPlugin());
    }

    /**
     * <p>
     * Passes the message to each plugin in turn and stops as soon as a plugin reports that no further
     * processing is needed.
     * </p>
     */
    private void handleNotification(JSONObject jsMessage) {
        for (MessagePlugin pluginList : postMessagePluginList) {
            if (!pluginList.process(jsMessage)) {
                break;
            }
        }
    }

    /**
     * <p>
     * Parses the JSON message string and dispatches it to the plugins. A message that is not valid JSON is
     * logged as a warning.
     * </p>
     */
    @JavascriptInterface
    public void postMessage(String message) {
        try {
            JSONObject jsonMessage = new JSONObject(message);
            handleNotification(jsonMessage);
        } catch (JSONException e) {
            GTGamingApplication.getLogger().log(Logger.Severity.WARN, "postMessage invalid message JSON", e);
        }
    }

}
