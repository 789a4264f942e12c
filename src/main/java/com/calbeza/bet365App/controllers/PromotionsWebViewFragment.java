/*
 * Hosts the promotions page in a WebView created in code and keeps the page across pauses and
 * recreation. At view creation it picks a start URL: first a static last URL kept from an earlier
 * pause, then a "URL" argument, then the default promotions page. onPause remembers the current
 * URL, blanks the view and detaches the toolbar scroll hider, and onResume reloads that URL and
 * reattaches the hider. Most loads go through loadUrl(WebView, String), which swaps the bare
 * promotions path for the default page and passes the result through
 * AppUrls.appendNonMembersDefGN.
 */
package com.calbeza.bet365App.controllers;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.navigation.ToolbarScrollHider;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365App.webview.ActivityProvider;
import com.calbeza.bet365App.webview.WebViewClientFactory;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.BaseFragment;
import com.calbeza.sharedresources.Url;

public class PromotionsWebViewFragment extends BaseFragment implements ActivityProvider {
    /**
     * Read from the view in onPause and reloaded in onResume. It starts empty, so the first resume
     * loads nothing extra.
     */
    private String tempWebViewURL = "";
    /**
     * Static, so one scroll hider is shared by all instances. It is set in addToolbarListener and
     * cleared in removeToolbarListener.
     */
    private static ToolbarScrollHider toolbarScrollListener;
    /**
     * Static, so it outlives this instance. It is set on pause, read at view creation and cleared
     * only by resetLastUrl.
     */
    private static String lastUrl;
    private String initialPage;

    public PromotionsWebViewFragment() {
        // The default page is built once per instance from the promotion base URL plus the bingo
        // promotions path with gn=1.
        this.initialPage = AppUrls.getCompletedUrl(AppUrls.base_promotion_page_url, "/bingo/promotions/app?gn=1").toString();
    }

