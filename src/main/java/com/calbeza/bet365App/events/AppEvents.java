/*
 * Event types for the shared event bus: five are empty markers whose class is the whole message,
 * AlertTimeout carries one value, and UserError pairs a user account with an authentication error.
 */
package com.calbeza.bet365App.events;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.sharedresources.eventbus.Event;

public final class AppEvents
{
    public final static class Reset implements Event
    {
    }

    final public static class Heartbeat implements Event {}

    final public static class Refresh implements Event {}

    final public static class LogoutRequested implements Event {}

    final public static class Dismiss implements Event {}

    final public static class AlertTimeout implements Event
    {
        /**
         * Mutable and set by no constructor, so it reads 0 unless the poster assigns it.
         */
        public int timeToNextAlert;
    }
    final public static class UserError implements Event
    {
        public UserAccount user;
        public AuthError error;

        public UserError(UserAccount user, AuthError error)
        {
            this.user = user;
            this.error = error;
        }
    }
}
