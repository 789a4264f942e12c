package com.calbeza.auth;

import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.user.UserAccount;

/**
 * Receives the authentication outcome and the taps on the join and lost-login options.
 * AuthenticationDelegateAdapter gives empty defaults for all of these methods.
 */
public interface AuthenticationDelegate {

    /**
     * Notify that the lost login option was tapped
     */
    void authenticationTappedLostLogin();

    /**
     * Notify that the join option was tapped
     */
    void authenticationTappedJoin();

    /**
     * Notify that authentication is complete
     *
     * @param clientUser the authenticated user
     */
    void authenticationDidFinish(UserAccount clientUser);

    /**
     * Notify the delegate that authentication has failed here, an error will be provided with the reason
     *
     * @param error the reason the authentication failed
     */
    void authenticationDidFail(final AuthError error);

    /**
     * Notifies the delegate that login has finished.
     *
     * @param userAccount the logged in user
     * @param completion completion handed to the delegate
     */
    void authenticationDidFinishLogin(UserAccount userAccount, Completion completion);
}
