/*
 * Connects the download dialog's fields to its layout views and wires their clicks to the dialog's
 * handlers, then undoes this in unbind. For each required id the constructor finds the view, casts
 * it into the dialog's field and keeps the view in its own field so unbind can later clear its
 * listener. Clicks go through DebouncingOnClickListener, so rapid repeat taps are dropped.
 */
package com.calbeza.bet365App.controllers;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.widgets.LoadingButton;

public class GTDownloadAPKBet365DialogViewController_ViewBinding implements Unbinder {
    private GTDownloadAPKBet365DialogViewController target;

    private View view2131689792;
    private View view2131689793;

    public GTDownloadAPKBet365DialogViewController_ViewBinding(final GTDownloadAPKBet365DialogViewController target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, and the description string names
        // the field and method in its message.
        view = Utils.findRequiredView(source, R.id.download_button, "field 'downloadButton' and method 'onClickDownload'");
        target.downloadButton = Utils.castView(view, R.id.download_button, "field 'downloadButton'", LoadingButton.class);
        view2131689792 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDownload();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onClickCancel'");
        target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
        view2131689793 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
    }

    @Override
    public void unbind() {
        GTDownloadAPKBet365DialogViewController target = this.target;
        // A second unbind is rejected here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.downloadButton = null;
        target.cancelButton = null;

        view2131689792.setOnClickListener(null);
        view2131689792 = null;
        view2131689793.setOnClickListener(null);
        view2131689793 = null;
    }
}
