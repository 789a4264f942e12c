/*
 * Empty marker type; only its implementations are accepted by the bus methods.
 */
package com.calbeza.sharedresources.eventbus;

public interface Event {}
