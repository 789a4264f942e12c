/*
 * Shows help in a web view dialog with a close button. Closing runs the completion inherited from
 * the base class if one is set; otherwise the dialog dismisses itself.
 */
package com.calbeza.auth.ui.viewcontrollers;

import butterknife.OnClick;

import com.calbeza.auth.AuthResources;
import com.calbeza.bet365BingoApp.R;

public class
HelpWebViewController extends BaseWebViewController
{
    public static HelpWebViewController newInstance()
    {
        return new HelpWebViewController();
    }

    @Override
    protected int getLayoutRes()
    {
        return AuthResources.layout.help_webview;
    }

    @OnClick(R.id.close)
    public void onClickClose()
    {
        closePressed();
    }

    void closePressed()
    {
        // When a completion is set, dismissing is left to it.
        if (completion != null)
            completion.onComplete();
        else
            dismiss();
    }
}
