package com.calbeza.bet365App.webview.javascript;

/**
 * <p>
 * A {@link PostMessageBridge} with the default set of message plugins.
 * </p>
 */
public final class LegacyPostMessageBridge extends PostMessageBridge {

}
