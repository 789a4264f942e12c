/*
 * Does the ButterKnife binding for GTLoggedInModalController. The constructor finds each required
 * view by ID, checks its type, and stores it in the target's fields. The continue and deposit
 * buttons get debouncing click listeners that call back into the target. The two clickable views
 * are kept so unbind can detach their listeners. unbind works once: it clears the target and
 * fields, and a second call throws.
 */
package com.calbeza.bet365App.controllers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbeza.bet365BingoApp.R;

public class GTLoggedInModalController_ViewBinding implements Unbinder {
  private GTLoggedInModalController target;

  /**
   * Views that have click listeners are kept here only so unbind can remove those listeners later.
   */
  private View view2131689864;

  private View view2131689841;

  public GTLoggedInModalController_ViewBinding(final GTLoggedInModalController target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is missing from source; the string names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'onClickContinue'");
    target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
    view2131689864 = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not call
    // onClickContinue twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContinue();
      }
    });
    view = Utils.findRequiredView(source, R.id.deposit_button, "field 'depositButton' and method 'onClickDeposit'");
    target.depositButton = Utils.castView(view, R.id.deposit_button, "field 'depositButton'", Button.class);
    view2131689841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeposit();
      }
    });
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
  }

  @Override
  public void unbind() {
    GTLoggedInModalController target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueButton = null;
    target.depositButton = null;
    target.username = null;
    target.balance = null;

    // Detaching the listener keeps the view from holding a reference back to the target.
    view2131689864.setOnClickListener(null);
    view2131689864 = null;
    view2131689841.setOnClickListener(null);
    view2131689841 = null;
  }
}
