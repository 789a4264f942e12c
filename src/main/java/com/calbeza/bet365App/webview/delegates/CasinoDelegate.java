/*
 * Routes navigations on a casino game page. The game's own play page or a gaming redirect reloads
 * the launch URL from the activity's intent, and other casino pages close the activity with result
 * 0. Members pages open the lobby, everything else follows the WebViewDelegate rules, and init
 * turns off wide viewport.
 */
package com.calbeza.bet365App.webview.delegates;

import android.webkit.WebView;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.BaseUrls;
import com.calbeza.bet365App.webview.GamePlayWebViewClient;

import java.util.Locale;

final public class CasinoDelegate extends WebViewDelegate implements WebViewDelegate2 {
    @Override
    final public void init(GamePlayWebViewClient client, WebView webView) {
        super.init(client, webView);
        webView.getSettings().setUseWideViewPort(false);
    }

    /**
     * Reads the "URL" extra of the intent that started the activity, or an empty string when that
     * extra is absent.
     */
    final public String relaunchGame() {
        return client.getActivity().getIntent().getExtras().getString("URL", "");
    }

    @Override
    final public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean override;

        url = url.toLowerCase(Locale.US);
        // Must stay before the "/casino/" test, because the play-game URL also contains "/casino/"
        // and would otherwise close the activity.
        if (url.contains(AppUrls.getCompletedUrl(BaseUrls.base_mobile_url, "/casino/child/playgame.aspx")) || url.contains("gaming://redirect")) {
            loadRelaunchGame(relaunchGame());
            override = true;
        } else if (url.contains("/casino/")) {
            override = client.finishActivityWithResult(0);
        } else if (url.contains("/members")) {
            loadMembers(redirectToMembers());
            override = true;
        } else {
            override = super.shouldOverrideUrlLoading(view, url);
        }

        return override;
    }
}
