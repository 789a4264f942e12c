/*
 * Binds an AlertViewController's three views from the inflated layout and routes taps on the OK
 * button to onClickOK; unbind undoes both and may run only once.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbeza.auth.AuthResources;
import com.calbeza.auth.ui.views.LoadingButton;

public class AlertViewController_ViewBinding implements Unbinder {

	private AlertViewController target;

	private View okButtonView;

	public AlertViewController_ViewBinding(final AlertViewController target, View source) {
		this.target = target;

		target.titleView = Utils.findRequiredViewAsType(source, AuthResources.Id.txtView_header, "field 'titleView'", TextView.class);
		target.messageView = Utils.findRequiredViewAsType(source, AuthResources.Id.txtView_txt,"field 'messageView'",TextView.class);
		// Found once as a plain View, so the same reference can be cast into the typed field and
		// kept for removing its listener in unbind.
		View closeButton = Utils.findRequiredView(source, AuthResources.Id.btnOK, "field 'closeButton' and method 'onClickOK'");
		target.closeButton = Utils.castView(closeButton, AuthResources.Id.btnOK, "field 'closeButton'", LoadingButton.class);

		okButtonView = closeButton;
		// The debouncing listener drops rapid repeat taps, so a double tap does not call onClickOK
		// twice.
		closeButton.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View source) {
				target.onClickOK();
			}

		});
	}

	@Override public void unbind() {
		AlertViewController target = this.target;
		// target is cleared on the first call, so a second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titleView = null;
		target.messageView = null;
		target.closeButton = null;

		okButtonView.setOnClickListener(null);

		okButtonView = null;
	}

}
