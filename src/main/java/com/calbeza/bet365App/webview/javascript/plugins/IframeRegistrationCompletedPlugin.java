package com.calbeza.bet365App.webview.javascript.plugins;

import com.calbeza.bet365App.UpgradeNavigator;

public final class IframeRegistrationCompletedPlugin extends MessagePlugin {

    static final String API = "IFRAME_REGISTRATION_COMPLETED";

    public IframeRegistrationCompletedPlugin() {
        super(API);
    }

    /**
     * <p>
     * Resets the user's authentication data once a registration has completed.
     * <p>
     * Thereafter, no additional processing is required.
     */
    @Override
    final boolean onApiMatching() {
        UpgradeNavigator.get().resetUserAuthData();
        return false;
    }

}
