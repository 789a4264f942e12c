/*
 * Keeps a bingo schedule fresh on an Android Handler. setupBingoScheduleTimer sends one schedule
 * request at once, then posts a runnable after 500 ms. That runnable reposts itself every second,
 * and on each pass it sends a new request if more than 30 seconds have passed since the last one
 * and ticks the delegate's adapter. The delegate is held weakly, so once it is collected the loop
 * keeps running but does nothing. stopRequests removes the pending runnable, which ends the loop.
 */
package com.calbeza.bet365App.managers;

import android.os.Handler;

import com.calbeza.bet365App.config.BingoScheduleAdapter;
import com.calbeza.bet365App.requests.GTBingoScheduleRequest;
import com.calbeza.bet365App.requests.RequestFactory;

import java.lang.ref.WeakReference;

public final class BingoScheduleTimer {
    private static final int SCHEDULE_REQUEST_INTERVAL = 30 * 1000;
    private static final int SCHEDULE_INITIAL_DELAY = 500;
    private static final int SCHEDULE_TICK_INTERVAL = 1000;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, so this timer must
     * be built on a looper thread such as the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Held weakly so the timer does not keep the delegate alive.
     */
    private WeakReference<GTBingoScheduleRequest.BingoScheduleRequestDelegate> delegateWR;

    private long scheduleRequestDate;

    private final Runnable scheduleRequestRunnable = new Runnable() {
        @Override
        public void run() {
            boolean needRequest = false;
            // With the last request at t=0, requestDate is 30000, and a request fires on the first
            // tick where the current time is strictly greater than 30000.
            long requestDate = scheduleRequestDate + SCHEDULE_REQUEST_INTERVAL;
            final long currentTime = System.currentTimeMillis();

            GTBingoScheduleRequest.BingoScheduleRequestDelegate delegate = getScheduleRequestDelegate();
            if (delegate != null) {
                if (currentTime > requestDate) {
                    needRequest = true;
                }

                if (needRequest) {
                    GTBingoScheduleRequest scheduleRequest = getBingoScheduleRequest(delegate);
                    scheduleRequest.exec();
                    // The 30-second window restarts from this tick, not from when the response
                    // arrives.
                    scheduleRequestDate = currentTime;
                }

                BingoScheduleAdapter adapter = delegate.getAdapter();
                if (adapter != null) {
                    adapter.tickScheduleData();
                }
            }
            // Reposted on every pass, even with no delegate, so only stopRequests ends the loop.
            handler.postDelayed(this, SCHEDULE_TICK_INTERVAL);
        }
    };

    public BingoScheduleTimer(GTBingoScheduleRequest.BingoScheduleRequestDelegate delegate) {
        delegateWR = new WeakReference<>(delegate);
    }

    private GTBingoScheduleRequest getBingoScheduleRequest(GTBingoScheduleRequest.BingoScheduleRequestDelegate delegate) {
        return RequestFactory.get().getBingoScheduleRequest(delegate);
    }

    /**
     * Make a request for loading schedule initially. Then update it every 30 sec. Also tick the schedule
     * data every second.*
     */
    public final void setupBingoScheduleTimer() {
        // Stamping the current time here keeps the first pass of the runnable from sending a
        // second request right after the one below.
        scheduleRequestDate = System.currentTimeMillis();
        final GTBingoScheduleRequest.BingoScheduleRequestDelegate delegate = getScheduleRequestDelegate();
        if (delegate != null) {
            final GTBingoScheduleRequest bingoScheduleRequest = getBingoScheduleRequest(delegate);
            bingoScheduleRequest.exec();
        }
        // Removing first means repeated setup calls leave a single loop running instead of
        // stacking parallel ones.
        handler.removeCallbacks(scheduleRequestRunnable);
        handler.postDelayed(scheduleRequestRunnable, SCHEDULE_INITIAL_DELAY);
    }

    private GTBingoScheduleRequest.BingoScheduleRequestDelegate getScheduleRequestDelegate() {
        return delegateWR.get();
    }

    public final void stopRequests() {
        scheduleRequestDate = 0;
        handler.removeCallbacks(scheduleRequestRunnable);
    }
}
