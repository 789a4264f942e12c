/*
 * Hosts the secondary authentication flow in a web view. Its client checks every navigation: once
 * the URL leaves the allowed pages, or asks to close, the flow is marked finished and the load is
 * stopped. Every other URL goes to the parent client.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbeza.auth.AuthResources;
import com.calbeza.sharedresources.Url;

import java.net.URI;

public class SecondaryAuthWebViewController extends BaseWebViewController
{
	private static final String GAMING_CLOSE = "gaming://close";
    private static final String HOME_MAINPAGE_ASP = "/home/mainpage.asp";
    private static final String HE = "/he";

	/*****************************
	****** Initialisation ********
	 ******************************/

	public static SecondaryAuthWebViewController newInstance()
	{
		return new SecondaryAuthWebViewController();
	}

    /*********************************
     ******* View Helpers ************
     **********************************/

	@Override
	protected int getLayoutRes() {
		return AuthResources.Layout.members_webview;
	}

    @Override
	public WebViewClient getWebViewClient()
	{
		return new SecondaryAuthWebViewClient();
	}

	protected final class SecondaryAuthWebViewClient extends UrlOverrideClient
	{
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url)
		{
            boolean result;
			Url wrappedUrl = new Url(url);
            URI uri;
            try {
                // URI.create throws on malformed input. uri is then null, and only the close
                // scheme can end the flow.
                uri = URI.create(wrappedUrl.get());
            } catch (IllegalArgumentException e) {
                uri = null;
            }
            if (uri != null && uri.getPath() != null && (!uri.getPath().startsWith(HE)) &&
                !wrappedUrl.containsIgnoreCase(HOME_MAINPAGE_ASP) || wrappedUrl.startsWith(GAMING_CLOSE)
                )
            {
            	userFinishedSecondaryAuth();
            	// Returning true stops the web view from loading the intercepted URL.
            	result = true;
            }
            else
            {
                result = super.shouldOverrideUrlLoading(view, url);
            }
			return result;
		}
	}

}
