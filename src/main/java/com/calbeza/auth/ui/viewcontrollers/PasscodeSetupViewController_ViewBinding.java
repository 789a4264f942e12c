/*
 * Connects PasscodeSetupViewController to its layout. The constructor finds the header, the sub
 * label and both buttons in the source view, casts them to the expected types and fills the
 * controller's fields. It then sets debounced click listeners that call onClickNextButton and
 * onClickCancelButton. The button views are kept so unbind can later remove those listeners and
 * null every bound field.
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

public class PasscodeSetupViewController_ViewBinding implements Unbinder {
  private PasscodeSetupViewController target;

  /**
   * Held only so unbind can detach the click listeners.
   */
  private View btnPositiveView;

  private View btnNegativeView;

  public PasscodeSetupViewController_ViewBinding(final PasscodeSetupViewController target, View source) {
    this.target = target;

    View view;
    target.textLabel = Utils.findRequiredViewAsType(source, AuthResources.Id.txtView_header, "field 'textLabel'", TextView.class);
    // findRequiredView throws if the id is absent, naming the quoted field and method in the
    // message.
    view = Utils.findRequiredView(source, AuthResources.Id.btnPositive, "field 'nextButton' and method 'onClickNextButton'");
    target.nextButton = Utils.castView(view, AuthResources.Id.btnPositive, "field 'nextButton'", LoadingButton.class);
    btnPositiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickNextButton();
      }
    });
    view = Utils.findRequiredView(source, AuthResources.Id.btnNegative, "field 'cancelButton' and method 'onClickCancelButton'");
    target.cancelButton = Utils.castView(view, AuthResources.Id.btnNegative, "field 'cancelButton'", Button.class);
    btnNegativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCancelButton();
      }
    });
    target.subTextLabel = Utils.findRequiredViewAsType(source, AuthResources.Id.txtView_txt, "field 'subTextLabel'", TextView.class);
  }

  /**
   * Works once per binding: the first call clears target, so a second call throws.
   */
  @Override
  public void unbind() {
    PasscodeSetupViewController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textLabel = null;
    target.nextButton = null;
    target.cancelButton = null;
    target.subTextLabel = null;

    btnPositiveView.setOnClickListener(null);
    btnPositiveView = null;
    btnNegativeView.setOnClickListener(null);
    btnNegativeView = null;
  }
}
