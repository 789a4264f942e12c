/*
 * Sends the URL plus the subclass-built parameter string as a POST, with this request registered
 * as the listener for completion.
 */
package com.calbeza.bet365App.requests;

abstract public class CmdPostRequest extends CmdRequest {
    @Override
    public void exec() {
        command.setListener(this);
        command.execPost(getUrl(), getParams());
    }
    abstract String getParams();
}