    private void initKeyboardFix(WebView webView) {
        // Makes the view focusable and asks for focus in several ways before any touch arrives.
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        touchedView.performClick();
                        // falls through so the view also takes focus
                    case MotionEvent.ACTION_DOWN:
                        if (!touchedView.hasFocus()) {
                            touchedView.requestFocus();
                            touchedView.requestFocusFromTouch();
                        }
                        break;
                }
                // Returning false leaves the event to the WebView's own handling, so scrolling and
                // taps in the page still work.
                return false;
            }
        });
    }

    private void initLoadUrl(Bundle savedInstanceState,WebView webView,View view) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(WebViewClientFactory.getPromotionsPageWebViewClient(this));
        // On a fresh start lastUrl wins over the argument, so a new instance returns to the page
        // last left, not the one passed in.
        if (savedInstanceState == null) {
            if (!loadLastUrl(view)) {
                Bundle securityExtras = getArguments();
                String urlString = (securityExtras != null) ? securityExtras.getString("URL") : null;

                // A missing or empty argument falls back to the default promotions page.
                if (urlString == null || urlString.equals(""))
                    urlString = initialPage;
                loadUrl(webView, urlString);
            }
        } else {
            // After recreation the saved history is restored first, and then lastUrl, if set, is
            // loaded over it.
            webView.restoreState(savedInstanceState);
            loadLastUrl(view);
        }
    }

    private void initProgressBar(View view, WebView webView) {
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The bar shows only while progress is below 100, e.g. visible at 40 and hidden at
                // 100.
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private boolean loadLastUrl(View view) {
        // Returning false tells initLoadUrl that nothing was loaded, so it uses the argument or
        // the default URL.
        if (view == null || lastUrl == null) {
            return false;
        }
        WebView webView = (WebView) view.findViewById(R.id.webview);
        if (webView == null) {
            return false;
        }
        loadUrl(webView, lastUrl);
        return true;
    }

    public static void resetLastUrl() {
        lastUrl = null;
    }

    private void saveLastUrl() {
        lastUrl = tempWebViewURL;
    }

    private void setupDebugMode() {

    }

    protected void addToolbarListener(WebView webView) {
        View toolbarView = getView();
        if (toolbarView != null) {
            toolbarView = toolbarView.getRootView().findViewById(R.id.menu_toolbar);
        }
        if (toolbarView != null) {
            toolbarScrollListener = new ToolbarScrollHider(getActivity(), (RelativeLayout) toolbarView, webView);
            webView.getViewTreeObserver().addOnScrollChangedListener(toolbarScrollListener);
        }
    }

    void loadUrl(WebView webView, String urlString) {
        final String UI_REDIRECT_URL = "/bingo/promotions/";
        try {
            Url url = new Url(urlString);

            // The check runs on the URL after removeArguments, so any URL whose remaining form
            // ends in the bare promotions path is replaced by initialPage.
            if (url.removeArguments().endsWith(UI_REDIRECT_URL)) {
                url = new Url(initialPage);
            }
            webView.loadUrl(AppUrls.appendNonMembersDefGN(url.get()));
        } catch (Exception e) {
            GTGamingApplication.getLogger().log(Logger.Severity.ERROR, "Can't load url", e);
        }
    }

    /**
     * This public variant loads the string as given and skips the redirect mapping and the AppUrls
     * handling. It needs the fragment's view to exist.
     */
    public void loadUrl(String urlString) {
        WebView webView = (WebView) getView().findViewById(R.id.webview) ;
        webView.loadUrl(urlString);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDebugMode();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_view, container, false);
        // The WebView is built in code and inserted at index 0, behind any children the layout
        // already places in contentView.
        WebView webView = new WebView(getActivity());
        webView.setId(R.id.webview);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ViewGroup contentView = (ViewGroup) view.findViewById(R.id.contentView);
        contentView.addView(webView, 0, lp);
        // Progress and focus setup come before the first load, so the initial page load is already
        // tracked.
        initProgressBar(view, webView);
        initKeyboardFix(webView);
        initLoadUrl(savedInstanceState,webView,view);
        return view;
    }

    @Override
    public void onDestroy() {
        View view = getView();
        if (view != null) {
            WebView webView = (WebView) view.findViewById(R.id.webview);
            if (webView != null) {
                // Routes an empty URL through loadUrl(WebView, String) before teardown, and any
                // error there is only logged.
                loadUrl(webView, "");
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        View view = getView();
        if (view == null) {
            return;
        }
        WebView webView = (WebView) view.findViewById(R.id.webview);
        if (webView != null) {
            // The URL is read before blanking the view, because after the blank load getUrl would
            // no longer report the page to restore.
            tempWebViewURL = webView.getUrl();
            loadUrl(webView, "");
            // Copies tempWebViewURL into the static lastUrl, so a new instance can return to this
            // page.
            saveLastUrl();
            removeToolbarListener(webView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view == null) {
            return;
        }
        WebView webView = (WebView) view.findViewById(R.id.webview);
        if (webView != null) {
            // WebView.getUrl can return null, hence the null check. An empty value means no page
            // was saved.
            if (tempWebViewURL != null && !tempWebViewURL.equals("")) {
                loadUrl(webView, tempWebViewURL);
            }
            addToolbarListener(webView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        View view = this.getView();
        if (view != null) {
            WebView webView = (WebView) view.findViewById(R.id.webview);
            if (webView != null) {
                // Saves the back/forward history into the bundle for restoreState in initLoadUrl.
                webView.saveState(outState);
            }
        }
    }

    protected void removeToolbarListener(WebView webView) {
        View toolbarView;

        toolbarView = getView();
        if (toolbarView == null) {
            return;
        }
        // The toolbar is looked up from the root view, outside this fragment's own layout. If it
        // isn't found, the listener stays attached.
        toolbarView = toolbarView.getRootView().findViewById(R.id.menu_toolbar);
        if (toolbarView == null) {
            return;
        }
        webView.getViewTreeObserver().removeOnScrollChangedListener(toolbarScrollListener);
        toolbarScrollListener = null;
    }
}
