/*
 * Declares the three hooks a delegate supplies: init with the client and WebView before use, a
 * per-request interception returning a response or null, and a per-navigation override decision.
 */
package com.calbeza.bet365App.webview.delegates;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.calbeza.bet365App.webview.GamePlayWebViewClient;

public interface WebViewDelegate2 {

    void init(GamePlayWebViewClient client, WebView webView);

    WebResourceResponse shouldInterceptRequest(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);
}
