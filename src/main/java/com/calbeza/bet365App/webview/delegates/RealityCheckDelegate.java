/*
 * Compares each navigated URL with a fixed close-popup path on the MOS base URL and closes the
 * activity with result 0 on a match. Any other URL goes to WebViewDelegate, whose init this class
 * uses unchanged.
 */
package com.calbeza.bet365App.webview.delegates;

import android.webkit.WebView;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.sharedresources.Url;

/**
 * Delegate that finishes the activity when the Reality Check close-popup URL is loaded.
 */
final public class RealityCheckDelegate extends WebViewDelegate implements WebViewDelegate2 {

    final protected static String YGGDRASIL_RC_CLOSE_POPUP = "/RealityCheck/ClosePopup";

    private String getRcClosePopupUrl() {
        return new Url(AppUrls.getMOSurl() + YGGDRASIL_RC_CLOSE_POPUP).toHttp();
    }

    @Override
    final public boolean shouldOverrideUrlLoading(WebView view, String url) {
        final boolean override;
        // This is an exact, case-sensitive comparison against the toHttp form of the URL; the
        // incoming URL is not lowercased here.
        if (url.equals(getRcClosePopupUrl())) {
            // The matching navigation is always consumed, whatever finishActivityWithResult
            // returns.
            client.finishActivityWithResult(0);
            override = true;
        } else {
            override = super.shouldOverrideUrlLoading(view, url);
        }
        return override;
    }
}
