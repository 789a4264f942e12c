/*
 * Keeps a list of bingo game rooms, counts their start times down once a second and tells the
 * widget host to redraw the list. setupBingoScheduleTimer sends a schedule request at once, then
 * after 500 ms starts a runnable that repeats every second. Each run sends a new request once more
 * than 30 s have passed since scheduleRequestDate, takes a second off each room, drops rooms under
 * 30 s and notifies AppWidgetManager. Request results come back through updateScheduleData, which
 * swaps in the new list. A screen-state receiver registered in the constructor pauses the loop
 * while the screen is off, and onDestroy unregisters it.
 */
package com.calbeza.bet365App.widget.bingoschedule;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.calbeza.bet365App.config.BingoScheduleAdapter;
import com.calbeza.bet365App.model.entities.GameRoom;
import com.calbeza.bet365App.requests.GTBingoScheduleRequest;
import com.calbeza.bet365App.requests.GTBingoScheduleRequest.BingoScheduleRequestDelegate;
import com.calbeza.bet365App.requests.RequestFactory;
import com.calbeza.bet365BingoApp.R;

import java.util.ArrayList;
import java.util.List;

public final class BingoScheduleManager implements BingoScheduleRequestDelegate {

    /**
     * updateScheduleData replaces this reference with the list the request hands over, and ticks
     * then change the rooms inside that list.
     */
    private List<GameRoom> gameList = new ArrayList<GameRoom>();
    /**
     * Milliseconds of the last request sent; stopRequests sets it to 0.
     */
    private long scheduleRequestDate;
    private static final int SCHEDULE_INITIAL_DELAY = 500;
    private static final int SCHEDULE_TICK_INTERVAL = 1000;
    private static final int SCHEDULE_REQUEST_INTERVAL = 30000;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the runnable and
     * every tick run there.
     */
    private final Handler handler = new Handler();
    private DataChangedListener notifierDelegate;
    private Context context;


    /**
     * While the screen is off nothing ticks, so countdowns stand still. Turning the screen on
     * restarts the loop with a fresh request.
     */
    BroadcastReceiver bingoWidgetScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch(intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    cancelBingoScheduleTimer();
                    break;
                case Intent.ACTION_SCREEN_ON:
                    setupBingoScheduleTimer();
                    break;
            }
        }
    };

    public BingoScheduleManager(Context con) {
        this.context = con;

        // registers a receiver for screen state change events
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        con.registerReceiver(bingoWidgetScreenStateReceiver, filter);
    }

    final void cancelBingoScheduleTimer() {
        this.stopRequests();
    }

    @Override
    public BingoScheduleAdapter getAdapter() {
        return null;
    }

    protected GTBingoScheduleRequest getBingoScheduleRequest(BingoScheduleRequestDelegate bingoScheduleRequestDelegate) {
        return RequestFactory.get().getBingoScheduleRequest(bingoScheduleRequestDelegate);
    }

    public BingoScheduleRequestDelegate getDelegate() {
        return this;
    }

    public List<GameRoom> getGamesList() {
        return gameList;
    }

    public void onDestroy() {
        gameList.clear();
        this.stopRequests();
        context.unregisterReceiver(bingoWidgetScreenStateReceiver);
    }

    public void setNotifierDelegate(DataChangedListener notifyListener) {
        notifierDelegate = notifyListener;
    }

    /**
     * The time is recorded before the first tick at 500 ms, so that tick sees under 30 s elapsed
     * and sends no second request. Removing pending callbacks first keeps a single runnable chain
     * even if this is called twice, for example on repeated screen-on events.
     */
    public void setupBingoScheduleTimer() {
        scheduleRequestDate = System.currentTimeMillis();
        getBingoScheduleRequest(getDelegate()).exec();
        handler.removeCallbacks(scheduleRequestRunnable);
        handler.postDelayed(scheduleRequestRunnable, SCHEDULE_INITIAL_DELAY);
    }

    public void stopRequests() {
        scheduleRequestDate = 0;
        handler.removeCallbacks(scheduleRequestRunnable);
    }

    protected final Runnable scheduleRequestRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: a request at t=0 means ticks at 500, 1500 and so on; at 30500 ms now is
            // greater than 30000, so a request is sent and the date becomes 30500.
            long nextRequestDate = scheduleRequestDate + SCHEDULE_REQUEST_INTERVAL;
            long now = System.currentTimeMillis();

            if(now > nextRequestDate) {
                getBingoScheduleRequest(getDelegate()).exec();
                scheduleRequestDate = now;
            }

            tickScheduleData();
            // The runnable re-posts itself, so the chain ends only when stopRequests removes it.
            handler.postDelayed(this, SCHEDULE_TICK_INTERVAL);
        }
    };

    /**
     * Each call takes exactly one second off every room, whatever time has really passed. A room
     * at 30 s drops to 29 and is removed on that tick.
     */
    public void tickScheduleData() {
        List<GameRoom> roomsToRemove = new ArrayList<GameRoom>();

        for(GameRoom room : gameList) {
            room.setStartsInSeconds(room.getStartsInSeconds() - 1);
            if(room.getStartsInSeconds() < 30) {
                roomsToRemove.add(room);
            }
        }

        // Rooms are collected first and removed after the loop, because removing from the list
        // inside the for-each loop would throw ConcurrentModificationException.
        if(roomsToRemove.size() > 0) {
            gameList.removeAll(roomsToRemove);
        }

        // Tell the system to update any widgets instances with a new data set
        int[] ids = AppWidgetManager.getInstance(this.context).getAppWidgetIds(new ComponentName(this.context, WidgetProvider.class));
        // This makes the host re-query the factory's getCount and getViewAt, which read the list
        // changed above.
        AppWidgetManager.getInstance(this.context).notifyAppWidgetViewDataChanged(ids, R.id.widgetBingoListView);
    }

    @Override
    public void updateScheduleData(List<GameRoom> games) {
        gameList = games;
        notifierDelegate.onDataChanged();
    }
}
