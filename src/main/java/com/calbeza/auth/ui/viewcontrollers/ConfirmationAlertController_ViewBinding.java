/*
 * Binds a ConfirmationAlertController's title, message and two button views from the inflated
 * layout and routes taps on each button to its click method. The button Views are kept so unbind
 * can remove their listeners; unbind clears everything and may run only once.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbeza.auth.AuthResources;
import com.calbeza.auth.ui.views.LoadingButton;

public class ConfirmationAlertController_ViewBinding implements Unbinder {

	private ConfirmationAlertController target;

	private View negativeButtonView;
	private View positiveButtonView;

	public ConfirmationAlertController_ViewBinding(final ConfirmationAlertController target, View source) {
		this.target = target;

		target.titleView = Utils.findRequiredViewAsType(source, AuthResources.Id.txtView_header, "field 'titleView'", TextView.class);
		target.messageView = Utils.findRequiredViewAsType(source, AuthResources.Id.txtView_txt, "field 'messageView'", TextView.class);

		// Each button is found once as a plain View, cast into its typed field, and kept for
		// unbind.
		View positiveButton = Utils.findRequiredView(source, AuthResources.Id.btnPositive, "field 'positiveButton' and method 'onClickPositiveButton'");
		target.positiveButton = Utils.castView(positiveButton, AuthResources.Id.btnPositive, "field 'positiveButton'", LoadingButton.class);

		positiveButtonView = positiveButton;
		// Debouncing drops rapid repeat taps, so one tap reaches the click method once.
		positiveButton.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View source) {
				target.onClickPositiveButton();
			}

		});

		View negativeButton = Utils.findRequiredView(source, AuthResources.Id.btnNegative, "field 'negativeButton' and method 'onClickNegativeButton'");
		// Only the positive button is a LoadingButton; the negative one binds as a plain Button.
		target.negativeButton = Utils.castView(negativeButton, AuthResources.Id.btnNegative, "field 'negativeButton'", Button.class);

		negativeButtonView = negativeButton;
		negativeButton.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View source) {
				target.onClickNegativeButton();
			}

		});
	}

	@Override public void unbind() {
		ConfirmationAlertController target = this.target;
		// target is cleared on the first call, so a second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titleView = null;
		target.messageView = null;
		target.positiveButton = null;
		target.negativeButton = null;

		positiveButtonView.setOnClickListener(null);

		positiveButtonView = null;
		negativeButtonView.setOnClickListener(null);

		negativeButtonView = null;
	}

}
