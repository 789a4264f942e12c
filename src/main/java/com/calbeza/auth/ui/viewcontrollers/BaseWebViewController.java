/*
 * Hosts a full-screen WebView inside the layout's contentView of a non-cancelable dialog.
 * onViewStateRestored builds the WebView, restores its history or loads url, and hands it to
 * setupCore, which registers it and applies settings, focus, touch, chrome and URL clients.
 * UrlOverrideClient sends tel and mailto links to other apps and drops two custom schemes, while
 * the chrome client sends popups either out to an external viewer or into a WebView that replaces
 * the shown one. The back key and subclasses end the flow through closeAndComplete and the static
 * completion.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindColor;

import com.calbeza.auth.AuthLogger;
import com.calbeza.auth.AuthResources;
import com.calbeza.auth.BuildConfig;
import com.calbeza.auth.callbacks.Completion;
import com.calbeza.sharedresources.Url;
import com.calbeza.sharedresources.Utils;
import com.calbeza.auth.interfaces.Logger;
import com.calbeza.bet365BingoApp.R;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

public abstract class BaseWebViewController extends BaseDialogFragment {

	/**
	 * Returning true from this method stops the WebView from loading that URL itself.
	 */
	class UrlOverrideClient extends WebViewClient {

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
			Url url = new Url(urlString);

			// URLs that Url.startsWith matches to either custom scheme are dropped with no other
			// action.
			if (url.startsWith(GAMING_SCHEME) || url.startsWith(BET365_SCHEME)) {
				return true;
			} else if (url.startsWith(TEL_SCHEME)) {
				try {
					Uri uri = Uri.parse(url.get());
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException | NullPointerException exception) {
					simpleDialogMessage("Phone number", convertToMsg(urlString));
				}
				return true;
			} else if (url.startsWith(MAILTO_SCHEME)) {
				try {
					// MailTo.parse splits the link into to, subject, body and cc for
					// newEmailIntent.
					MailTo mailTo = MailTo.parse(url.get());
					Intent intent = newEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException | NullPointerException exception) {
					simpleDialogMessage("Email", convertToMsg(urlString));
				}
				return true;
			}

			// Any other URL gets the default WebViewClient result, which lets the WebView load it.
			return super.shouldOverrideUrlLoading(view, urlString);
		}

	}

	private static final String BET365_SCHEME = "bet365";

	private static final String GAMING_SCHEME = "gaming";

	private static final String MAILTO_SCHEME = "mailto";

	private static final String TEL_SCHEME = "tel";

	protected static String UTF8 = StandardCharsets.UTF_8.name();

	/**
	 * Keeps the text between the first and second colon, then cuts at the first "?":
	 * "mailto:someone?subject=x" gives "someone".
	 */
	static String convertToMsg(String url) {
		String message = (url.contains(":")) ? url.split(":")[1] : url;
		message = (message.contains("?")) ? message.split("\\?")[0] : message;

		return message;
	}

	/**
	 * Address and cc go in as one-element arrays because these extras hold address lists; a null
	 * cc leaves EXTRA_CC null, and the message/rfc822 type narrows the choice to email apps.
	 */
	static Intent newEmailIntent(String address, String subject, String body, String cc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[] {cc});
		intent.setType("message/rfc822");
		return intent;
	}

	/**
	 * Filled from a colour resource by BaseWebViewController_ViewBinding and sent as the Custom
	 * Tabs toolbar colour.
	 */
	@BindColor(R.color.auth_bet365green) int bet365Green;

	/**
	 * Static, so shared by every instance; closeAndComplete calls it but does not clear it.
	 */
	public static Completion completion;

	public String url;

	/**
	 * After a popup replacement this points at the popup, so every getWebView caller then works on
	 * that WebView.
	 */
	private WeakReference<WebView> webViewWeakReference;

	/**
	 * The main WebView taken out of the layout by a popup; destroyed with the fragment.
	 */
	private WebView replacedWebView;

	private void simpleDialogMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title)
			.setMessage(message)
			.setPositiveButton(AuthResources.StringIds.auth_webview_close, null);
		builder.show();
	}

	void closeAndComplete() {
		dismiss();

		if (completion != null) {
			completion.onComplete();
		}
	}

	public WebView getWebView() {
		return webViewWeakReference.get();
	}

	public WebViewClient getWebViewClient() {
		return new UrlOverrideClient();
	}

	/**
	 * Failures are logged rather than thrown, so the dialog stays open when a load cannot start.
	 */
	void loadUrl(String url) {
		try {
			getWebView().loadUrl(url);
		} catch (Exception exception) {
			AuthLogger.log(Logger.Severity.ERROR, "Can't load WebView", exception);
		}
	}

	@Override
	public void onDestroy() {
		onDestroyWebView();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	void onDestroyWebView() {
		WebView webView = getWebView();
		if (webView != null) {
			webView.loadUrl("");
			webView.destroy();
		}
		if (replacedWebView != null && replacedWebView != webView) {
			replacedWebView.destroy();
			replacedWebView = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// resumeTimers acts on every WebView in the process, not just this one.
		getWebView().resumeTimers();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the WebView history into the same bundle that onViewStateRestored later passes to
		// restoreState.
		getWebView().saveState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		final Dialog dialog = getDialog();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setCancelable(false);
		// A new WebView is built on every call; only a fresh start, with no saved state, loads
		// url.
		final WebView webView = new WebView(getActivity());
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
		setupCore(webView, (ViewGroup)getView());
		if (savedInstanceState == null) {
			loadUrl(url);
		}
		// Back steps through WebView history first and closes only when none is left; other keys
		// return false and go on to the dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						closeAndComplete();
					}
					handled = true;
				}
				return handled;
			}

		});
	}

	void setAccept3dPartyCookies(boolean enabled) {
		// setAcceptThirdPartyCookies exists only from Lollipop, so older devices keep the
		// CookieManager default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(getWebView(), enabled);
		}
	}

	void setWebView(WebView webView) {
		webViewWeakReference = new WeakReference<>(webView);
	}

	/**
	 * setWebView must run first, because the chrome, touch, option and cookie steps reach the
	 * WebView through getWebView; index 0 draws it beneath any other children of contentView.
	 */
	void setupCore(WebView webView, ViewGroup view) {
		setWebView(webView);
		webView.setId(AuthResources.Id.auth_webview);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		ViewGroup parent = (ViewGroup)view.findViewById(AuthResources.Id.contentView);
		parent.addView(webView, 0, layoutParams);
		setupWebViewSettings(webView);
		setupDebugMode();
		setupWebChromeClient(webView);
		setupOnTouchListener();
		setupWebViewOptions();
		setAccept3dPartyCookies(false);
		webView.setWebViewClient(getWebViewClient());
	}

	void setupDebugMode() {
		// Remote debugging covers every WebView in the process and is turned on only in debug
		// builds on KitKat or later.
		if (BuildConfig.DEBUG) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	void setupOnTouchListener() {
		getWebView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every event to the WebView; up and down only add a click
				// call and a focus request on top.
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						v.performClick();
						// fall through: an up event also takes focus like a down event
					case MotionEvent.ACTION_DOWN:
						if (!v.hasFocus()) {
							v.requestFocus();
							v.requestFocusFromTouch();
						}
						break;
					default:
						break;
				}
				return false;
			}

		});
	}

	WebChromeClient setupWebChromeClient(final WebView webView) {
		WebChromeClient client = new WebChromeClient() {

			// The small WebView is never added to the layout; it only catches the popup's first
			// navigation and hands that URL to an ACTION_VIEW intent.
			private void onCreateWindow_ChromeCustomTab(Message resultMsg) {
				WebView smallWebView = new WebView(getActivity());
				smallWebView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Bundle extras = new Bundle();
						// The session extra, even with a null binder, marks the intent as a Custom
						// Tabs request for browsers that support them.
						extras.putBinder(EXTRA_CUSTOM_TABS_SESSION, null);
						intent.putExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, bet365Green);
						intent.putExtras(extras);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					}

				});
				WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
				transport.setWebView(smallWebView);
				resultMsg.sendToTarget();
			}

			public static final String EXTRA_CLOSE_BUTTON_ICON = "android.support.customtabs.extra.CLOSE_BUTTON_ICON";

			static final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";

			static final String EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

			// Adds the popup view at index 0 with the layout params of the view shown now, delivers
			// it, then removes that view. The main webView is kept to be destroyed with the fragment.
			private void onCreateWindow_ReplaceWebView(Message resultMsg) {
				ViewGroup parent = (ViewGroup)getView().findViewById(AuthResources.Id.contentView);
				WebView shownWebView = getWebView();
				WebView smallWebView = new WebView(getActivity());
				smallWebView.setId(AuthResources.Id.auth_webview);
				setupWebViewSettings(smallWebView);
				// Reusing this chrome client sends popups opened by the new WebView through the
				// same handling.
				smallWebView.setWebChromeClient(this);
				smallWebView.setWebViewClient(getWebViewClient());
				// Registered before the swap, so getWebView and every later caller see the popup.
				setWebView(smallWebView);
				parent.addView(smallWebView, 0, shownWebView.getLayoutParams());
				WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
				transport.setWebView(smallWebView);
				resultMsg.sendToTarget();
				// Keeps the webView captured by setupWebChromeClient, which onDestroyWebView
				// destroys with the fragment.
				replacedWebView = webView;
				parent.removeView(shownWebView);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// Intent to detect what app to use.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.sportsbook.example"));

				// Handle ChromeCustomTabs.
				if (Utils.get().isIntentAvailable(BaseWebViewController.this.getActivity(), intent)) {
					onCreateWindow_ChromeCustomTab(resultMsg);
				} else {
					// Otherwise replace the main web view with a new one.
					onCreateWindow_ReplaceWebView(resultMsg);
				}
				// Returning true tells the WebView a window was created; each branch has already
				// sent resultMsg carrying the new WebView.
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// getView is null once the view is gone; the bar is only ever hidden here, at
				// progress 100.
				if (getView() != null) {
					ProgressBar progressBar = (ProgressBar)getView().findViewById(AuthResources.Id.progressBar);
					if (progressBar != null && newProgress >= 100) {
						progressBar.setVisibility(View.GONE);
					}
				}
			}

		};
		// setupCore has already registered the passed-in webView, so getWebView returns that same
		// object here.
		getWebView().setWebChromeClient(client);
		return client;
	}

	void setupWebViewOptions() {
		getWebView().setFocusable(true);
		getWebView().setFocusableInTouchMode(true);
		getWebView().requestFocus();
		getWebView().requestFocus(View.FOCUS_DOWN);
		getWebView().requestFocusFromTouch();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setupWebViewSettings(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		// Both window settings are needed for the WebView to call onCreateWindow at all.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportMultipleWindows(true);
	}

	/**
	 * Lets subclasses end the flow the same way the back key does on an empty history.
	 */
	void userFinishedSecondaryAuth() {
		closeAndComplete();
	}
}
