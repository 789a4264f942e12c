/*
 * Base for plugins that each react to one JSON message type. process compares the message's
 * "message" value with the plugin's api, stores a matching message for onApiMatching, and returns
 * whether later plugins should still run.
 */
package com.calbeza.bet365App.webview.javascript.plugins;

import org.json.JSONObject;

public abstract class MessagePlugin {

    private final String api;

    JSONObject jsonMessage;

    MessagePlugin(String api) {
        this.api = api;
    }

    abstract boolean onApiMatching();

    public boolean process(JSONObject jsonMessage) {

        // A non-matching message returns true, so the caller keeps trying the other plugins.
        boolean keepProcessing = true;

        final String messageKey = "message";
        String messageValue = jsonMessage.optString(messageKey);
        boolean isPluginMatching = api.equals(messageValue);

        if (isPluginMatching) {
            this.jsonMessage = jsonMessage;
            keepProcessing = onApiMatching();
        }

        return keepProcessing;
    }

}
