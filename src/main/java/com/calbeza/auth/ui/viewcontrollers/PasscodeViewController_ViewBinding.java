/*
 * Binds the passcode dialog's views to its fields and click handlers, and undoes that on unbind.
 * The constructor finds each required view under the source view, casts it to the declared type
 * and stores it on the target. It also attaches debouncing listeners that forward Cancel and
 * Forgotten clicks to the target's handler methods. The two button views are kept so that unbind
 * can detach their listeners.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbeza.auth.AuthResources;

public class PasscodeViewController_ViewBinding implements Unbinder {
    private PasscodeViewController target;

    private View cancelButtonView;
    private View forgotPasscodeButtonView;

    public PasscodeViewController_ViewBinding(PasscodeViewController target, View source) {
        this.target = target;

        target.pinAndErrorContainer = Utils.findRequiredViewAsType(source, AuthResources.id.lnPinEntryAndTxtContainer, "field 'pinAndErrorContainer'", LinearLayout.class);
        target.textLabel = Utils.findRequiredViewAsType(source, AuthResources.id.txtView_header, "field 'textLabel'", TextView.class);

        // Looked up once and used both as the field and as the click source. The description names
        // both uses, so an error for a missing view says what needed it.
        View cancelButtonSource = Utils.findRequiredView(source, AuthResources.id.btnLeft, "field 'cancelButton' and method 'onClickCancelButton'");
        target.cancelButton = Utils.castView(cancelButtonSource, AuthResources.id.btnLeft, "field 'cancelButton'", TextView.class);
        cancelButtonView = cancelButtonSource;
        // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
        // sends one fallback request.
        cancelButtonSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancelButton();
            }
        });

        View forgotPasscodeButtonSource = Utils.findRequiredView(source, AuthResources.id.btnRight, "field 'forgotPasscodeButton' and method 'onClickForgotPasscodeButton'");
        target.forgotPasscodeButton = Utils.castView(forgotPasscodeButtonSource, AuthResources.id.btnRight, "field 'forgotPasscodeButton'", TextView.class);
        forgotPasscodeButtonView = forgotPasscodeButtonSource;
        forgotPasscodeButtonSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickForgotPasscodeButton();
            }
        });

        target.incorrectPinAttemptsLabel = Utils.findRequiredViewAsType(source, AuthResources.id.txtView_txt, "field 'incorrectPinAttemptsLabel'", TextView.class);
        target.spinner = Utils.findRequiredViewAsType(source, AuthResources.id.lnPinDialogSpinnerLayout, "field 'spinner'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PasscodeViewController target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pinAndErrorContainer = null;
        target.textLabel = null;
        target.cancelButton = null;
        target.forgotPasscodeButton = null;
        target.incorrectPinAttemptsLabel = null;
        target.spinner = null;

        // Removing the listeners stops the button views from keeping a reference to the target.
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        forgotPasscodeButtonView.setOnClickListener(null);
        forgotPasscodeButtonView = null;
    }
}
