/*
 * Game-play client that picks a URL delegate once, from the first URL it sees, by host or path
 * pattern. Each request or navigation goes to that delegate first, then to a gaming close check,
 * then to BaseWebViewClient. Both callbacks rewrite "gn=1" to "gn=2" before handling.
 */
package com.calbeza.bet365App.webview;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.bet365App.controllers.GameUnavailableDialog;
import com.calbeza.bet365App.webview.delegates.CasinoDelegate;
import com.calbeza.bet365App.webview.delegates.CloseUrlDelegate;
import com.calbeza.bet365App.webview.delegates.DepositReasonDelegate;
import com.calbeza.bet365App.webview.delegates.GTVirtueFusionDelegate;
import com.calbeza.bet365App.webview.delegates.LobbyBackDelegate;
import com.calbeza.bet365App.webview.delegates.LobbyIndexDelegate;
import com.calbeza.bet365App.webview.delegates.LobbyRedirectDelegate;
import com.calbeza.bet365App.webview.delegates.RealityCheckDelegate;
import com.calbeza.bet365App.webview.delegates.RedirectInterceptDelegate;
import com.calbeza.bet365App.webview.delegates.SagalaErrorDelegate;
import com.calbeza.bet365App.webview.delegates.WebViewDelegate;
import com.calbeza.bet365App.webview.delegates.WebViewDelegate2;

public final class GamePlayWebViewClient extends BaseWebViewClient {

	public final String gameId;
	/**
	 * Null until the first callback picks it; it stays null when no pattern matches, and then
	 * every callback retries the match.
	 */
	WebViewDelegate2 delegate;

	public GamePlayWebViewClient(ActivityProvider activityProvider, String gameId) {
		super(activityProvider);
		this.gameId = gameId;
	}

	private void enableRealityChecks(final boolean enableRealityChecks) {
		AuthenticationManager.get().enableRealityChecks(enableRealityChecks);
	}

	/**
	 * Skipped when no delegate was picked.
	 */
	public final void initDelegate(WebView view) {
		if (delegate != null) delegate.init(this, view);
	}

	protected final WebViewDelegate2 setupDelegate(String url) {
		WebViewDelegate delegate = null;
		url = url.toLowerCase(java.util.Locale.US);
		final boolean isSagala = url.contains("/gaminglaunch/");
		final boolean isYggdrassil = url.contains("yggdrasilgaming.com");
		final boolean isLoadGames12 = url.startsWith("http://loadgames12") || url.startsWith("https://loadgames12");
		final boolean isLoadGames13 = url.startsWith("http://loadgames13") || url.startsWith("https://loadgames13");
		final boolean isLoadGames14 = url.startsWith("http://loadgames14") || url.startsWith("https://loadgames14");
		final boolean isLoadGames22 = url.startsWith("http://loadgames22") || url.startsWith("https://loadgames22");
		final boolean isLoadGames23 = url.startsWith("http://loadgames23") || url.startsWith("https://loadgames23");
		final boolean isLoadGames25 = url.startsWith("http://loadgames25") || url.startsWith("https://loadgames25");
		final boolean isBrandGame = url.startsWith("http://brand-game") || url.startsWith("https://brand-game");
		final boolean isNYXGIB = url.contains("nyxgib.eu");
		final boolean isG2Networks = url.contains("g2-networks.com");
		final boolean isVirtueFusion = url.contains("virtuefusion");
		if (isSagala) delegate = new SagalaErrorDelegate();
		else if (isYggdrassil) delegate = new RealityCheckDelegate();
		else if (isLoadGames12) delegate = new RedirectInterceptDelegate();
		else if (isLoadGames13) delegate = new CasinoDelegate();
		else if (isLoadGames14 || isLoadGames23) delegate = new LobbyIndexDelegate();
		else if (isLoadGames22 || isBrandGame) delegate = new DepositReasonDelegate();
		else if (isLoadGames25) delegate = new LobbyRedirectDelegate();
		else if (isNYXGIB) delegate = new CloseUrlDelegate();
		else if (isG2Networks) delegate = new LobbyBackDelegate();
		else if (isVirtueFusion) {
			enableRealityChecks(false);
			delegate = new GTVirtueFusionDelegate();
		}
		return delegate;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
		// Posts the URL before the gn rewrite.
		interceptUrl(url);
		// Case-sensitive replace, e.g. "gn=1" becomes "gn=2" but "GN=1" is left as is.
		if (url.contains("gn=1")) url = url.replace("gn=1", "gn=2");
		if (delegate == null) {
			delegate = setupDelegate(url);
			initDelegate(view);
		}
		WebResourceResponse response = null;
		// The delegate answers first; a null response falls through to the checks below.
		if (delegate != null) response = delegate.shouldInterceptRequest(view, url);
		if (response == null) {
			// Case-sensitive match on the URL as received; other gaming URLs go to the base class,
			// which lower-cases them.
			if (url.startsWith("gaming://") && url.contains("close")) {
				this.finishActivityWithResult(0);
				response = EmptyWebResourceResponse();
			} else {
				response = super.shouldInterceptRequest(view, url);
			}
		}
		return response;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
		boolean retVal = true;
		interceptUrl(url);
		boolean originalHadGn = false;
		if (url.contains("gn=1")) {
			originalHadGn = true;
			url = url.replace("gn=1", "gn=2");
		}
		if (delegate == null) {
			delegate = setupDelegate(url);
			initDelegate(view);
		}
		// Falls back to these checks when there is no delegate or the delegate declines the URL.
		if (delegate == null || !delegate.shouldOverrideUrlLoading(view, url)) {
			if (url.startsWith("gaming://") && url.contains("close")) {
				if (url.contains("unsupportedcurrency")) {
					// Schedules the game-unavailable dialog with a delay of 1000 before the
					// Activity finishes.
					GameUnavailableDialog.getNewInstance().showAfter(1000);
				}
				retVal = this.finishActivityWithResult(0);
			} else if (!super.shouldOverrideUrlLoading(view, url)) {
				// WebView cannot be handed a changed URL, so a rewritten URL is loaded explicitly
				// and the original is cancelled by returning true.
				if (originalHadGn)
					view.loadUrl(url);
				else
					retVal = false;
			}
		}
		return retVal;
	}
}
