/*
 * Type the bus registers; it also exposes its own register and unregister methods.
 */
package com.calbeza.sharedresources.eventbus;

public interface Subscriber {
    void register();
    void unregister();
}
