/*
 * Implements EventBusApi on a greenrobot EventBus that is built lazily on first use, one per
 * wrapper instance. The bus is configured to rethrow exceptions from subscriber methods to the
 * posting thread instead of only logging them. Every method goes through the synchronized get, so
 * concurrent first calls still create a single bus.
 */
package com.calbeza.sharedresources.eventbus;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

public final class EventBusWrapper implements EventBusApi {

    private EventBus eventBus;

    private synchronized EventBus get() {
        if (eventBus == null) {
            EventBusBuilder builder = EventBus.builder();
            builder.throwSubscriberException(true);
            eventBus = builder.build();
        }

        return eventBus;
    }

    @Override
    public final boolean isRegistered(Subscriber s) {
        return get().isRegistered(s);
    }

    @Override
    public final void post(final Event event) {
        get().post(event);
    }

    @Override
    public final void post(final Event event, int delay) {
        // Runs on the main thread's Looper after delay milliseconds, so the event goes out later
        // even if the caller's thread has no Looper of its own.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                get().postSticky(event);
            }
        }, delay);
    }

    @Override
    public final void postSticky(Event event) {
        get().postSticky(event);
    }

    @Override
    public final void register(Subscriber s) {
        // Skips registration when already registered, since greenrobot throws on registering the
        // same subscriber twice.
        if(!get().isRegistered(s)) {
            get().register(s);
        }
    }

    @Override
    public final void removeAllStickyEvents() {
        // Clears while holding the sticky map's monitor, so code synchronized on it sees no
        // partial clear.
        get().removeAllStickyEvents();
    }

    @Override
    public final void removeStickyEvent(Event event) {
        get().removeStickyEvent(event);
    }

    @Override
    public final void unregister(Subscriber s) {
        get().unregister(s);
    }

}
