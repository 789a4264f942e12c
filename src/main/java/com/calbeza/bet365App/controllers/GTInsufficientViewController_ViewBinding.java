/*
 * Binds the GTInsufficientViewController dialog's three buttons and its text view to the dialog's
 * fields, and routes each button's click to the matching handler. Each clickable view is kept in
 * its own field so unbind can remove its listener, while the text view has no listener and needs
 * no such field. unbind sets the dialog's fields to null and detaches the listeners, and a second
 * call throws.
 */
package com.calbeza.bet365App.controllers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbeza.bet365BingoApp.R;

public class GTInsufficientViewController_ViewBinding implements Unbinder {
    private GTInsufficientViewController target;

    private View view2131689793;
    private View view2131689841;
    private View view2131689842;

    public GTInsufficientViewController_ViewBinding(final GTInsufficientViewController target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field and method for that message.
        view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onClickCancel'");
        target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
        view2131689793 = view;
        // The debouncing listener ignores rapid repeat taps that arrive within the same frame.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.deposit_button, "field 'depositButton' and method 'onClickDeposit'");
        target.depositButton = Utils.castView(view, R.id.deposit_button, "field 'depositButton'", Button.class);
        view2131689841 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDeposit();
            }
        });
        view = Utils.findRequiredView(source, R.id.transfer_button, "field 'transferButton' and method 'onClickTransfer'");
        target.transferButton = Utils.castView(view, R.id.transfer_button, "field 'transferButton'", Button.class);
        view2131689842 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTransfer();
            }
        });
        // Looks up and casts in one step, and throws if the view is missing or of another type.
        target.insufficientTextView = Utils.findRequiredViewAsType(source, R.id.insufficiant_text, "field 'insufficientTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        GTInsufficientViewController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cancelButton = null;
        target.depositButton = null;
        target.transferButton = null;
        target.insufficientTextView = null;

        view2131689793.setOnClickListener(null);
        view2131689793 = null;
        view2131689841.setOnClickListener(null);
        view2131689841 = null;
        view2131689842.setOnClickListener(null);
        view2131689842 = null;
    }
}
