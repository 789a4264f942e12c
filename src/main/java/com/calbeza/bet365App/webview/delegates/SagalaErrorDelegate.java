/*
 * Applies the same navigation rules as the other lobby delegates, plus an error page: any URL
 * containing the error key closes the activity with result 5 instead of 0. Back and home-page URLs
 * close with 0, deposit, withdrawal and members open lobby pages, and help pages are swallowed.
 * The rest go to WebViewDelegate, and init enables wide viewport.
 */
package com.calbeza.bet365App.webview.delegates;

import android.webkit.WebView;

import com.calbeza.bet365App.webview.GamePlayWebViewClient;

import java.util.Locale;

final public class SagalaErrorDelegate extends WebViewDelegate implements WebViewDelegate2 {
    final protected static String SAGALA_ERROR_KEY = "/sagalaerror/";

    @Override
    final public void init(GamePlayWebViewClient client, WebView webView) {
        super.init(client, webView);
        webView.getSettings().setUseWideViewPort(true);
    }

    @Override
    final public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True by default so branches that only load a page, or do nothing for help, consume the
        // navigation.
        boolean override = true;

        url = url.toLowerCase(Locale.US);
        // Checked first so an error URL that also carries an operation still closes with result 5.
        if (url.contains(SAGALA_ERROR_KEY)) {
            //sagalaerror
            override = client.finishActivityWithResult(5);
        } else if (url.contains("operation=back")) {
            override = client.finishActivityWithResult(0);
        } else if (url.contains("operation=deposit") || url.contains("redirectproperty=deposit")) {
            loadMembers(redirectToMembersDeposit());
        } else if (url.contains("operation=withdrawal") || url.contains("redirectproperty=withdrawal")) {
            loadMembers(redirectToMembersWithdraw());
        } else if (url.contains("operation=members")) {
            loadMembers(redirectToMembers());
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
