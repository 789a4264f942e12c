/*
 * Connects the login dialog's views to its fields and handlers. The constructor looks up each
 * required view in the inflated layout, stores it on the controller, and attaches click,
 * editor-action and text-change listeners that call the controller's annotated methods. It keeps
 * the views that carry listeners, and the two text watchers, so they can be detached later. unbind
 * reverses this and can run once: it clears the controller's view fields and removes every
 * listener it added.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbeza.auth.AuthResources;
import com.calbeza.auth.ui.views.EditBoxX;
import com.calbeza.auth.ui.views.ImgCheckbox;
import com.calbeza.auth.ui.views.LoadingButton;
import com.calbeza.auth.ui.views.PasswordBoxX;

public class LoginViewController_ViewBinding implements Unbinder {
  /**
   * The controller being bound; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private LoginViewController target;

  /**
   * Views that received listeners, kept so unbind can detach the listeners without looking the
   * views up again.
   */
  private View lostLoginButtonView;
  private View loginButtonView;
  private View cancelButtonView;
  private View joinNowButtonView;
  private View passwordInputView;
  private TextWatcher passwordTextWatcher;
  private View usernameInputView;
  private TextWatcher usernameTextWatcher;

  /**
   * Views are looked up in the given source view, which has to be the inflated login layout; a
   * missing view or one of the wrong type fails with the quoted description.
   */
  public LoginViewController_ViewBinding(final LoginViewController target, View source) {
    this.target = target;

    View view;
    target.userNameInput = Utils.findRequiredViewAsType(source, AuthResources.id.username_input, "field 'userNameInput'", EditBoxX.class);
    target.notRecognisedLayout = Utils.findRequiredViewAsType(source, AuthResources.id.not_recognised, "field 'notRecognisedLayout'", LinearLayout.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, AuthResources.id.password_input, "field 'passwordInput'", PasswordBoxX.class);
    // Views that get a click handler are looked up once and kept both as a typed field on the
    // controller and as a plain View here.
    view = Utils.findRequiredView(source, AuthResources.id.btnLostLogin, "field 'lostLoginButton' and method 'onClickLostLoginButton'");
    target.lostLoginButton = Utils.castView(view, AuthResources.id.btnLostLogin, "field 'lostLoginButton'", Button.class);
    lostLoginButtonView = view;
    // The debouncing listener lets through only one click of a quick burst, so a double tap cannot
    // start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLostLoginButton();
      }
    });
    view = Utils.findRequiredView(source, AuthResources.id.btnLogin, "field 'loginButton' and method 'onClickLoginButton'");
    target.loginButton = Utils.castView(view, AuthResources.id.btnLogin, "field 'loginButton'", LoadingButton.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoginButton();
      }
    });
    view = Utils.findRequiredView(source, AuthResources.id.btnCancel, "field 'cancelButton' and method 'onClickCancelButton'");
    target.cancelButton = Utils.castView(view, AuthResources.id.btnCancel, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelButton();
      }
    });
    view = Utils.findRequiredView(source, AuthResources.id.btnJoinNow, "field 'joinNowButton' and method 'onClickJoinNowButton'");
    target.joinNowButton = Utils.castView(view, AuthResources.id.btnJoinNow, "field 'joinNowButton'", Button.class);
    joinNowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickJoinNowButton();
      }
    });
    target.keepMeLoggedInCheckbox = Utils.findRequiredViewAsType(source, AuthResources.id.chkBoxKeepMeLoggedIn, "field 'keepMeLoggedInCheckbox'", ImgCheckbox.class);
    target.loginTextView = Utils.findRequiredViewAsType(source, AuthResources.id.txtViewLogin, "field 'loginTextView'", TextView.class);
    // The password edit text gets two hooks: an editor-action listener for the login key, and a
    // watcher that calls afterPasswordInput after every change.
    view = Utils.findRequiredView(source, AuthResources.id.editTxtPassword, "method 'passwordEditorAction' and method 'afterPasswordInput'");
    passwordInputView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.passwordEditorAction(p1, p2);
      }
    });
    // Only afterTextChanged forwards to the controller; the other two callbacks do nothing.
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterPasswordInput();
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    // The username watcher is added the same way and calls afterUsernameInput, which empties the
    // password field.
    view = Utils.findRequiredView(source, AuthResources.id.editTxt, "method 'afterUsernameInput'");
    usernameInputView = view;
    usernameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterUsernameInput();
      }
    };
    ((TextView) view).addTextChangedListener(usernameTextWatcher);
  }

  @Override
  public void unbind() {
    LoginViewController target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameInput = null;
    target.notRecognisedLayout = null;
    target.passwordInput = null;
    target.lostLoginButton = null;
    target.loginButton = null;
    target.cancelButton = null;
    target.joinNowButton = null;
    target.keepMeLoggedInCheckbox = null;
    target.loginTextView = null;

    // Listeners are detached so the views no longer hold the controller after unbinding, and the
    // watchers are removed using the same instances that were added.
    lostLoginButtonView.setOnClickListener(null);
    lostLoginButtonView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    joinNowButtonView.setOnClickListener(null);
    joinNowButtonView = null;
    ((TextView) passwordInputView).setOnEditorActionListener(null);
    ((TextView) passwordInputView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordInputView = null;
    ((TextView) usernameInputView).removeTextChangedListener(usernameTextWatcher);
    usernameTextWatcher = null;
    usernameInputView = null;
  }
}
