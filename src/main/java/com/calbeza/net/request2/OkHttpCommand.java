package com.calbeza.net.request2;

import android.os.Handler;
import android.os.Looper;

import com.calbeza.net.client.CommandCallback;
import com.calbeza.net.client.NetworkCommand;
import com.calbeza.net.client.TaskExecutor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttpCommand
 *
 * Base class for executing requests that uses OkHttp
 */
abstract class OkHttpCommand implements TaskExecutor {

    /**
     * A callback invoked after receiving a response.
     */
    private Callback callback;

    /**
     * OkHttp Call
     */
    private Call call;

    /**
     * Handler
     */
    private Handler mainThreadHandler;

    /**
     * Every result is posted to the main looper, so baseCommand callbacks run on the UI thread,
     * including results from synchronous calls.
     */
    OkHttpCommand(final CommandCallback baseCommand) {
        mainThreadHandler = new Handler(Looper.getMainLooper());

        callback = new Callback() {
            @Override
            public final void onFailure(final Call call, final IOException exception) {
                // A cancelled call reports nothing, so after cancelTask the caller gets neither
                // finishedSuccess nor finishedFailure.
                if (!call.isCanceled()) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            baseCommand.finishedFailure(exception.getMessage());
                        }
                    });
                }
            }

            @Override
            public final void onResponse(final Call call, final Response response) throws IOException {
                // The body is read here, off the main thread. The synchronous path closes the
                // response as soon as onResponse returns, so the body could not be read later.
                // string() consumes the body and can only be called once. A body cut off while
                // it is read is reported as a failure; OkHttp itself reports nothing once
                // onResponse has been called.
                final String responseBody;
                try {
                    responseBody = response.body().string();
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                }

                mainThreadHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        final boolean didSucceed = response.isSuccessful();

                        // A non-2xx status passes the response text, not an exception message, to
                        // finishedFailure.
                        if (didSucceed) {
                            baseCommand.finishedSuccess(responseBody);
                        } else {
                            baseCommand.finishedFailure(responseBody);
                        }
                    }
                });
            }
        };
    }

    /**
     * Each class will provide their implementation of {@link Request}.
     *
     * @param url - the request address
     * @return {@link Request}
     */
    abstract public Request getRequest(final String url);

    @Override
    public void cancelTask(final boolean isRunning) {
        // Cancels only when a call has been started and isRunning is true. Otherwise this does
        // nothing.
        if (call != null && isRunning) {
            call.cancel();
        }
    }

    @Override
    public void executeTask(final String address) {
        executeTask(address, false);
    }

    @Override
    public void executeTask(final String address, final boolean synchronous) {
        // Each execute replaces call, so cancelTask reaches only the most recent request.
        call = NetworkCommand.client.newCall(getRequest(address));
        if (synchronous) {
            try {
                final Response response = call.execute();
                // Synchronous mode blocks the calling thread but reuses the same callback, so
                // results still arrive through the main-thread handler.
                callback.onResponse(call, response);
                response.close();
            } catch (final IOException e) {
                callback.onFailure(call, e);
            }
        } else {
            call.enqueue(callback);
        }
    }
}
