/*
 * Maps the reason code in a navigated URL to an action. Codes 0, 6 and 9, and any page under the
 * mobile site's /vegas/ path, close the activity with result 0. Code 5 opens the lobby's deposit
 * page for the game named in a "/redirect.aspx/" path, and other URLs go to WebViewDelegate.
 */
package com.calbeza.bet365App.webview.delegates;

import android.webkit.WebView;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.BaseUrls;
import com.calbeza.bet365App.webview.GamePlayWebViewClient;

import java.util.Locale;

final public class DepositReasonDelegate extends WebViewDelegate implements WebViewDelegate2 {

    @Override
    final public void init(GamePlayWebViewClient client, WebView webView) {
        super.init(client, webView);
    }

    @Override
    final String getRedirectURLFromQueryString(String url) {
        int redirectIndex = url.indexOf('?');
        String redirectURL = url.substring(redirectIndex + 1);

        return redirectURL;
    }

    /**
     * Takes the segment after "/redirect.aspx/", ending at the next '/' or '?', whichever comes
     * first. For "/redirect.aspx/123?x=1" the tail is "123?x=1", '/' is absent and '?' is at 3,
     * giving "?operation=deposit&game=123&real=1". Without the marker it returns an empty string,
     * and the lobby URL gets no query.
     */
    final String getRedirectDepositString(String url) {
        String ret = "";
        String withdrawString = "/redirect.aspx/";
        int index = url.indexOf(withdrawString);
        if(index != -1) {
            index += withdrawString.length();
            String tail = url.substring(index);
            int end = tail.indexOf('/');
            int query = tail.indexOf('?');
            if(query != -1 && (end == -1 || query < end)) {
                end = query;
            }
            String gameId = "";
            if(end != -1) {
                gameId = tail.substring(0, end);
            } else {
                gameId = tail;
            }
            ret = String.format(Locale.US, "?operation=deposit&game=%s&real=1", gameId);
        }
        return ret;
    }

    final String getRedirectDepositURL(String url) {
        return AppUrls.getCompletedUrl("/lobby/Index" + getRedirectDepositString(url));
    }

    final String redirectToMembersDeposit(String url) {
        return getRedirectDepositURL(url);
    }

    @Override
    final String relaunchGame(String url) {
        return getRedirectURLFromQueryString(url);
    }

    @Override
    final public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean override;

        url = url.toLowerCase(Locale.US);
        // These are substring tests run in order, so the first code found wins; "reason=50", for
        // example, also takes the code 5 branch.
        if (url.contains("reason=0")) {
            override = client.finishActivityWithResult(0);
        } else if (url.contains("reason=5")) {
            loadMembers(redirectToMembersDeposit(url));
            override = true;
        } else if (url.contains("reason=6")) {
            override = client.finishActivityWithResult(0);
        } else if (url.contains("reason=9")) {
            override = client.finishActivityWithResult(0);
        } else if (url.contains(AppUrls.getCompletedUrl(BaseUrls.base_mobile_url, "/vegas/"))) {
            override = client.finishActivityWithResult(0);
        } else {
            override = super.shouldOverrideUrlLoading(view, url);
        }

        return override;
    }
}
