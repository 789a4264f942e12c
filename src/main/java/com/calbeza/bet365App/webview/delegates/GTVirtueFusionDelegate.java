/*
 * Serves a game page that talks to the app through both URLs and a JavaScript bridge. On phones at
 * KitKat or below, init sets up a toolbar and registers the nested bridge as "Native"; it also
 * picks hardware or software rendering by API level. Back and home-page URLs close the activity,
 * and deposit, withdrawal or members URLs open lobby pages. Help pages are swallowed, and anything
 * else goes to WebViewDelegate. The bridge forwards script calls to the hosting
 * GTGamePlayWebViewActivity.
 */
package com.calbeza.bet365App.webview.delegates;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.Keep;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calbeza.bet365App.controllers.GamePlayToolbarController;
import com.calbeza.bet365App.webview.GTGamePlayWebViewActivity;
import com.calbeza.bet365App.webview.GamePlayWebViewClient;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.Utils;

import java.util.Locale;

final public class GTVirtueFusionDelegate extends WebViewDelegate implements WebViewDelegate2  {

    @Override
    @SuppressLint("JavascriptInterface")
    final public void init(GamePlayWebViewClient client, final WebView webView) {
        super.init(client, webView);

        // KITKAT is API 19. Tablets and newer versions get neither the toolbar controller nor the
        // "Native" bridge, so there the bridge methods cannot be reached from page script.
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT && !Utils.get().isTablet()) {
            Activity caller = client.getActivity();
            if(caller != null) {
                if(caller instanceof GTGamePlayWebViewActivity) {
                    GamePlayToolbarController tb = new GamePlayToolbarController(caller);
                    ((GTGamePlayWebViewActivity) caller).setupMenu(tb);

                    // Registration is posted to the UI thread, where WebView methods are expected
                    // to be called.
                    caller.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.addJavascriptInterface(new VFJavascriptInterface(), "Native");
                        }
                    });
                }
            }
        }

        // API 21 and above render the WebView in a hardware layer; older versions use a software
        // layer.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    final public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts true so that the deposit, withdrawal, members and help branches, which never
        // assign it, consume the navigation. For help pages this means nothing loads at all.
        boolean override = true;
        url = url.toLowerCase(Locale.US);
        // "operation=back" is tested first, so a back URL that also names a deposit or members
        // operation still closes the activity.
        if (url.contains("operation=back")) {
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

    /**
     * Methods marked JavascriptInterface are callable from page script, and Keep stops code
     * shrinking from removing them. Each method looks up the current activity through the client
     * and does nothing unless it is a GTGamePlayWebViewActivity.
     */
    public class VFJavascriptInterface {

        VFJavascriptInterface() {

        }

        @JavascriptInterface
        @Keep
        public void getVersion() {
            // Bridge calls arrive on a background thread, so the script that sends the fixed
            // version string back to the page runs through runOnUiThread on the activity's
            // R.id.webview.
            Activity activity = client.getActivity();
            if(activity != null) {
                if (activity instanceof GTGamePlayWebViewActivity) {
                    final WebView webView = (WebView) activity.findViewById(R.id.webview);
                    if (webView != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.evaluateJavascript("javascript:commandSendVersion('[1.14.6]');", null);
                            }
                        });
                    }
                }
            }
        }

        @JavascriptInterface
        @Keep
        public void showBar(boolean visible) {
            Activity activity = client.getActivity();
            if(activity != null) {
                if (activity instanceof GTGamePlayWebViewActivity) {
                    ((GTGamePlayWebViewActivity) activity).showBar(visible);
                }
            }
        }

        @JavascriptInterface
        @Keep
        public void tabPressed(String which) {
            Activity activity = client.getActivity();
            if(activity != null) {
                if (activity instanceof GTGamePlayWebViewActivity) {
                    ((GTGamePlayWebViewActivity) activity).tabPressed(which);
                }
            }
        }
    };
}
