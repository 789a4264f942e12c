/*
 * Declares the contract of a network command: timeout and trust-manager settings from
 * CommandConfig, GET and POST execution, cancellation, access to the result and status, a
 * listener, and error handling that can prompt the user to retry.
 */
package com.calbeza.net.api;

public interface ICommand extends CommandConfig {


    enum CommandStatus {

        kSuccess,

        kFailure,

        kNetworkError
    }

    void cancel(boolean mayInterruptIfRunning);

    void execPost(String url, String byteArray);

    void executeGet(String url);

    void executeGet(String url, boolean synchronous);

    /**
     * getResult
     *
     * @return - The result.
     */
    String getResult();

    /**
     * Returns the command status.
     *
     * @return - The command status
     */
    CommandStatus getStatus();

    void setListener(ICommandListener anEventListener);

    void setStatus(CommandStatus commandStatus);

    void setIfError(ActivityProvider aProvider);

    void promptUserForRetry();
}
