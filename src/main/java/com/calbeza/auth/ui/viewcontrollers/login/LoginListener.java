/*
 * Callbacks through which a login screen reports success, failure with an AuthError, fallback,
 * cancel and taps on its links.
 */
package com.calbeza.auth.ui.viewcontrollers.login;

import com.calbeza.auth.error.AuthError;

public interface LoginListener {

    void loginDidAuthenticateUser();

    void loginDidFail(AuthError error);

    void loginDidRequestFallback();

    void loginDidCancel();

    void loginTappedForgotPasscode();

    void loginTappedJoin();

    void loginTappedLostLogin();
}
