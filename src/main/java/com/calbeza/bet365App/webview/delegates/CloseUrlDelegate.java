/*
 * Closes the game activity with result 0 when the WebView navigates to the mobile site's close
 * page, and otherwise applies the WebViewDelegate rules; init also enables wide viewport.
 */
package com.calbeza.bet365App.webview.delegates;

import android.webkit.WebView;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.BaseUrls;
import com.calbeza.bet365App.webview.GamePlayWebViewClient;

import java.util.Locale;

final public class CloseUrlDelegate extends WebViewDelegate implements WebViewDelegate2 {

    @Override
    final public void init(GamePlayWebViewClient client, WebView webView) {
        super.init(client, webView);
        webView.getSettings().setUseWideViewPort(true);
    }

    @Override
    final public boolean shouldOverrideUrlLoading(WebView view, String url) {
        url = url.toLowerCase(Locale.US);
        boolean override;

        // This is an exact match on the lowercased URL, so a close URL carrying a query string or
        // fragment falls through to the base rules.
        if(url.equals(AppUrls.getCompletedUrl(BaseUrls.base_mobile_url, "/close").toString())) {
            override = client.finishActivityWithResult(0);
        } else {
            override = super.shouldOverrideUrlLoading(view, url);
        }

        return override;
    }
}
