package com.calbeza.bet365App.webview.javascript.plugins;

import com.calbeza.bet365App.events.GameEvents.Lobby;
import com.calbeza.sharedresources.eventbus.EventBusProvider;

public final class IframeCompletePlugin extends MessagePlugin {

    static final String API = "IFRAME_COMPLETE";

    public IframeCompletePlugin() {
        super(API);
    }

    /**
     * <p>
     * Posts a {@link Lobby.Closed} event.
     * <p>
     * Thereafter, no additional processing is required.
     */
    @Override
    final boolean onApiMatching() {
        EventBusProvider.get().post(new Lobby.Closed());
        return false;
    }

}
