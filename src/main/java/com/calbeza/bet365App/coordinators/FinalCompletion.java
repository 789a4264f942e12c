package com.calbeza.bet365App.coordinators;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.user.UserAccount;

/**
 * completion handler for log in view controllers
 *
 */
public interface FinalCompletion {
    /**
     * AuthCoordinator passes the account's authenticated flag here and always a null error.
     */
    void completion(boolean loginSuccessful, UserAccount user, AuthError error);
}
