/*
 * Lets a delegate event bus be supplied to an object after construction.
 */
package com.calbeza.sharedresources.eventbus;

public interface EventBusConfig {
    void injectEventBus(EventBusApi api);
}
