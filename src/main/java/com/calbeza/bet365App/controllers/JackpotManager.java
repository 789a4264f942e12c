/*
 * Keeps a map of progressive jackpots fresh and drives jackpot displays through registered
 * listeners. setupProgressiveTimer sends a request at once and starts a handler loop that ticks
 * every second. Each tick adds a fixed increment to every listener and sends a new request once
 * more than 30 seconds have passed since the last one. A successful response replaces the whole
 * map and tells each listener to reset, and stopRequests ends the loop.
 */
package com.calbeza.bet365App.controllers;

import android.os.Handler;

import com.calbeza.bet365App.requests.GTProgressiveRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JackpotManager implements GTProgressiveRequest.ProgressiveRequestListener {

    public interface JackpotListener {
        void resetJackpot(final Double resetValue);
        void resetJackpot();
        void incrementJackpot(final Double increment);
    }

    /**
     * Added on every one-second tick, so a listener sees about 0.9 over one 30-second refresh
     * period.
     */
    private static final Double JACKPOT_DEFAULT_INCREMENT = 0.03d;
    private static final int JACKPOT_TIMER = 30 * 1000;

    private static final int DELAY_100MS = 100;
    private static final int DELAY_1S = 1000;

    /**
     * Created lazily by getSharedInstance. setSingleton replaces the shared instance, and passing
     * null makes the next call create a new one.
     */
    private static JackpotManager singleton = null;
    public static void setSingleton(JackpotManager singleton) {
        JackpotManager.singleton = singleton;
    }
    public static JackpotManager getSharedInstance() {
        if (singleton == null) singleton = new JackpotManager();
        return singleton;
    }

    private final Handler handler = new Handler();
    private Map<String, Double> latestJackpots = new HashMap<>();
    private List<JackpotListener> jackpotListeners = new ArrayList<>();

    private long jackpotRequestDate;
    private final Runnable progressiveRequestRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: with a request at 0 ms, the first tick later than 30000 ms sends the next
            // request and moves jackpotRequestDate to that tick's time.
            long nextRequestTime = jackpotRequestDate + JACKPOT_TIMER;
            long now = System.currentTimeMillis();
            if (now > nextRequestTime) {
                new GTProgressiveRequest(JackpotManager.this).exec();
                jackpotRequestDate = now;
            }
            incrementJackpots();
            handler.postDelayed(this, DELAY_1S);
        }
    };


    private JackpotManager() { }

    public final void addJackpotListener(JackpotListener listener) {
        // Listeners equal to one already held are ignored, so each listener gets at most one call
        // per tick.
        if (!isListening(listener)) jackpotListeners.add(listener);
    }
    public final void clearJackpotListeners() {
        jackpotListeners.clear();
    }

    private void incrementJackpots() {
        for (JackpotListener listener : jackpotListeners)
            listener.incrementJackpot(JACKPOT_DEFAULT_INCREMENT);
    }

    public final boolean isListening(JackpotListener listener) {
        return jackpotListeners.contains(listener);
    }

    /**
     * Null for an unknown id and before the first successful response.
     */
    public final Double jackpotForGameId(String id) {
        return latestJackpots.get(id);
    }

    @Override
    public final void jackpotRequestFailed() {

    }

    @Override
    public final void jackpotRequestSuccess(Map<String, Double> response) {
        latestJackpots = response;
        resetJackpots();
    }

    public final void removeJackpotListener(JackpotListener listener) {
        jackpotListeners.remove(listener);
    }

    private void resetJackpots() {
        for (JackpotListener listener : jackpotListeners)
            listener.resetJackpot();
    }

    public final void setupProgressiveTimer() {
        jackpotRequestDate = System.currentTimeMillis();
        new GTProgressiveRequest(this).exec();
        // Removing any pending tick first keeps a single loop running when setup is called again;
        // the first tick follows after 100 ms.
        handler.removeCallbacks(progressiveRequestRunnable);
        handler.postDelayed(progressiveRequestRunnable, DELAY_100MS);
    }

    public final void stopRequests() {
        handler.removeCallbacks(progressiveRequestRunnable);
    }
}
