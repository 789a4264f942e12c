/*
 * Activity that plays a game in a WebView with a bottom toolbar. It reads the game id and provider
 * id from the launching Intent, builds the user agent from them, and hands URL handling to a
 * GamePlayWebViewClient built with that game id. It posts a GameLaunched event on setup and closes
 * itself with result 4 when a Heartbeat event arrives. Back walks web history while more than one
 * URL is stacked; otherwise it closes with result 0.
 */
package com.calbeza.bet365App.webview;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.controllers.ToolbarMenuController2;
import com.calbeza.bet365App.coordinators.GTWebViewCoordinator;
import com.calbeza.bet365App.events.AppEvents.Heartbeat;
import com.calbeza.bet365App.events.GameEvents.Games.GameLaunched;
import com.calbeza.bet365App.useragent.UserAgentMgr;
import com.calbeza.bet365App.webview.javascript.LegacyPostMessageBridge;
import com.calbeza.bet365App.webview.javascript.PostMessageBridge;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.eventbus.EventBusManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GTGamePlayWebViewActivity extends WebViewActivity {

	public static final String PROVIDER_IMP_ID_KEY = "PROVIDER_IMP_ID_KEY";
	public static final String LOAD_GAME_ID = "GAME_ID";

	private String gameId;
	private ToolbarMenuController2 menu;

	@Override
	protected PostMessageBridge createJavaScriptInterfaceInstance() {
		// The game page talks to native code through the legacy bridge.
		return new LegacyPostMessageBridge();
	}

	@Override
	public int getLayoutId() {
		return R.layout.game_play_web_view;
	}

	/**
	 * Reads gameId when called, so the client gets whatever setupWebViewSettings has stored by
	 * then.
	 */
	@Override
	BaseWebViewClient getNewWebViewClientInstance() {
		return new GamePlayWebViewClient(this, gameId);
	}

	@Override
	public BaseWebViewClient getWebViewClient() {
		return super.obtainWebViewClient();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Null until setupMenu runs.
		if (menu != null) menu.relayoutMenuViews();
	}

	/**
	 * Back goes through web history only if WebView can go back and more than one URL is on the
	 * back stack. Otherwise the Activity finishes with result 0 and the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// handle back key specially
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// use web view history
			if (getWebView().canGoBack() && getBackStackUrls().size() > 1) {
				getWebView().goBack();
			}
			// no history, finish activity
			else {
				setResult(0);
				finish();
				return true;
			}
		}
		// pass to super
		return callSuperOnKeyDown(keyCode, event);
	}

	/**
	 * Runs on the main thread because it finishes the Activity. The coordinator records that the
	 * game view was closed for a reality check.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRealityChecksAlertWillDisplay(Heartbeat event) {
		setResult(4);
		finish();
		GTGamingApplication.webViewCoordinator.setClosedWebViewDueToRC(GTWebViewCoordinator.ClosedWebViewDueToRC.GAME);
	}

	@Override
	String prepareUrl(String url) {
		// Case-insensitive, e.g. "...&GN=1" becomes "...&gn=2".
		if (url.toLowerCase(java.util.Locale.US).contains("gn=1")) url = url.replaceAll("(?i)gn=1", "gn=2");
		return url;
	}

	public void setupMenu(ToolbarMenuController2 menu) {
		this.menu = menu;
		// Mounts the menu in the toolbar container that the web view is laid out above.
		menu.initInsideViewGroup(R.id.gameplay_toolbar);
	}

	@Override
	public void setupSpecific() {
		EventBusManager.get().post(new GameLaunched(true));
		getWebView().setBackgroundColor(ContextCompat.getColor(getWebView().getContext(), R.color.gameplay_webview_background));
		getWebView().setVerticalScrollBarEnabled(false);
		getWebView().setHorizontalScrollBarEnabled(false);
		setAccept3dPartyCookies(true);

		// The cast needs the web view to sit in a RelativeLayout; the rule keeps it above the
		// toolbar.
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getWebView().getLayoutParams();
		lp.addRule(RelativeLayout.ABOVE, R.id.gameplay_toolbar);
	}

	@Override
	public void setupWebViewSettings(WebView webView) {
		super.setupWebViewSettings(webView);

		// get game data
		final Bundle b = getIntent().getExtras();
		// Missing extras fall back to an empty game id and provider id -1.
		gameId = b.getString(LOAD_GAME_ID, "");
		int providerImpId = b.getInt(PROVIDER_IMP_ID_KEY, -1);
		WebSettings webSettings = webView.getSettings();

		// set dynamic webview settings
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		webSettings.setUserAgentString(UserAgentMgr.get().getUserAgent(this, gameId, providerImpId));
		webSettings.setGeolocationEnabled(true);
	}

	/**
	 * Posts to the UI thread, so the method can be called from any thread.
	 */
	public void showBar(final boolean show) {
		runOnUiThread(() -> {
			View w = findViewById(R.id.gameplay_toolbar);
			if (w != null) w.setVisibility(show ? View.VISIBLE : View.GONE);
		});
	}

	public void tabPressed(final String menuItem) {
		runOnUiThread(() -> {
			if (menu != null) menu.setSelectedMenuItem(menuItem);
		});
	}

}
