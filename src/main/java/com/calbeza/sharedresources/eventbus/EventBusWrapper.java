package com.calbeza.sharedresources.eventbus;

import android.os.Handler;
import android.os.Looper;

public final class EventBusWrapper implements EventBusApi {

    private org.greenrobot.eventbus.c eventBus;

    /**
     * Builds the bus once on first use and reuses it for every later call on this wrapper.
     */
    private org.greenrobot.eventbus.c get() {
        if (eventBus == null) {
            org.greenrobot.eventbus.d builder = org.greenrobot.eventbus.c.a();
            builder.e = true;
            eventBus = builder.a();
        }

        return eventBus;
    }

    @Override
    public final boolean isRegistered(Subscriber s) {
        return get().b(s);
    }

    @Override
    public final void post(final Event event) {
        get().d(event);
    }

    /**
     * The delay is in milliseconds, and the post runs later on the main thread.
     */
    @Override
    public final void post(final Event event, int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                get().e(event);
            }
        }, delay);
    }

    @Override
    public final void postSticky(Event event) {
        get().e(event);
    }

    @Override
    public final void register(Subscriber s) {
        if(!get().b(s)) {
            get().a(s);
        }
    }

    @Override
    public final void removeAllStickyEvents() {
        org.greenrobot.eventbus.c bus = get();
        // Clears while holding that object's monitor, so code synchronized on it sees no partial
        // clear.
        synchronized (bus.b) {
            bus.b.clear();
        }
    }

    @Override
    public final void removeStickyEvent(Event event) {
        get().f(event);
    }

    @Override
    public final void unregister(Subscriber s) {
        get().c(s);
    }

}
