/*
 * ButterKnife binding for LoadingViewController: the constructor fills titleTextView from the view
 * passed in, and unbind drops both that field and its own target reference.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbeza.auth.AuthResources;

/**
 * Binds the title of the loading layout into the controller.
 */
public class LoadingViewController_ViewBinding implements Unbinder {

	private LoadingViewController target;

	public LoadingViewController_ViewBinding(LoadingViewController target, View source) {
		this.target = target;

		target.titleTextView = Utils.findRequiredViewAsType(source, AuthResources.id.txtView_header, "field 'titleTextView'", TextView.class);
	}

	@Override public void unbind() {
		LoadingViewController target = this.target;
		// Nulling target makes a second unbind throw here rather than act twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titleTextView = null;
	}
}
