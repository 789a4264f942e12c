/*
 * Event types posted on the authentication layer's internal event bus, all tagged with the empty
 * SessionEvent marker so they share one type. Most carry no data and signal by their class alone;
 * two carry a payload.
 */
package com.calbeza.auth;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.user.UserAccount;

public final class SessionEvents {

    public interface SessionEvent {}

    public static final class AuthenticationDidFailEvent implements SessionEvent {}

    public static final class InactivityAlertDueEvent implements SessionEvent {}

    /**
     * Carries the outcome of a session request; the user and the error are stored as given in
     * public, non-final fields, so a receiver reads both from the same event.
     */
    public static final class SessionRequestFinishedEvent implements SessionEvent {
        public UserAccount user;
        public AuthError error;
        public SessionRequestFinishedEvent(UserAccount clientUser, AuthError error) {
            this.user = clientUser;
            this.error = error;
        }
    }

    public static final class LoggedOutEvent implements SessionEvent {}

    /**
     * ActivityTracker posts ForegroundEvent on the first regular activity start and
     * BackgroundEvent when its started-activity stack empties.
     */
    public static final class ForegroundEvent implements SessionEvent {}

    public static final class BackgroundEvent implements SessionEvent {}

    public static final class InactivityExpiredEvent implements SessionEvent {}

    /**
     * The remaining seconds are fixed at construction, unlike the mutable fields of
     * SessionRequestFinishedEvent.
     */
    public static final class InactivityTimeUpdatedEvent implements SessionEvent {
        public final int secondsUntilExpiry;
        public InactivityTimeUpdatedEvent(int secondsUntilExpiry) {
            this.secondsUntilExpiry = secondsUntilExpiry;
        }
    }

    public static final class InactivityAlertWillDisplayEvent implements SessionEvent {}

    public static final class RealityChecksAlertWillCloseEvent implements SessionEvent {}

    public static final class InactivityAlertContinuedEvent implements SessionEvent {}

    public static final class SessionRequestStartedEvent implements SessionEvent {}

    /**
     * ActivityTracker posts this when the display rotation differs from the one seen at the last
     * resume.
     */
    public static final class ScreenOrientationChangedEvent implements SessionEvent {}

    public static final class RealityChecksContinueFailedEvent implements SessionEvent {}

    public static final class InactivityAlertResetEvent implements SessionEvent {}

}
