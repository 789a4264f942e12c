/*
 * Returns a new OptinWebViewClient, built with the given provider, for the promotions page.
 */
package com.calbeza.bet365App.webview;

public final class WebViewClientFactory {

	public static BaseWebViewClient getPromotionsPageWebViewClient(ActivityProvider activityProvider) {
		return new OptinWebViewClient(activityProvider);
	}
}
