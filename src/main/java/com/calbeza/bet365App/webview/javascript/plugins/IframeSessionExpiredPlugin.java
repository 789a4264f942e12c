package com.calbeza.bet365App.webview.javascript.plugins;

import com.calbeza.bet365App.events.GameEvents.Lobby.OpenUrl;
import com.calbeza.sharedresources.eventbus.EventBusProvider;

public final class IframeSessionExpiredPlugin extends MessagePlugin {

    static final String API = "IFRAME_SESSION_EXPIRED";

    public IframeSessionExpiredPlugin() {
        super(API);
    }

    /**
     * Posts an {@link OpenUrl} event with the message's "url" value; no additional processing is required.
     */
    @Override
    final boolean onApiMatching() {
        final String url = "url";
        String openUrl = jsonMessage.optString(url);
        EventBusProvider.get().post(new OpenUrl(openUrl));
        return false;
    }

}
