/*
 * Base for every request: it holds a command taken from CommandFactory when the object is created
 * and receives that command's completion as its listener. Subclasses supply the URL and how to
 * execute.
 */
package com.calbeza.bet365App.requests;

import com.calbeza.net.api.CommandFactory;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.api.ICommandListener;

abstract public class CmdRequest implements ICommandListener {
    protected ICommand command = CommandFactory.getCmd();

    abstract String getUrl();
    abstract void exec();

    public void cancel() {
        if (command != null) {
            command.cancel(true);
        }
    }

    @Override
    public void retry() {
        // Cancels the in-flight call and re-registers as listener, then runs exec again; exec
        // still runs when command is null.
        if (command != null) {
            command.cancel(true);
            command.setListener(this);
        }

        exec();
    }
}
