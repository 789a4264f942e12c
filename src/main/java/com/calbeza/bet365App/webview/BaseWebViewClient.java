/*
 * Base WebViewClient that maps custom and special URL schemes to app actions. Every URL seen by
 * either callback is lower-cased and posted on the event bus first. Then "gaming" URLs finish the
 * host Activity with a result code, "bet365" URLs go to scheme queries and Google Pay, and tel and
 * mailto open the dialer or mail app. Other schemes open in an external app when one is registered
 * for them. The host Activity comes from a weakly held ActivityProvider, with BaseActivity as the
 * fallback.
 */
package com.calbeza.bet365App.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.controllers.WebUrlHandler;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365App.managers.ExternalSchemeHandler;
import com.calbeza.sharedresources.BaseActivity;
import com.calbeza.sharedresources.Url;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.eventbus.EventBusManager;
import com.calbeza.sharedresources.eventbus.EventBusProvider.UrlEvents.UrlEvent;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

public class BaseWebViewClient extends WebViewClient {
	/**
	 * One static stream shared by every empty response this class builds.
	 */
	public static final ByteArrayInputStream EMPTY = new ByteArrayInputStream("".getBytes());

	protected static final String BET365 = "bet365";
	protected static final String GAMING = "gaming";
	protected static final String INSUFFICIENT = "insufficient";
	protected static final String LOGIN = "login";
	protected static final String CLOSE = "close";

	private static final String MAILTO = "mailto";
	private static final String NETWORKS_ARGUMENT = "networks";
	private static final String TEL = "tel";
	private static final String URL_COMPLETE_GOOGLEPAY_PAYMENT = "completeGooglePayPayment";
	private static final String URL_QUERY_GOOGLEPAY_SUPPORTED = "queryGooglePaySupported";
	private static final String URL_REQUEST_GOOGLEPAY_PAYMENT = "requestGooglePayPayment";
	private static final ExternalSchemeHandler customSchemesManager = new ExternalSchemeHandler();
	
	/**
	 * Stands in for a real response, so an intercepted app URL yields an empty text/plain body
	 * instead of a network load.
	 */
	public static WebResourceResponse EmptyWebResourceResponse() {
		return new WebResourceResponse("text/plain", StandardCharsets.UTF_8.name(), EMPTY);
	}

	private boolean completeGooglePayPayment(final Url url) {
		return url.containsIgnoreCase(URL_COMPLETE_GOOGLEPAY_PAYMENT);
	}

	/**
	 * Builds the text for the fallback dialog, e.g. "tel:0123?x=1" splits at ":" to "0123?x=1",
	 * then at "?" to "0123". Only the text between the first and second colon survives the first
	 * split.
	 */
	private static String convertToMsg(String loadUrl) {
		// remove "mailto:" or "tel:" if supplied
		if (loadUrl.contains(":")) loadUrl = loadUrl.split(":")[1];
		// remove arguments if supplied
		if (loadUrl.contains("?")) loadUrl = loadUrl.split("\\?")[0];

		return loadUrl;
	}

	/**
	 * Held weakly so this client does not keep the provider alive; getActivity handles a cleared
	 * reference.
	 */
	private WeakReference<ActivityProvider> depProvider;

	// get networks query argument
	private String getNetworkArgument(final Url urlObj) {
		String networks = "";
		if (urlObj.containsKey(NETWORKS_ARGUMENT)) {
			networks = urlObj.getParamVal(NETWORKS_ARGUMENT);
		}
		return networks;
	}

	/**
	 * Returns true as soon as the URL names the query, not when Google Pay is ready. The readiness
	 * check is only started on the provider, with the networks argument.
	 */
	private boolean isGooglePaySupported(final Url url) {
		boolean supported = false;
		if (url.containsIgnoreCase(URL_QUERY_GOOGLEPAY_SUPPORTED)) {
			((GTGamingApplication) getActivity().getApplication()).getGooglePayProvider().isReadyToPay(getNetworkArgument(url));
			supported = true;
		}
		return supported;
	}

