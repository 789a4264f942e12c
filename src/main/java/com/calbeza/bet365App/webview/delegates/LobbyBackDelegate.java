/*
 * Closes the activity with result 0 when a navigated URL asks to go back without naming a lobby
 * URL, and passes every other URL to WebViewDelegate.
 */
package com.calbeza.bet365App.webview.delegates;

import android.webkit.WebView;

import com.calbeza.bet365App.webview.GamePlayWebViewClient;

import java.util.Locale;

final public class LobbyBackDelegate extends WebViewDelegate implements WebViewDelegate2 {

    @Override
    final public void init(GamePlayWebViewClient client, WebView webView) {
        super.init(client, webView);
    }

    @Override
    final public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean override;

        url = url.toLowerCase(Locale.US);
        // For example, "...?operation=back&lobbyurl=x" is left to the base rules.
        if (!url.contains("lobbyurl=") && url.contains("operation=back")) {
            override = client.finishActivityWithResult(0);
        } else {
            override = super.shouldOverrideUrlLoading(view, url);
        }

        return override;
    }
}
