/*
 * Reroutes lobby operations from the game page. Back and home-page URLs close the activity with
 * result 0. Deposit, withdrawal and members URLs reload the lobby index with the page's own query
 * string, help pages are swallowed, and the rest go to WebViewDelegate.
 */
package com.calbeza.bet365App.webview.delegates;

import android.webkit.WebView;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.webview.GamePlayWebViewClient;

import java.util.Locale;

final public class LobbyRedirectDelegate extends WebViewDelegate implements WebViewDelegate2 {

    @Override
    final public void init(GamePlayWebViewClient client, WebView webView) {
        super.init(client, webView);
    }

    /**
     * Returns the query including its '?', which getRedirectURL appends to "/lobby/Index".
     */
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
        // True by default so the redirect and help branches, which never assign it, consume the
        // navigation.
        boolean override = true;

        // The unlowered URL is kept so the query copied into the lobby URL keeps its case, while
        // every test uses the lowercased copy.
        String originalUrl = url;
        url = url.toLowerCase(Locale.US);
        if (url.contains("operation=back")) {
            override = client.finishActivityWithResult(0);
        } else if (url.contains("operation=deposit")) {
            loadMembers(redirectToMembers(originalUrl));
        } else if (url.contains("operation=withdrawal")) {
            loadMembers(redirectToMembers(originalUrl));
        } else if (url.contains("operation=members")) {
            loadMembers(redirectToMembers(originalUrl));
        } else if (url.contains("help/index.jsp")) {
            /*do nothing*/
        } else if (isRedirectingToHome(url)) {
            override = client.finishActivityWithResult(0);
        } else {
            override = super.shouldOverrideUrlLoading(view, url);
        }
        return override;
    }
}
