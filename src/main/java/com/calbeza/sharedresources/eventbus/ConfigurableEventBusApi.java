/*
 * Combines the event-bus operations with the ability to inject a delegate bus.
 */
package com.calbeza.sharedresources.eventbus;

public interface ConfigurableEventBusApi extends EventBusApi, EventBusConfig{
}
