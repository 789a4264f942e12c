/*
 * Wires the fingerprint dialog's views. The constructor looks up the action button and header in
 * the inflated view, stores them in the dialog's fields and routes button clicks to
 * onClickButtonAction. unbind clears all of this and may run only once.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbeza.auth.AuthResources;

public class FingerprintViewController_ViewBinding implements Unbinder {
  private FingerprintViewController target;

  private View actionButtonView;

  public FingerprintViewController_ViewBinding(final FingerprintViewController target,
      View source) {
    this.target = target;

    View view;
    // The button is both a bound field and a click target, so one lookup serves both, and the view
    // is kept for detaching the listener later.
    view = Utils.findRequiredView(source, AuthResources.id.btnAction, "field 'actionButton' and method 'onClickButtonAction'");
    target.actionButton = Utils.castView(view, AuthResources.id.btnAction, "field 'actionButton'", Button.class);
    actionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonAction();
      }
    });
    target.textLabel = Utils.findRequiredViewAsType(source, AuthResources.id.txtView_header, "field 'textLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    FingerprintViewController target = this.target;
    // target was nulled by the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionButton = null;
    target.textLabel = null;

    // Detaching the listener stops later taps from reaching a dialog whose view fields are now
    // null.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
  }
}
