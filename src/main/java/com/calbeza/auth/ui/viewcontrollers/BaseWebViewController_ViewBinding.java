/*
 * Fills the target's colour field from a colour resource; no views are bound, so unbind has
 * nothing to clear.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.calbeza.auth.AuthResources;

public class BaseWebViewController_ViewBinding implements Unbinder {

	public BaseWebViewController_ViewBinding(BaseWebViewController target, Context context) {
		target.bet365Green = ContextCompat.getColor(context, AuthResources.Color.auth_bet365green);
	}

	@Deprecated public BaseWebViewController_ViewBinding(BaseWebViewController target, View source) {
		// The View form only takes the view's Context.
		this(target, source.getContext());
	}

	@Override public void unbind() {

	}
}
