/*
 * Binds the inactivity alert's logout-time text and its three buttons into the activity's fields
 * and routes each button's clicks to its own click method. unbind undoes all of it once and throws
 * on a repeat call.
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

public class InactivityAlertActivity_ViewBinding implements Unbinder {
  private InactivityAlertActivity target;

  private View changeInactivityTimeView;

  private View remainLoggedInView;

  private View logoutView;

  /**
   * The activity form binds against the window's decor view, so lookups search the whole window.
   */
  public InactivityAlertActivity_ViewBinding(InactivityAlertActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InactivityAlertActivity_ViewBinding(final InactivityAlertActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail, quoting the given description, when an id is missing from the layout.
    target.textViewYouWillBeLoggedOutAt = Utils.findRequiredViewAsType(source, AuthResources.id.txtViewYouWillBeLoggedOutAt, "field 'textViewYouWillBeLoggedOutAt'", TextView.class);
    // Each button is both a field and a click target, so the found view is cast for the field and
    // also kept for unbinding.
    view = Utils.findRequiredView(source, AuthResources.id.btnChangeInactivityTime, "field 'changeInactivityTimeButton' and method 'onClickChangeInactivityTimeButton'");
    target.changeInactivityTimeButton = Utils.castView(view, AuthResources.id.btnChangeInactivityTime, "field 'changeInactivityTimeButton'", Button.class);
    changeInactivityTimeView = view;
    // Each button gets its own listener that calls only its own method, so the three are
    // independent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangeInactivityTimeButton();
      }
    });
    view = Utils.findRequiredView(source, AuthResources.id.btn365_RemainLoggedIn, "field 'remainLoggedInButton' and method 'onClickRemainLoggedInButton'");
    target.remainLoggedInButton = Utils.castView(view, AuthResources.id.btn365_RemainLoggedIn, "field 'remainLoggedInButton'", LoadingButton.class);
    remainLoggedInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRemainLoggedInButton();
      }
    });
    view = Utils.findRequiredView(source, AuthResources.id.btn365_Logout, "field 'logoutButton' and method 'onClickLogoutButton'");
    target.logoutButton = Utils.castView(view, AuthResources.id.btn365_Logout, "field 'logoutButton'", LoadingButton.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogoutButton();
      }
    });
  }

  @Override
  public void unbind() {
    InactivityAlertActivity target = this.target;
    // The target is nulled on the first call, so a second unbind stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewYouWillBeLoggedOutAt = null;
    target.changeInactivityTimeButton = null;
    target.remainLoggedInButton = null;
    target.logoutButton = null;

    // Listeners are detached so that no click reaches the activity after its fields have been
    // cleared.
    changeInactivityTimeView.setOnClickListener(null);
    changeInactivityTimeView = null;
    remainLoggedInView.setOnClickListener(null);
    remainLoggedInView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
