/*
 * Watches redirect.aspx operations at two points. For every resource request, a back operation
 * closes the activity and is answered with an empty text/plain body. For top-level navigations,
 * back closes, deposit, members and transfer open lobby pages, and help reloads in place.
 * Unmatched requests get the base null response, and unmatched navigations go to WebViewDelegate.
 */
package com.calbeza.bet365App.webview.delegates;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.calbeza.bet365App.webview.BaseWebViewClient;
import com.calbeza.bet365App.webview.GamePlayWebViewClient;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

final public class RedirectInterceptDelegate extends WebViewDelegate implements WebViewDelegate2 {

    @Override
    final public void init(GamePlayWebViewClient client, WebView webView) {
        super.init(client, webView);
    }

    @Override
    final public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse override;

        url = url.toLowerCase(Locale.US);
        // Catching back here also covers loads that never reach shouldOverrideUrlLoading, such as
        // subresource requests; the empty response stops the WebView from fetching them.
        if (url.contains("/redirect.aspx?operation=back")) {
            client.finishActivityWithResult(0);
            override = new WebResourceResponse("text/plain", StandardCharsets.UTF_8.name(), BaseWebViewClient.EMPTY);
        } else {
            override = super.shouldInterceptRequest(view, url);
        }

        return override;
    }

    @Override
    final public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True by default, so the lobby and help branches, which never assign it, consume the
        // navigation.
        boolean override = true;

        // The unlowered URL is kept for the help reload, so the rest of that URL keeps its case
        // while every "app=0", in any case, becomes "app=1".
        String originalUrl = url;
        url = url.toLowerCase(Locale.US);
        if (url.contains("/redirect.aspx?operation=back")) {
            override = client.finishActivityWithResult(0);
        } else if (url.contains("/redirect.aspx?operation=deposit")) {
            loadMembers(redirectToMembersDeposit());
        } else if (url.contains("/redirect.aspx?operation=members")) {
            loadMembers(redirectToMembers());
        } else if (url.contains("/redirect.aspx?operation=transfer")) {
            loadMembers(redirectToMembersTransfer());
        } else if (url.contains("/redirect.aspx?operation=help")) {
            // Help navigation using the same Webview
            view.loadUrl(originalUrl.replaceAll("(?i)app=0", "app=1"));
        } else {
            override = super.shouldOverrideUrlLoading(view, url);
        }

        return override;
    }
}
