/*
 * Sends the player from the game page to the app's lobby. Back URLs and mobile-site casino pages
 * close the activity with result 0. Other URLs with an "operation=" parameter are rewritten onto
 * the lobby index with the same query, the rest go to WebViewDelegate, and init enables wide
 * viewport.
 */
package com.calbeza.bet365App.webview.delegates;

import android.webkit.WebView;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.BaseUrls;
import com.calbeza.bet365App.webview.GamePlayWebViewClient;

import java.util.Locale;

public final class LobbyIndexDelegate extends WebViewDelegate implements WebViewDelegate2 {

    @Override
    public final void init(GamePlayWebViewClient client, WebView webView) {
        super.init(client, webView);
        webView.getSettings().setUseWideViewPort(true);
    }

    /**
     * The match ignores case and excludes URLs already on the lobby index, so a lobby URL is not
     * redirected onto itself again.
     */
    final boolean requestContains(String url, String string) {
        return !url.toLowerCase(Locale.US).contains(AppUrls.getCompletedUrl("/lobby/Index").toLowerCase(Locale.US))
                && url.toLowerCase(Locale.US).contains(string);
    }

    final String getRedirectString(String url) {
        int redirectIndex = url.indexOf('?');
        return url.substring(redirectIndex);
    }

    final String getRedirectURL(String url) {
        return AppUrls.getCompletedUrl("/lobby/Index" + getRedirectString(url));
    }

    final String redirectToMembers(String url) {
        return getRedirectURL(url);
    }

    @Override
    final public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean override;

        String lowerUrl = url.toLowerCase(Locale.US);
        if (lowerUrl.contains("operation=back")) {
            override = client.finishActivityWithResult(0);
        } else if (requestContains(url, "operation=")) {
            // Passes the original-case url so the copied query values keep their case.
            loadMembers(redirectToMembers(url));
            override = true;
        } else if (lowerUrl.contains(AppUrls.getCompletedUrl(BaseUrls.base_mobile_url, "/casino/"))) {
            override = client.finishActivityWithResult(0);
        } else {
            override = super.shouldOverrideUrlLoading(view, url);
        }

        return override;
    }
}
