package com.calbeza.net.api;

/**
 * Receives the outcome of an ICommand on the main thread, and the retry asked for from the retry
 * dialog.
 */
public interface ICommandListener {

    void onFinished(ICommand command);

    void retry();
}
