/*
 * Holds four integer session-timing values filled from a key-to-integer map. Getters, setters and
 * one-step counters let callers adjust the logged-in duration and the alert countdown between
 * updates, and nothing in the class runs on its own timer.
 */
package com.calbeza.auth.user;

import java.util.Map;

public final class SessionTimerState {

    private int interval = 0;
    private int loggedInDuration = 0;
    private int timeToNextAlert = 0;
    private int logoutTimeout = 0;

    /**
     * Has no lower bound, so repeated calls take the value below zero.
     */
    public final void decrementTimeToNextAlert() {
        timeToNextAlert--;
    }

    public final int getInterval() {
        return interval;
    }

    public final int getLoggedInDuration() {
        return loggedInDuration;
    }

    public final int getLogoutTimeout() {
        return logoutTimeout;
    }

    public final int getTimeToNextAlert() {
        return timeToNextAlert;
    }

    public final void incrementLoggedInDuration() {
        loggedInDuration++;
    }

    public final void setInterval(int i) {
        interval = i;
    }

    public final void setLoggedInDuration(int ld) {
        loggedInDuration = ld;
    }

    final void setLogoutTimeout(int timeout) {
        logoutTimeout = timeout;
    }

    public final void setTimeToNextAlert(int t) {
        timeToNextAlert = t;
    }

    /**
     * Any absent key resets its field to 0, so every update replaces all four values. "TU" is the
     * same key SessionExpiryTimer reads as its seconds until expiry, though that class uses -1
     * instead of 0 for a missing value.
     */
    public final void update(Map<String, Integer> data) {
        interval = data.containsKey("I") ? data.get("I") : 0;
        loggedInDuration = data.containsKey("LT") ?
                data.get("LT") : 0;
        timeToNextAlert = data.containsKey("TU") ?
                data.get("TU") : 0;
        logoutTimeout = data.containsKey("LTO") ? data.get("LTO") : 0;
    }
}
