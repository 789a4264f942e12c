/*
 * Members-area client that turns gaming commands and login or home redirects into Activity
 * results. Each URL is posted first and has "gn=1" rewritten to "gn=2". Close and redirect finish
 * with 0, and a session-expired URL finishes with 4 carrying the decoded target URL. Navigation
 * the base class leaves to WebView finishes with 0 if it points at native login or a home section.
 */
package com.calbeza.bet365App.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.sharedresources.Url;

public final class MembersWebViewClient extends BaseWebViewClient {
	/**
	 * Extra key under which the target URL is returned with result code 4.
	 */
	public static final String MEMBERS_TARGET_URL = "targetUrl";
	
	private static final String GN = "gn=";
	private static final String GN_1 = GN + "1";
	private static final String LOGIN_ASPX = "login.aspx";
	private static final String NATIVELOGIN = "/nativelogin";
	private static final String REDIRECT = "redirect";
	private static final String REGISTRATION_COMPLETED = "registrationCompleted";
	private static final String SESSION_EXPIRED = "sessionExpired";
	private static final String URL = "url=";

	public MembersWebViewClient(ActivityProvider activityProvider) {
		super(activityProvider);
	}
	
	
	private String getSessionExpiredTargetUrl(Url url) {
		String ans = null;
		if (url.hasArguments() && url.has(URL)) {
			ans = url.get();
			int iURL = ans.indexOf(URL);
			ans = ans.substring(iURL + 4);
		}
		return ans;
	}
	
	/**
	 * Check if redirection is occurring to home
	 * @param url - url representation
	 * @return true if occurring redirection to home
	 */
	private boolean isRedirectingToHome(Url url) {
		Url path = new Url(url.path());

		final boolean isHebrew = path.startsWith("/he/");
		return !isHebrew && (path.endsWith("/casino/") || path.endsWith("/casino") ||
							 path.endsWith("/vegas/") || path.endsWith("/vegas") ||
							 path.endsWith("/bingo/") || path.endsWith("/bingo") ||
							 path.endsWith("/games/") || path.endsWith("/games"));
	}
	
	final void authenticateAndLoadNextPage(final String targetUrl) {
		final Intent data = new Intent();
		data.putExtra(MEMBERS_TARGET_URL, targetUrl);
		finishActivityWithResultAndData(4, data);
	}

	@SuppressWarnings("deprecation")
	@Override
	public final WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
		Url urlObj = new Url(url);
		interceptUrl(url);
		// Matching here is on the URL's original case, unlike the base class.
		if (urlObj.has(GN_1)) urlObj.replace(GN_1, GN + "2");
		WebResourceResponse response = null;
		if (urlObj.startsWith(GAMING) && urlObj.has(CLOSE)) {
			finishActivityWithResult(0);
			response = EmptyWebResourceResponse();
		} else if (urlObj.has(LOGIN_ASPX)) {
			finishActivityWithResult(1);
			response = EmptyWebResourceResponse();
		} else {
			response = super.shouldInterceptRequest(view, urlObj.get());
		}
		return response;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
		boolean retVal = true;
		Url urlObj = new Url(url);
		boolean originalHadGn = false;
		interceptUrl(url);
		if (urlObj.has(GN_1)) {
			originalHadGn = true;
			urlObj.replace(GN_1, GN + "2");
		}
		// Each gaming branch returns true at once, so these URLs never reach the base class;
		// registrationCompleted resets auth data without finishing.
		if (urlObj.startsWith(GAMING)) {
			if (urlObj.has(CLOSE) || urlObj.has(REDIRECT)) {
				retVal = this.finishActivityWithResult(0);
				return retVal;
			} else if (urlObj.has(SESSION_EXPIRED)) {
				final String targetUrl = getSessionExpiredTargetUrl(urlObj);
				authenticateAndLoadNextPage(Uri.decode(targetUrl));
				return retVal;
			} else if (urlObj.has(REGISTRATION_COMPLETED)) {
				UpgradeNavigator.get().resetUserAuthData();
				return retVal;
			}
		}
		// Only when the base class leaves the URL to WebView is it checked for native login, home
		// redirect or a gn rewrite.
		if (!super.shouldOverrideUrlLoading(view, urlObj.get())) {
			if (urlObj.has(NATIVELOGIN) || isRedirectingToHome(urlObj)) {
				retVal = finishActivityWithResult(0);
			} else {
				if (originalHadGn)
					view.loadUrl(urlObj.get());
				else
					retVal = false;
			}
		}
		return retVal;
	}
}
