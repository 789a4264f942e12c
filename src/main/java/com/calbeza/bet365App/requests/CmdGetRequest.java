/*
 * Sends the request's URL as a GET through the shared command, with this request registered as the
 * listener, and does nothing when no command exists.
 */
package com.calbeza.bet365App.requests;

abstract class CmdGetRequest extends CmdRequest {
    @Override
    public void exec() {
        if (command != null) {
            command.setListener(this);
            command.executeGet(getUrl());
        }
    }
}
