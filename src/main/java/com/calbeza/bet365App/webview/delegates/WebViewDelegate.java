package com.calbeza.bet365App.webview.delegates;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.webview.GamePlayWebViewClient;
import com.calbeza.bet365App.webview.WebViewActivity;

import java.util.Locale;

public class WebViewDelegate implements WebViewDelegate2 {

    private static final String MEMBERS_OPERATION = "members";
    private static final String DEPOSIT_OPERATION = "deposit";
    private static final String WITHDRAWAL_OPERATION = "withdrawal";
    private static final String TRANSFER_OPERATION = "transfer";
    private static final String HISTORY_OPERATION = "history";

    /**
     * Set by init; until then, every helper that reads it throws a NullPointerException.
     */
    GamePlayWebViewClient client;

    String redirectToMembers() {
        return redirectToMembersOperation(MEMBERS_OPERATION);
    }

    String redirectToMembersDeposit() {
        return redirectToMembersOperation(DEPOSIT_OPERATION);
    }

    private String redirectToMembersOperation(String operation) {
        // For game id 42 the path is "/lobby/Index?operation=deposit&game=$gid$42", which AppUrls
        // then completes.
        return AppUrls.getCompletedUrl("/lobby/Index?operation=" + operation + "&game=$gid$" + client.gameId);
    }

    String redirectToMembersHistory() {
        return redirectToMembersOperation(HISTORY_OPERATION);
    }

    String redirectToMembersTransfer() {
        return redirectToMembersOperation(TRANSFER_OPERATION);
    }

    String redirectToMembersWithdraw() {
        return redirectToMembersOperation(WITHDRAWAL_OPERATION);
    }

    /**
     * Subclasses may override this; the base version returns the text after the first '?'.
     */
    String relaunchGame(String url) {
        return getRedirectURLFromQueryString(url);
    }

    String getRedirectURLFromQueryString(String url) {
        int redirectIndex = url.indexOf('?');
        String redirectURL = url.substring(redirectIndex + 1);

        return redirectURL;
    }

    boolean isRedirectingToHome(String url) {
        url = url.toLowerCase(Locale.US);

        if (url.endsWith("/bingo/") || url.endsWith("/bingo") || url.endsWith("/casino/") || url.endsWith("/casino") ||
                url.endsWith("/vegas/") || url.endsWith("/vegas") || url.endsWith("/games/") || url.endsWith("/games")) {
            return true;
        }

        return false;
    }

    /**
     * Reality checks are suppressed before a members page loads and re-enabled by
     * loadRelaunchGame. The activity must be a WebViewActivity, or the cast throws.
     */
    void loadMembers(String url) {
        AuthenticationManager.get().suppressRealityChecks(true);
        WebViewActivity caller = (WebViewActivity) client.getActivity();
        caller.getWebView().loadUrl(url);
    }

    void loadRelaunchGame(String url) {
        AuthenticationManager.get().suppressRealityChecks(false);
        WebViewActivity caller = (WebViewActivity) client.getActivity();
        caller.getWebView().loadUrl(url);
    }

    @Override
    public void init(GamePlayWebViewClient client, WebView webView) {
        this.client = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links opening in a new tab are consumed once the VFRC account history was clicked
        if ((url.contains("target=_blank")) && ((WebViewActivity) client.getActivity()).checkIfVFRCAccountHistoryClicked()) {
            return true;
        }

        if (url.startsWith("gaming://")) {
            if(url.contains("close")) {
                return client.finishActivityWithResult(0);
            } else if (url.contains("insufficient")) {
                return client.finishActivityWithResult(2);
            } else if (url.contains("login")) {
                return client.finishActivityWithResult(1);
            } else if(url.contains("redirect")) {
                loadRelaunchGame(relaunchGame(url));
                return true;
            }
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Null means no interception, so the WebView fetches the resource normally.
        return null;
    }
}
