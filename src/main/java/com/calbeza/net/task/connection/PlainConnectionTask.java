/*
 * Sends a plain GET through the base task's URLConnection flow; it adds nothing to the connection
 * set up there.
 */
package com.calbeza.net.task.connection;

import com.calbeza.net.client.CommandCallback;

import java.net.URLConnection;

public final class PlainConnectionTask extends BaseConnectionTask {

    public PlainConnectionTask(CommandCallback base) {
        super(base);
    }

    @Override
    void setupSpecifics(URLConnection connection) {
        // No extra setup needed for GET requests
    }
}
