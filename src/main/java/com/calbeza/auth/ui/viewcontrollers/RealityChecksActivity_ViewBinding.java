/*
 * Binds the reality-check screen's views to RealityChecksActivity. The constructor finds each
 * required view in source, casts it, stores it in the activity's field and attaches a click
 * listener that calls the matching activity method. unbind reverses every step exactly once.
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

public class RealityChecksActivity_ViewBinding implements Unbinder {
	/**
	 * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
	 */
	private RealityChecksActivity target;

	/**
	 * These views are kept so that unbind can detach the listeners it attached.
	 */
	private View btn365_LogoutView;
	private View txtViewYouHaveRequestedAfterEveryView;
	private View btn365_StayLoggedInView;
	private View btnMoreAboutRespGamblingView;
	private View btnContactUsView;

	public RealityChecksActivity_ViewBinding(RealityChecksActivity target) {
		// Without an explicit root, lookups start from the window's decor view, which contains the
		// whole layout.
		this(target, target.getWindow().getDecorView());
	}

	public RealityChecksActivity_ViewBinding(final RealityChecksActivity target, View source) {
		this.target = target;

		// The required lookup throws if the id is missing or the view has the wrong type, and the
		// quoted text names the field in that error.
		target.sessionMessage = Utils.findRequiredViewAsType(source, AuthResources.Id.txtViewYourSessionHasNowExceeded, "field 'sessionMessage'", TextView.class);
		// The view is kept in a local first because it needs both a field assignment and a click
		// listener.
		View view = Utils.findRequiredView(source, AuthResources.Id.txtViewYouHaveRequestedAfterEvery, "field 'realityCheckMessage' and method 'onClickAccountHistory'");
		target.realityCheckMessage = Utils.castView(view, AuthResources.Id.txtViewYouHaveRequestedAfterEvery, "field 'realityCheckMessage'", TextView.class);
		txtViewYouHaveRequestedAfterEveryView = view;
		// DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap runs the
		// handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickAccountHistory();
			}
		});
		// The stay-logged-in and logout buttons are cast to LoadingButton, while the last two
		// buttons are plain Button.
		view = Utils.findRequiredView(source, AuthResources.Id.btn365_StayLoggedIn, "field 'stayLoggedInButton' and method 'onClickStayLoggedInButton'");
		target.stayLoggedInButton = Utils.castView(view, AuthResources.Id.btn365_StayLoggedIn, "field 'stayLoggedInButton'", LoadingButton.class);
		btn365_StayLoggedInView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickStayLoggedInButton();
			}
		});
		view = Utils.findRequiredView(source, AuthResources.Id.btn365_Logout, "field 'logoutButton' and method 'onClickLogoutButton'");
		target.logoutButton = Utils.castView(view, AuthResources.Id.btn365_Logout, "field 'logoutButton'", LoadingButton.class);
		btn365_LogoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickLogoutButton();
			}
		});
		view = Utils.findRequiredView(source, AuthResources.Id.btnMoreAboutRespGambling, "field 'responsibleGamblingButton' and method 'onClickResponsibleGamblingButton'");
		target.responsibleGamblingButton = Utils.castView(view, AuthResources.Id.btnMoreAboutRespGambling, "field 'responsibleGamblingButton'", Button.class);
		btnMoreAboutRespGamblingView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickResponsibleGamblingButton();
			}
		});
		view = Utils.findRequiredView(source, AuthResources.Id.btnContactUs, "field 'contactUsButton' and method 'onClickContactUsButton'");
		target.contactUsButton = Utils.castView(view, AuthResources.Id.btnContactUs, "field 'contactUsButton'", Button.class);
		btnContactUsView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickContactUsButton();
			}
		});
	}

	@Override
	public void unbind() {
		RealityChecksActivity target = this.target;
		// Calling unbind a second time throws, because target was set to null the first time.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields stops the activity from using views after unbind.
		target.sessionMessage = null;
		target.realityCheckMessage = null;
		target.stayLoggedInButton = null;
		target.logoutButton = null;
		target.responsibleGamblingButton = null;
		target.contactUsButton = null;

		// Removing the listeners drops the anonymous classes that reference the activity, so the
		// views no longer keep it reachable.
		txtViewYouHaveRequestedAfterEveryView.setOnClickListener(null);
		txtViewYouHaveRequestedAfterEveryView = null;
		btn365_StayLoggedInView.setOnClickListener(null);
		btn365_StayLoggedInView = null;
		btn365_LogoutView.setOnClickListener(null);
		btn365_LogoutView = null;
		btnMoreAboutRespGamblingView.setOnClickListener(null);
		btnMoreAboutRespGamblingView = null;
		btnContactUsView.setOnClickListener(null);
		btnContactUsView = null;
	}
}