	private static Intent newEmailIntent(String address, String subject, String body, String cc) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {address});
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[] {cc});
		intent.setType("message/rfc822");
		return intent;
	}

	/**
	 * Hands the whole URL and the current Activity to the Google Pay provider's requestPayment and
	 * reports the URL as handled.
	 */
	private boolean processGooglePayPayment(final Url url) {
		boolean processed = false;
		if (url.containsIgnoreCase(URL_REQUEST_GOOGLEPAY_PAYMENT)) {
			((GTGamingApplication) getActivity().getApplication()).getGooglePayProvider().requestPayment(url.get(), getActivity());
			processed = true;
		}
		return processed;
	}

	/**
	 * Needs a live Activity, because getContext returns the Activity.
	 */
	private void simpleDialogMessage(String title, String msg) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title).setMessage(msg).setPositiveButton("Close", null);
		builder.show();
	}

	public BaseWebViewClient(ActivityProvider activityProvider) {
		depProvider = new WeakReference<ActivityProvider>(activityProvider);
	}

	/**
	 * Result code 0 is used for close, 1 for login and 2 for insufficient by the callers below.
	 */
	public boolean finishActivityWithResult(final int resultCode) {
		return finishActivityWithResultAndData(resultCode, null);
	}
	
	/**
	 * Always returns true, even when no Activity is found, so callers can return the value
	 * straight to WebView as "handled".
	 */
	public boolean finishActivityWithResultAndData(final int resultCode, final Intent data) {
		final Activity activity = getActivity();
		if (activity != null) {
			activity.setResult(resultCode, data);
			activity.finish();
		}
		return true;
	}

	/**
	 * Falls back to BaseActivity.getActivityUnsafe when the provider is gone or returns null; the
	 * result can still be null.
	 */
	public Activity getActivity() {
		final ActivityProvider activityProvider = depProvider.get();
		Activity activity = activityProvider != null ? activityProvider.getActivity() : null;
		if (activity == null) activity = BaseActivity.getActivityUnsafe();
		return activity;
	}

	public Context getContext() {
		return getActivity();
	}

	/**
	 * Set only in onPageFinished, so it holds the last fully loaded page, not the last requested
	 * one.
	 */
	private String lastUrl;

	public String getLastUrl() {
		return lastUrl;
	}

	protected void interceptUrl(final String url) {
		EventBusManager.get().post(new UrlEvent(new Url(url)));
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		lastUrl = url;
		super.onPageFinished(view, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Lower-casing makes scheme and keyword matching case-insensitive; the lower-cased URL is
		// also what reaches super.
		url = url.toLowerCase(java.util.Locale.US);
		WebResourceResponse response = null;
		Url urlObj = new Url(url);
		interceptUrl(url);
		if (urlObj.startsWith(GAMING)) {
			if (urlObj.has(CLOSE)) {
				finishActivityWithResult(0);
				response = EmptyWebResourceResponse();
			} else if (urlObj.has(INSUFFICIENT)) {
				this.finishActivityWithResult(2);
				response = EmptyWebResourceResponse();
			} else if (urlObj.has(LOGIN)) {
				this.finishActivityWithResult(1);
				response = EmptyWebResourceResponse();
			}
		}
		// Any gaming or bet365 URL not handled above is logged with a stack trace and answered
		// with an empty body so it never reaches the network.
		if (response == null && (urlObj.startsWith(GAMING) || urlObj.startsWith(BET365))) {
			GTGamingApplication.getLogger().log(Logger.Severity.WARN, "registered url scheme, unknown use: " + url, new Throwable());
			response = EmptyWebResourceResponse();
		}
		// Null from super lets WebView load the resource normally.
		return response == null ? super.shouldInterceptRequest(view, url) : response;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// True means WebView must not load the URL itself; branches set false to let it load.
		boolean retVal = true;
		final String originalUrl = url;
		url = url.toLowerCase(java.util.Locale.US);
		Url urlObj = new Url(url);
		interceptUrl(url);
		// The result of getActivity is cast to WebViewActivity, so this branch expects that host
		// type.
		if (new WebUrlHandler(getActivity(), view, url).handle()) {
			((WebViewActivity)getActivity()).setPreserveWebView(true);
		} else if (urlObj.startsWith(BET365)) {
			// Tried in order, stopping at the first that handles the URL. The payment request gets
			// the URL in its original case, so the data passed to requestPayment keeps its case.
			if (!customSchemesManager.handleQueryIsSchemeSupported(urlObj, view)
				&& !isGooglePaySupported(urlObj)
				&& !processGooglePayPayment(new Url(originalUrl))
				&& !completeGooglePayPayment(urlObj))
				retVal = false;
		} else if (urlObj.startsWith(TEL)) {
			try {
				final Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				//If app retval false it need to start the Intent with FLAG_ACTIVITY_NEW_TASK to be able to open to the other App.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(i);
			} catch (ActivityNotFoundException | NullPointerException e) {
				simpleDialogMessage("Phone number", convertToMsg(url));
			}
		} else if (urlObj.startsWith(MAILTO)) {
			try {
				// Parsed from the original-case URL so address, subject and body keep their case.
				final MailTo mt = MailTo.parse(originalUrl);
				final Intent i = newEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
				//If app retval false it need to start the Intent with FLAG_ACTIVITY_NEW_TASK to be able to open to the other App.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(i);
			} catch (ActivityNotFoundException | NullPointerException e) {
				simpleDialogMessage("Email", convertToMsg(url));
			}
		} else if (urlObj.startsWith(GAMING)) {
			// Stays false unless close, insufficient or login is present; each match finishes the
			// Activity, and a false value is turned into true by the logging block below.
			retVal = false;
			if (urlObj.has(CLOSE)) {
				retVal = this.finishActivityWithResult(0);
			}
			if (urlObj.has(INSUFFICIENT)) {
				retVal = this.finishActivityWithResult(2);
			}
			if (urlObj.has(LOGIN)) {
				retVal = finishActivityWithResult(1);
			}
		} else {
			retVal = false;
		}
		// advanced logging for catching attempts to use our schemes that we don't understand
		if (!retVal && (urlObj.startsWith(GAMING) || urlObj.startsWith(BET365))) {
			GTGamingApplication.getLogger().log(Logger.Severity.WARN, "registered url scheme, unknown use: " + url, new Throwable());
			retVal = true;
		}
		// For a URL WebView would otherwise load, e.g. "market:..." gives scheme "market". An
		// external app takes it only if ExternalSchemeHandler reports that scheme as handled
		// externally.
		if (!retVal && urlObj.hasProtocol()) {
			final String[] parts = urlObj.get().split(":");
			final String scheme = parts[0];
			if (customSchemesManager.externalAppHandlesScheme(scheme)) {
				retVal = true;
				final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlObj.get()));
				Utils.get().prepareNewTaskIntent(i);
				getContext().startActivity(i);
			}
		}
		return retVal;
	}
}
