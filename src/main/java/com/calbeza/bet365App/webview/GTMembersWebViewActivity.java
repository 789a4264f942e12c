/*
 * Members-area WebView Activity that hands URLs to one MembersWebViewClient and suppresses reality
 * checks while it is open. Bus events act on that same client: Closed finishes with result 0,
 * OpenUrl finishes with result 4 and the target URL.
 */
package com.calbeza.bet365App.webview;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.events.GameEvents.Lobby.Closed;
import com.calbeza.bet365App.events.GameEvents.Lobby.OpenUrl;
import com.calbeza.bet365App.webview.javascript.AltPostMessageBridge;
import com.calbeza.bet365App.webview.javascript.PostMessageBridge;
import com.calbeza.bet365BingoApp.R;

import org.greenrobot.eventbus.Subscribe;

public class GTMembersWebViewActivity extends WebViewActivity {
	/**
	 * Created with the Activity, so the WebView and the event handlers act on the same client.
	 */
	private MembersWebViewClient client = new MembersWebViewClient(this);

	@Override
	protected PostMessageBridge createJavaScriptInterfaceInstance() {
		return new AltPostMessageBridge();
	}

	@Override
	public int getLayoutId() {
		return R.layout.web_view;
	}

	@Override
	protected BaseWebViewClient getNewWebViewClientInstance() {
		return client;
	}

	@Override
	public BaseWebViewClient getWebViewClient() {
		return super.obtainWebViewClient();
	}

	@Subscribe
	public void onEventMessage(Closed event) {
		client.finishActivityWithResult(0);
	}

	@Subscribe
	public void onEventMessage(OpenUrl event) {
		// Finishes the Activity with result 4, carrying the URL under MEMBERS_TARGET_URL.
		client.authenticateAndLoadNextPage(event.url);
	}

	@Override
	String prepareUrl(String url) {
		// AppUrls.appendGN adds the gn parameter to the URL before it loads.
		return AppUrls.appendGN(url);
	}

	@Override
	public void setupSpecific() {
		AuthenticationManager.get().suppressRealityChecks(true);
	}
}
