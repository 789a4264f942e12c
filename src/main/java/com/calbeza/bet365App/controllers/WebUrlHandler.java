/*
 * Passes a web view URL to a CardIOBridge and returns its handle result. The static enabled flag
 * turns handling off for all instances, in which case handle returns false.
 */
package com.calbeza.bet365App.controllers;

import android.app.Activity;
import android.webkit.WebView;

import com.calbeza.bet365App.cardio.CardIOBridge;

public final class WebUrlHandler {

    protected String url;
    protected Activity parentActivity;
    protected WebView webView;
    protected static boolean enabled = true;

    public WebUrlHandler(Activity activity, WebView webView, String url) {
        this.webView = webView;
        this.url = url;
        this.parentActivity = activity;
    }

    public final boolean handle() {
        // When disabled, no bridge is created and the URL is reported as not handled.
        if (!enabled) {
            return false;
        }
        CardIOBridge cardIOBridge = new CardIOBridge(parentActivity, webView, url);
        return cardIOBridge.handle();
    }
}
