/*
 * Callbacks a session listener implements: request start and finish, an authentication trigger,
 * logout, and the stages of the reality-check and inactivity alerts, including a countdown in
 * seconds.
 */
package com.calbeza.auth;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.user.UserAccount;

public interface SessionDelegate {

    void sessionRequestStarted();

    void sessionRequestFinished(UserAccount clientUser, AuthError error);

    void onAuthenticateTriggered();

    void loggedOut();

    void realityChecksAlertWillDisplay();

    void realityChecksTimerIncremented(int secondsUntilExpiry);

    void realityChecksContinued();

    void inactivityAlertWillDisplay();

    void inactivityAlertContinued();

}
