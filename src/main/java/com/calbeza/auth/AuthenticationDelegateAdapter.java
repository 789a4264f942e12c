/*
 * Implements each AuthenticationDelegate callback with an empty body, so a subclass overrides only
 * the callbacks it needs and the others do nothing.
 */
package com.calbeza.auth;

import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.user.UserAccount;

public class AuthenticationDelegateAdapter implements AuthenticationDelegate {

    @Override
    public void authenticationTappedLostLogin() {

    }

    @Override
    public void authenticationTappedJoin() {

    }

    @Override
    public void authenticationDidFinish(UserAccount clientUser) {

    }

    @Override
    public void authenticationDidFail(AuthError authError) {

    }

    @Override
    public void authenticationDidFinishLogin(UserAccount userAccount, Completion completion) {

    }

}
