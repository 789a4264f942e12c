/*
 * Abstract activity base that hosts one WebView and wires it to the app. onCreate reuses a view
 * from StoredWebViewManager when restoring from saved state, or else builds a new one and loads
 * the prepared URL from the intent. setupCore attaches the view, then applies settings, chrome
 * client, touch and focus handling, cookies, the subclass hook and the client, in that order.
 * Touches record the client's last URL in a private back stack, which onBackPressed replays before
 * finishing. The preserving flag decides in onDestroy whether the view is kept for reuse or
 * destroyed. Event-bus subscriptions finish the activity on reset and pass Google Pay results into
 * the page's JavaScript.
 */
package com.calbeza.bet365App.webview;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.activity.BaseActivity;
import com.calbeza.bet365App.coordinators.GTWebViewCoordinator;
import com.calbeza.bet365App.events.AppEvents.Reset;
import com.calbeza.bet365App.events.GameEvents.Auth.LoginResult;
import com.calbeza.bet365App.events.GameEvents.Auth.SupportedCheck;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365App.model.userlocation.UserLocationData;
import com.calbeza.bet365App.webview.javascript.PostMessageBridge;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.eventbus.Subscriber;
import com.localytics.android.Localytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * This activity will be used as the main Activity for all WebViews.
 */
public abstract class WebViewActivity extends BaseActivity implements ActivityProvider, Subscriber {
    /**
     * Intent extra key for an ArrayList of back-stack URLs; setupCore adopts that list only if
     * this activity's own list is still empty.
     */
    public final static String BACKSTACK_URLS = "BACKSTACK_URLS";

    /**
     * Created once, on the first call to obtainWebViewClient; later calls return whatever the weak
     * reference still holds.
     */
    private WeakReference<BaseWebViewClient> instanceClient ;

    private ArrayList<String> backStackUrls = new ArrayList<String>();

    /**
     * The shared manager lets a stored WebView outlive this activity instance and be found again
     * after it is recreated.
     */
    private StoredWebViewManager storedWebViewMgr = StoredWebViewManager.get();

    //Constants
    public static final String LOAD_URL = "URL";

    /**
     * Set true by checkIfVFRCAccountHistoryClicked and reset in restoreWebView and
     * onRestoreInstanceState; onDestroy reads it to keep or destroy the view.
     */
    private boolean preserving;

    /**
     * Weak, so getWebView returns null once the view is collected; reading it before setupCore
     * throws, because the reference itself is still null.
     */
    private WeakReference<WebView> webViewWeakReference;

    /**
     * The response is placed inside single quotes; the payment template takes a boolean, then a
     * token inside double quotes.
     */
    private static final String MEMBERS_GOOGLEPAY_SUPPORTED_RESPONSE = "javascript:GooglePayManager.GooglePaySupportedResponseHandler('%s');";
    private static final String MEMBERS_GOOGLEPAY_PAYMENT_RESPONSE = "javascript:GooglePayManager.GooglePayPaymentResponseHandler('%s', \"%s\");";
    private static final String MEMBERS_SUPPORTED_RESPONSE_SUPPORTED = "supported";
    private static final String MEMBERS_SUPPORTED_RESPONSE_NOTSUPPORTED = "notsupported";
    private static final String MEMBERS_SUPPORTED_RESPONSE_AVAILABLE = "available";


    protected boolean isPreservingWebView() {
        return this.preserving;
    }

    public void setPreserveWebView(boolean value) {
        this.preserving = value;
    }

    /**
     * Returns the list itself rather than a copy, so whoever receives it sees later changes.
     */
    public ArrayList<String> getBackStackUrls() {
        return this.backStackUrls;
    }

    abstract String prepareUrl(final String url);

    abstract BaseWebViewClient getNewWebViewClientInstance();

    public abstract BaseWebViewClient getWebViewClient();

    public abstract void setupSpecific();

    public abstract int getLayoutId();

    private void setWebView(WebView webView) {
        this.webViewWeakReference = new WeakReference<WebView>(webView);
    }

    public WebView getWebView() {
        return this.webViewWeakReference.get();
    }

    public BaseWebViewClient obtainWebViewClient() {
        if (instanceClient == null) {
            instanceClient = new WeakReference<BaseWebViewClient>(getNewWebViewClientInstance());
        }

        return instanceClient.get();
    }

