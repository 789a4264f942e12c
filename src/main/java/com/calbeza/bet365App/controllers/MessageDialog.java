/*
 * Base for single-button message dialogs, where subclasses return a title and a body string
 * resource. customiseLayout fills the header, the text and the OK button of the shared layout in
 * that order. Pressing OK dismisses the dialog and then signals completion to the application-wide
 * web view coordinator.
 */
package com.calbeza.bet365App.controllers;

import android.view.View;
import android.widget.TextView;

import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.coordinators.GTWebViewCoordinator;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.BaseDialogFragment;
import com.calbeza.sharedresources.widgets.LoadingButton;

public abstract class MessageDialog extends BaseDialogFragment {

    abstract int getContent();

    @Override
    protected int getLayout() {
        return R.layout.txtheader_txt_btn;
    }

    @Override
    public String getTAG() {
        // The tag comes from the concrete subclass, so each dialog type gets its own tag, e.g. the
        // fully qualified ApiErrorDialog name.
        return this.getClass().getCanonicalName();
    }

    @Override
    protected void customiseLayout(View mainView) {
        initTitleTxt();
        initTxt();
        initBtn();
    }

    abstract int getTitleRes();

    protected GTWebViewCoordinator getWebViewCoordinator() {
        return GTGamingApplication.webViewCoordinator;
    }

    protected void initBtn() {
        LoadingButton btnOk = (LoadingButton) getMainView().findViewById(R.id.btnOK);
        btnOk.setText(R.string.ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Dismiss runs first, so the coordinator's completion is invoked after the dialog
                // has been told to close.
                getWebViewCoordinator().completion();
            }
        });
    }

    protected void initTitleTxt() {
        TextView titleTxt = (TextView) getMainView().findViewById(R.id.txtView_header);
        titleTxt.setText(getResources().getString(getTitleRes()));
    }

    protected void initTxt() {
        TextView titleTxt = (TextView) getMainView().findViewById(R.id.txtView_txt);
        titleTxt.setText(getResources().getString(getContent()));
    }
}
