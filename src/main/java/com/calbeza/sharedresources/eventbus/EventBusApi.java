/*
 * Operations on an event bus: posting events immediately, after a delay or as sticky, removing
 * sticky events, and registering or checking Subscriber objects.
 */
package com.calbeza.sharedresources.eventbus;

public interface EventBusApi {

    boolean isRegistered(Subscriber s);

    void post(Event event);

    void post(Event event, int delay);

    void postSticky(Event event);

    void register(Subscriber s);

    void removeAllStickyEvents();

    void removeStickyEvent(Event event);

    void unregister(Subscriber s);

}