    /**
     * setWebView must come first, because the helpers below all read the view through
     * getWebView(). Index 0 places it below the other children of contentView in drawing order.
     */
    private void setupCore(final WebView webView) {
        setWebView(webView);

        webView.setId(R.id.webview);

        RelativeLayout.LayoutParams lprams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        ViewGroup contentViewGroup = (ViewGroup) findViewById(R.id.contentView);
        contentViewGroup.addView(webView, 0, lprams);

        // Assumes the intent carries extras; without them this call throws.
        Bundle b = this.getIntent().getExtras();
        ArrayList<String> backUrls = b.getStringArrayList(BACKSTACK_URLS);

        if(backStackUrls.isEmpty() && backUrls != null)
            this.backStackUrls = backUrls;

        setupWebViewSettings(webView);

        setupDebugMode();

        setupWebChromeClient(webView);

        setupOnTouchListener();

        setupWebViewOptions();

        // Third-party cookies are turned off for this view on API 21 and above, where the per-view
        // setting exists.
        setAccept3dPartyCookies(false);

        // The subclass hook runs after the shared settings and before the client is attached, so
        // any settings it changes take effect.
        setupSpecific();

        webView.setWebViewClient(getWebViewClient());

        if (Build.VERSION.SDK_INT >= 21) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // The bridge is exposed to page JavaScript under this name; subclasses can supply another
        // object through createJavaScriptInterfaceInstance.
        webView.addJavascriptInterface(createJavaScriptInterfaceInstance(), "AndroidNotificationsInterface");
    }

    protected PostMessageBridge createJavaScriptInterfaceInstance() {
        return new PostMessageBridge();
    }

    private void setupDebugMode() {
    }

