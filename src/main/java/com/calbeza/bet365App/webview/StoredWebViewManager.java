/*
 * Keeps a process-wide stack of weak references to WebViews, so that an activity rebuilt from
 * saved state can reuse its previous WebView. Each save pushes the current view. restoreWebView
 * pops the newest one, restores it from the Bundle and detaches it from its old parent. onDestroy
 * prunes cleared references and the destroyed activity's own view, unless that view is being
 * preserved. The references are weak, so a view nothing else holds can still be garbage collected.
 */
package com.calbeza.bet365App.webview;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class StoredWebViewManager {
    private List<WeakReference<WebView>> storedWebViewList;

    /**
     * Created lazily by get(), so every caller of get() shares one list.
     */
    protected static StoredWebViewManager mgr = null;

    public StoredWebViewManager() {
        storedWebViewList = new ArrayList<WeakReference<WebView>>();
    }

    public static StoredWebViewManager get() {
        if (mgr == null) {
            mgr = new StoredWebViewManager();
        }

        return mgr;
    }

    protected boolean isArrValid() {
        return storedWebViewList != null && storedWebViewList.size() > 0;
    }

    /**
     * When preserving, the list is left untouched so the view can be restored later. Otherwise the
     * loop removes cleared entries and currentWebView's entry, and i-- re-checks the element that
     * shifted into slot i. For example, with [A, cleared, B] and current B, i=1 removes the
     * cleared entry, then B now sits at index 1 and is removed, leaving [A].
     */
    public void onDestroy(boolean isPreservingWwebView, WebView currentWebView ) {
        if (!isPreservingWwebView && isArrValid()) {
            for (int i = 0; i < storedWebViewList.size(); i++) {
                if (storedWebViewList.get(i) == null || storedWebViewList.get(i).get() == null || storedWebViewList.get(i).get() == currentWebView) {
                    storedWebViewList.remove(i);
                    i--;
                }
            }
        }
    }

    public void onSaveInstanceState(WebView currentWebView) {
        // Appends at the end; popWebView takes from the end, so the most recently saved view is
        // restored first.
        storedWebViewList.add(new WeakReference<WebView>(currentWebView));

    }

    public WebView restoreWebView(Bundle savedInstanceState) {
        //takes the last stored WebView, restores its state and detaches it from its old parent

        WebView restoredView = null;

        // A null Bundle, as on a fresh launch, returns null without consuming any entry.
        if (savedInstanceState != null && isArrValid()) {
            restoredView = this.popWebView();
            // A cleared reference still uses up its entry and yields null, which makes the caller
            // build a new WebView.
            if (restoredView != null) {
                restoredView.restoreState(savedInstanceState);
                // The cast assumes the view still has a parent. Detaching it matters because a
                // view can have only one parent, and setupCore adds it to the new layout.
                ViewGroup parentGrpView = ((ViewGroup) restoredView.getParent());
                parentGrpView.removeView(restoredView);
            }
        }
        return restoredView;
    }

    public WebView popWebView() {
        WebView webView = null;
        if (isArrValid()) {	// arr valid check done again so try/catch not be necessary
            WeakReference<WebView> webViewRef = storedWebViewList.get(storedWebViewList.size() - 1);
            webView = webViewRef.get();
            storedWebViewList.remove(storedWebViewList.size() - 1);
        }
        return webView;
    }
}
