/*
 * Holds a replaceable process-wide instance that forwards each bus call to an injected
 * EventBusApi. Until injectEventBus is given a non-null delegate, every other call is ignored:
 * posts and removals do nothing and isRegistered returns false. register and unregister consult
 * the delegate's isRegistered first, so registering twice or unregistering an unknown subscriber
 * never reaches the delegate. set swaps the shared instance, and a newly set instance has its own
 * delegate, which must be injected separately.
 */
package com.calbeza.sharedresources.eventbus;

/**
 * This class interfaces with the EventBus implementation
 * <p>
 * The Singleton {@link #api} delegates method calls to the {@link #eventBusApi} implementation
 */
public final class EventBusManager implements ConfigurableEventBusApi {

    /**
     * Returned by both get and getConfig; reassigning it through set changes what later callers
     * receive, while references already obtained keep pointing at the old instance.
     */
    protected static EventBusManager api = new EventBusManager();

    public static EventBusManager get() {
        return api;
    }

    public static EventBusConfig getConfig() {
        return api;
    }

    public static void set(EventBusManager eventBusManager) {
        EventBusManager.api = eventBusManager;
    }

    private EventBusApi eventBusApi = null;

    /**
     * Guards every forwarding method; injecting null puts the manager back into the do-nothing
     * state.
     */
    private boolean isValid() {
        return eventBusApi != null;
    }

    @Override
    public final void injectEventBus(EventBusApi api) {
        eventBusApi = api;
    }

    @Override
    public final boolean isRegistered(Subscriber s) {
        return isValid() && eventBusApi.isRegistered(s);
    }

    @Override
    public final void post(Event event) {
        if (isValid()) {
            eventBusApi.post(event);
        }
    }

    @Override
    public final void post(Event event, int delay) {
        if (isValid()) {
            eventBusApi.post(event, delay);
        }
    }

    @Override
    public final void postSticky(Event event) {
        if (isValid()) {
            eventBusApi.postSticky(event);
        }
    }

    @Override
    public final void register(Subscriber s) {
        if (isValid() && !eventBusApi.isRegistered(s)) {
            eventBusApi.register(s);
        }
    }

    @Override
    public final void removeAllStickyEvents() {
        if (isValid()) {
            eventBusApi.removeAllStickyEvents();
        }
    }

    @Override
    public final void removeStickyEvent(Event event) {
        if (isValid()) {
            eventBusApi.removeStickyEvent(event);
        }
    }

    @Override
    public final void unregister(Subscriber s) {
        if (isValid() && eventBusApi.isRegistered(s)) {
            eventBusApi.unregister(s);
        }
    }

}
