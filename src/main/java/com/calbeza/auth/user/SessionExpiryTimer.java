/*
 * Turns a server-supplied seconds-until-expiry value into two delayed main-thread messages: one
 * fires when the session expires, the other sixty seconds earlier. Each message posts a session
 * event through AuthenticationManager's internal event bus. updateData stores the value and its
 * wall-clock expiry time, then calls reschedule, which first clears pending messages so only one
 * pair is queued. The Handler is static, so all instances share it, and stop or cancel calls also
 * remove messages queued by any other instance.
 */
package com.calbeza.auth.user;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.SessionEvents;
import com.calbeza.sharedresources.Utils;

import java.util.Map;

public final class SessionExpiryTimer {

    public static final long ONE_SECOND_MS = 1000;

    public static final int INACTIVITY_SECONDS_TO_SHOW_ALERT = 60;
    private static final int ID_EXPIRED = 0;
    private static final int ID_DISPLAY_ALERT = 1;
    /**
     * Bound to the main looper, so the events are posted on the UI thread whichever thread
     * scheduled the messages.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case ID_EXPIRED:
                    postEvent(new SessionEvents.InactivityExpiredEvent());
                    break;
                case ID_DISPLAY_ALERT:
                    postEvent(new SessionEvents.InactivityAlertDueEvent());
                    break;
            }
        }
    };
    private int secondsUntilExpiry;
    private String expiryTime;

    private static void postEvent(SessionEvents.SessionEvent event) {
        AuthenticationManager.get().internalEventBusPost(event);
    }

    public final void cancelPendingExpiry() {
        handler.removeMessages(ID_EXPIRED);
    }

    public final void cancelPendingShowAlert() {
        handler.removeMessages(ID_DISPLAY_ALERT);
    }

    public final String getExpiryTime() {
        return expiryTime;
    }

    public final int getSecondsUntilExpiry() {
        return secondsUntilExpiry;
    }

    public final void reschedule() {
        stop();

        // Delay is whole seconds scaled to milliseconds; for example, 300 seconds queues expiry at
        // 300000 ms.
        handler.sendEmptyMessageDelayed(ID_EXPIRED, ONE_SECOND_MS * secondsUntilExpiry);

        // The "should show alert" timer
        if (secondsUntilExpiry > INACTIVITY_SECONDS_TO_SHOW_ALERT) {
            handler.sendEmptyMessageDelayed(ID_DISPLAY_ALERT, ONE_SECOND_MS * (secondsUntilExpiry - INACTIVITY_SECONDS_TO_SHOW_ALERT));
        } else {
            postEvent(new SessionEvents.InactivityAlertWillDisplayEvent());
        }
    }

    public final void stop() {
        handler.removeMessages(ID_EXPIRED);
        handler.removeMessages(ID_DISPLAY_ALERT);
    }

    public final void updateData(Map<String, Integer> data) {
        // Cleared first, so a missing or negative "TU" leaves -1 and skips everything below,
        // keeping the previous expiry time and any queued messages.
        secondsUntilExpiry = -1;

        int timeUntil = data.containsKey("TU") ?
                data.get("TU") : -1;

        if (timeUntil >= 0) {
            secondsUntilExpiry = timeUntil;

            postEvent(new SessionEvents.InactivityTimeUpdatedEvent(secondsUntilExpiry));

            // Get the current time, add the value to it, and store it.
            expiryTime = Utils.getFormattedTimeFromNowDatePlusSeconds(secondsUntilExpiry);

            reschedule();
        }
    }
}
