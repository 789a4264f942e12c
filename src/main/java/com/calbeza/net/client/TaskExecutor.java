/*
 * Lets a command start or cancel its background request without knowing the task class.
 */
package com.calbeza.net.client;

public interface TaskExecutor {
    void cancelTask(boolean mayInterruptIfRunning);

    void executeTask(String url);

    void executeTask(String url, boolean mockRequest);
}
