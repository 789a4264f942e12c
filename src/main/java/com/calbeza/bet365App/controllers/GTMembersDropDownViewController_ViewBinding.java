/*
 * Does the ButterKnife binding for GTMembersDropDownViewController. The constructor assigns nine
 * view fields by ID with a type check. It gives six buttons debouncing click listeners that call
 * the matching onClick method on the target. The buttons themselves are not target fields; they
 * are kept here only so unbind can detach their listeners. unbind works once: it clears the
 * target, nulls the fields and removes the listeners, and a second call throws.
 */
package com.calbeza.bet365App.controllers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbeza.bet365BingoApp.R;

public class GTMembersDropDownViewController_ViewBinding implements Unbinder {
  private GTMembersDropDownViewController target;

  /**
   * These six fields keep the clickable buttons so unbind can remove their listeners.
   */
  private View view2131689841;

  private View view2131689885;

  private View view2131689887;

  private View view2131689889;

  private View view2131689890;

  private View view2131689902;

  public GTMembersDropDownViewController_ViewBinding(
      final GTMembersDropDownViewController target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is missing or the view is not of the given class;
    // the string names the field in that error.
    target.username_dropdown_menu = Utils.findRequiredViewAsType(source, R.id.username_dropdown_menu, "field 'username_dropdown_menu'", LinearLayout.class);
    target.balanceBonus = Utils.findRequiredViewAsType(source, R.id.balance_bonus, "field 'balanceBonus'", TextView.class);
    target.balanceWithdrawable = Utils.findRequiredViewAsType(source, R.id.balance_withdrawable, "field 'balanceWithdrawable'", TextView.class);
    target.balanceTotal = Utils.findRequiredViewAsType(source, R.id.balance_total, "field 'balanceTotal'", TextView.class);
    target.pinSwitch = Utils.findRequiredViewAsType(source, R.id.switchPin, "field 'pinSwitch'", Switch.class);
    target.fingerprintSwitch = Utils.findRequiredViewAsType(source, R.id.switchFingerprint, "field 'fingerprintSwitch'", Switch.class);
    target.authSwitchArea = Utils.findRequiredViewAsType(source, R.id.authSwitchArea, "field 'authSwitchArea'", LinearLayout.class);
    target.pinSwitchArea = Utils.findRequiredViewAsType(source, R.id.pinSwitchArea, "field 'pinSwitchArea'", RelativeLayout.class);
    target.fingerprintSwitchArea = Utils.findRequiredViewAsType(source, R.id.fingerprintSwitchArea, "field 'fingerprintSwitchArea'", RelativeLayout.class);
    // Buttons only have a handler method and no field, so the error text names the method alone.
    view = Utils.findRequiredView(source, R.id.deposit_button, "method 'onClickDeposit'");
    view2131689841 = view;
    // The debouncing listener drops rapid repeat taps, so one quick double tap does not call
    // onClickDeposit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeposit();
      }
    });
    view = Utils.findRequiredView(source, R.id.members_button, "method 'onClickMembers'");
    view2131689885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMembers();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_button, "method 'onClickHelp'");
    view2131689887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.responsible_gambling_button, "method 'onClickResponsibleGambling'");
    view2131689889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickResponsibleGambling();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_button, "method 'onClickWithdraw'");
    view2131689890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWithdraw();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_button, "method 'onClickLogout'");
    view2131689902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared before the fields, so any later unbind throws instead of running again.
    GTMembersDropDownViewController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username_dropdown_menu = null;
    target.balanceBonus = null;
    target.balanceWithdrawable = null;
    target.balanceTotal = null;
    target.pinSwitch = null;
    target.fingerprintSwitch = null;
    target.authSwitchArea = null;
    target.pinSwitchArea = null;
    target.fingerprintSwitchArea = null;

    // Removing each listener breaks the button's reference to the anonymous listener that holds
    // target.
    view2131689841.setOnClickListener(null);
    view2131689841 = null;
    view2131689885.setOnClickListener(null);
    view2131689885 = null;
    view2131689887.setOnClickListener(null);
    view2131689887 = null;
    view2131689889.setOnClickListener(null);
    view2131689889 = null;
    view2131689890.setOnClickListener(null);
    view2131689890 = null;
    view2131689902.setOnClickListener(null);
    view2131689902 = null;
  }
}
