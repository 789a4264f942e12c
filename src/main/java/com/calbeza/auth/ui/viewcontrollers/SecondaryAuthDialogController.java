/*
 * Shows the secondary authentication web view as an untitled dialog. The back key is swallowed,
 * the web view gets a transparent background, and a NotificationsJavascriptInterface lets the page
 * post IFRAME_COMPLETE to close the dialog.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calbeza.auth.AuthResources;

public final class SecondaryAuthDialogController extends SecondaryAuthWebViewController
{
    public static SecondaryAuthDialogController newInstance()
    {
        return new SecondaryAuthDialogController();
    }

    public final NotificationsJavascriptInterface getJavaScriptInterface()
    {
        // Each call creates a new interface bound to this controller.
        return new NotificationsJavascriptInterface(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle runs in onCreate, before the dialog is created, so the style and the missing
        // title take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, AuthResources.Style.auth_b365dialog);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Consuming the back key keeps the dialog from being cancelled by it. Every other
                // key returns false and gets normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    final void setupCore(WebView webView, ViewGroup container)
    {
        // The parent's setup runs first, so the background color and the script interface added
        // below override or add to it.
        super.setupCore(webView, container);

        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.addJavascriptInterface(getJavaScriptInterface(), NotificationsJavascriptInterface.ANDROID_NOTIFICATIONS_INTERFACE);
    }
}