    private void setupOnTouchListener() {
        /** this listener records the back stack history and gives the WebView focus on touch
         */
        getWebView().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Runs for every touch action, including moves; addToBackStackHistory skips URLs
                // it already holds.
                addToBackStackHistory(v);

                switch (event.getAction()) {
                    case  MotionEvent.ACTION_UP :
                        v.performClick();
                        // falls through so the view also takes focus
                    case  MotionEvent.ACTION_DOWN :
                        //this force to allow the WebView receive the keyboard events once tried on a object it will show the keyboard
                        if (!v.hasFocus()) {
                            v.requestFocus();
                            v.requestFocusFromTouch();
                        }
                        break;
                    default:
                        break;
                }

                //need this returns false to allow WebView to handle event as well
                return false;
            }
        });

    }

    private void setupWebViewOptions() {
        getWebView().setFocusable(true);
        getWebView().setFocusableInTouchMode(true);
        getWebView().requestFocus();
        getWebView().requestFocus(View.FOCUS_DOWN);
        getWebView().requestFocusFromTouch();
    }

    protected WebChromeClient setupWebChromeClient(final WebView webView) {
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Replacement web views created in onCreateWindow reuse this same chrome client, so the
        // geolocation and progress rules also apply to them.
        WebChromeClient dialogWebChromeClient = new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // only pages on the app's own domain get the location, and javascript there decides
                String host = Uri.parse(origin).getAuthority();
                // Location is granted only when the host equals the domain, or ends with a dot
                // followed by the domain; a host that merely ends in the domain's letters is
                // refused. The false argument means the choice is not remembered.
                String domain = UserLocationData.getInstance().getPerformantDomain();
                boolean ownPage = host != null && (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase()));
                callback.invoke(origin, ownPage, false);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                // Returning false tells the WebView that no window was created, which is used when
                // the reality-check history page is shown instead.
                boolean result = true;

                if (checkIfVFRCAccountHistoryClicked()) {
                    result = false;
                } else {
                    // Checks whether any activity can view an http link; if one can, pop-ups go
                    // out through an intent, and otherwise they replace the WebView in place.
                    final Intent checkIntent = new Intent(Intent.ACTION_VIEW);
                    checkIntent.setData(Uri.parse("http://www.gaming-site.example"));
                    if (Utils.get().isIntentAvailable(getActivity(), checkIntent)) {
                        onCreateWindow_ChromeCustomTab(resultMsg);
                    } else {
                        onCreateWindow_ReplaceWebView(resultMsg);
                    }
                }

                return result;
            }

            // The new view gets the same settings, chrome client and current client, becomes the
            // view returned by getWebView(), and takes the old view's layout params. The old view
            // is removed last; it is not destroyed here.
            private void onCreateWindow_ReplaceWebView(Message resultMsg) {

                // get parent layout which holds webview, and the webview it shows now
                ViewGroup contentViewGroup = (ViewGroup) getActivity().findViewById(R.id.contentView);
                WebView currentWebView = getWebView();

                final WebView newWebView = new WebView(getActivity());
                newWebView.setId(R.id.webview);
                ((WebViewActivity) getActivity()).setupWebViewSettings(newWebView);
                newWebView.setWebChromeClient(this);

                // get new set delegate
                BaseWebViewClient bwvc = getWebViewClient();

                // if "GamePlayWebViewClient" then initialize the delegate
                if(bwvc instanceof GamePlayWebViewClient) {
                    // A GamePlayWebViewClient must have initDelegate called for the new view
                    // before it is attached as that view's client.
                    GamePlayWebViewClient webViewClient = (GamePlayWebViewClient) bwvc;
                    webViewClient.initDelegate(newWebView);
                }

                newWebView.setWebViewClient(bwvc);

                setWebView(newWebView);

                contentViewGroup.addView(newWebView, 0, currentWebView.getLayoutParams());

                //the message is sent only once the new web view is attached
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();

                contentViewGroup.removeView(currentWebView);
            }

            public static final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";
            public static final String EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
            public static final String EXTRA_CLOSE_BUTTON_ICON = "android.support.customtabs.extra.CLOSE_BUTTON_ICON";
            // This WebView is never shown. Its first navigation is caught and sent as a Custom
            // Tabs VIEW intent with a green toolbar, so the pop-up opens outside this activity.
            private void onCreateWindow_ChromeCustomTab(final Message resultMsg) {
                final WebView newWebView = new WebView(getActivity());

                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Bundle bundle = new Bundle();
                        // Under the Custom Tabs protocol, the session extra must be present, even
                        // if null, for the intent to be treated as a custom tab.
                        bundle.putBinder(EXTRA_CUSTOM_TABS_SESSION, null);
                        intent.putExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, ContextCompat.getColor(newWebView.getContext(), R.color.bet365green));
                        intent.putExtras(bundle);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                });

                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();

            }

            public void onProgressChanged(WebView view, int progress) {
                // The bar is only ever hidden here, once loading reaches 100; nothing in this
                // client shows it again.
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };

        getWebView().setWebChromeClient(dialogWebChromeClient);

        return dialogWebChromeClient;
    }

    void loadUrl(final String url) {
        // prepareUrl sits outside the try, so only failures while loading are logged instead of
        // crashing the activity.
        String preparedUrl = prepareUrl(url);
        try {
            getWebView().loadUrl(preparedUrl);
        } catch (Exception ex) {
            GTGamingApplication.getLogger().log(Logger.Severity.ERROR, "Can't load WebView", ex);
        }
    }

    public boolean callSuperOnKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean checkIfVFRCAccountHistoryClicked() {
        String currentUrl = getCurrentUrl();

        // True only on a page whose URL contains "virtuefusion" while the reality-check dialog is
        // showing. The view is then marked preserved so onDestroy keeps it, and the history page
        // opens in the members view.
        if (currentUrl.contains("virtuefusion")) {
            if (AuthenticationManager.get().getRealityChecksManager().isVFDialogShowing()) {
                setPreserveWebView(true);

                GTGamingApplication.webViewCoordinator.presentMembersWebView(AppUrls.kRCHistoryUrl, null);

                return true;
            }
        }
        return false;
    }

    protected String getCurrentUrl() {
        return webViewWeakReference.get().getUrl();
    }

    protected void onTmpCloseFromRcActionReceived() {
        GTWebViewCoordinator coordinator = GTGamingApplication.webViewCoordinator;
        // Passes the live back-stack list to the shared coordinator.
        coordinator.setBackStackUrls(this.getBackStackUrls());
    }

    private void addToBackStackHistory(View v) {
        /**
        This function adds the web view client's last url to the backStackUrls,
        a history of the pages the WebView has visited kept apart from the WebView's own history.
         */

        WebView webView;
        WebView.HitTestResult hr;

        try {
            webView = (WebView) v;
            // If the view cannot be read, the NullPointerException is caught and the activity
            // finishes.
            hr = webView.getHitTestResult();
        } catch (NullPointerException ex) {
            //the activity is closed when the hit test result cannot be read
            WebViewActivity.this.finish();
            return;
        }

        // Each URL is kept once, in the order it was first recorded. For example, touches on pages
        // A, B, then A again leave [A, B].
        final String url = this.getWebViewClient().getLastUrl();
        if (hr != null && url != null){
            if (!backStackUrls.contains(url))
                backStackUrls.add(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebViewSettings(WebView webView) {
        final WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Together with multiple-window support, this lets pages open pop-ups, which then reach
        // onCreateWindow.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setSupportMultipleWindows(true);
    }

    protected void setAccept3dPartyCookies(boolean acceptThirdPartyCookies) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(getWebView(), acceptThirdPartyCookies);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId());
        // A stored view is reused only when a saved Bundle exists and the manager still holds a
        // live view; otherwise a new view loads LOAD_URL, which defaults to an empty string.
        if (restoreWebView(savedInstanceState) == null) {
            String url = getIntent().getExtras().getString(LOAD_URL, "");

            final WebView mWebView = new WebView(this);
            setupCore(mWebView);
            loadUrl(url);
        }

        // Subscribes to the event bus only after the view exists, because the Google Pay handlers
        // call getWebView().
        register();
    }

    private WebView restoreWebView(Bundle savedInstanceState) {
        // Preservation is reset at the start of each creation, so it must be set again before a
        // later destroy for the view to be kept.
        setPreserveWebView(false);
        final WebView restoredView = storedWebViewMgr.restoreWebView(savedInstanceState);
        if (restoredView != null) {
            setupCore(restoredView);
            // A restored view already has its page loaded, so its progress bar is hidden at once.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            return restoredView;
        } else {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        @SuppressWarnings("ConstantConditions") Application app = getActivity().getApplication();
        if (app instanceof GTGamingApplication) {
            GTGamingApplication gApp = (GTGamingApplication) app;
            // Checks on every resume whether a Google Pay payment response is waiting.
            gApp.getGooglePayProvider().queryPaymentResponseWaiting();
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        setPreserveWebView(false);
    }

    /**
     * When wanting to save the WebView instance.  Here you must specif the current WebView instance.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each save pushes the current view; onDestroy drops that entry again unless preserving is
        // set, so only a preserved view can be restored.
        storedWebViewMgr.onSaveInstanceState(getWebView());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Localytics.getAppKey() != null) {
            Localytics.handlePushNotificationOpened(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // The manager is updated before the view is torn down, so its entry for this view is
        // removed while the reference can still be compared.
        storedWebViewMgr.onDestroy(isPreservingWebView(), this.getWebView());

        if (!isPreservingWebView()) {
            // The view is found by the id that setupCore and onCreateWindow give every hosted
            // WebView, then blanked and destroyed.
            WebView wb = (WebView) findViewById(R.id.webview);
            if (wb != null) {
                wb.loadUrl("");
                wb.destroy();
            }
        }

        super.onDestroy();

        unregister();
    }

    @Override
    public void onBackPressed() {
        // Back loads the most recently recorded URL and drops it. For example, [A, B] loads B,
        // then A, and the next back finishes the activity.
        int sizes = backStackUrls.size();

        if (sizes > 0) {
            WebView webView = getWebView();
            webView.loadUrl(backStackUrls.get(sizes-1));
            backStackUrls.remove(sizes-1);
        } else if (sizes == 0) {
            WebViewActivity.this.finish();
            backStackUrls.clear();
        }
    }

    @Subscribe
    public void onLoggedOut(Reset event) {
        // A Reset event closes this activity.
        finish();
    }

    @Subscribe
    public void onGooglePaySupportedEvent(final SupportedCheck checkResponse) {
        String response = checkResponse.getSupportedResponse();
        // For example, the response "supported" produces a call to
        // GooglePaySupportedResponseHandler('supported').
        String jsString = String.format(Locale.US, MEMBERS_GOOGLEPAY_SUPPORTED_RESPONSE, response);

        getWebView().evaluateJavascript(jsString, null);
    }

    @Subscribe
    public void onGooglePayPaymentEvent(final LoginResult loginResult) {
        String jsString;

        // On success the handler receives true and the payment token; on failure it receives false
        // and an empty token.
        if(loginResult.isSuccessful()) {
            String paymentToken = loginResult.getToken();
            jsString = String.format(Locale.US, MEMBERS_GOOGLEPAY_PAYMENT_RESPONSE, true, paymentToken);
        } else {
            jsString = String.format(Locale.US, MEMBERS_GOOGLEPAY_PAYMENT_RESPONSE, false, "");
        }

        getWebView().evaluateJavascript(jsString, null);
    }
}
