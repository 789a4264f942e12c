package com.calbeza.net.api;

/**
 * A factory interface.
 */
public interface CommandProvider {

    /**
     * Sets up the command, before it is used.
     */
    ICommand setupCmd();
}
