/*
 * Default MembersHandler, kept as a replaceable static instance, that opens a members URL through
 * the web view coordinator's auth-if-required members view.
 */
package com.calbeza.bet365App.deeplink;

import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.coordinators.GTWebViewCoordinator;

public final class DefaultMembersHandler implements MembersHandler {

    private static DefaultMembersHandler handler = new DefaultMembersHandler();

    public static MembersHandler get() {
        // Rebuilds the instance if set was given null.
        if (handler == null) {
            handler = new DefaultMembersHandler();
        }
        return handler;
    }

    public static void set(DefaultMembersHandler handler) {
        DefaultMembersHandler.handler = handler;
    }

    @Override
    public void presentMembersUrl(String url) {
        getWebViewCoordinator().presentMembersWebViewWithAuthIfRequired(url);
    }

    private GTWebViewCoordinator getWebViewCoordinator() {
        // Read from the application on each call rather than stored.
        return GTGamingApplication.webViewCoordinator;
    }

}
