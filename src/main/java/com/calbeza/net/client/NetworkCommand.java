/*
 * Runs one HTTP GET or POST by building a new background task for each call, choosing an
 * OkHttp-based or a URLConnection-based task by the static useOkHttp flag. The task calls back
 * here through CommandCallback for its trust manager, timeout and stream reading, and ends in
 * finishedSuccess or finishedFailure. Those store the result and status and notify the listener.
 * On failure, when an ActivityProvider is set, a retry dialog may be shown first; choosing retry
 * asks the listener to run the request again. The trust manager and the dialog are static, so all
 * instances share them.
 */
package com.calbeza.net.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.calbeza.net.api.ActivityProvider;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.api.ICommandListener;
import com.calbeza.net.task.connection.PlainConnectionTask;
import com.calbeza.net.task.connection.PlainPostTask;
import com.calbeza.net.request2.GetCommand;
import com.calbeza.net.request2.PostCommand;
import com.calbeza.net.tls.HttpClientHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

public final class NetworkCommand implements CommandCallback, ICommand {

    public static boolean useOkHttp = true;
    public static OkHttpClient client = HttpClientHolder.getHTTPClient();
    private static int MAX_RETRIES = 1;
    /**
     * Shared by every instance: any of the three setters replaces it for all later requests. With
     * null, the URLConnection-based task falls back to the platform's default trust managers.
     */
    private static TrustManager trustManager;
    /**
     * Static, so one retry dialog is tracked across all commands; while it is showing, other
     * failures skip the prompt.
     */
    private static Dialog dialog;
    protected ICommandListener listener;
    protected String result;
    private TaskExecutor networkingTask;
    private ICommand.CommandStatus status;
    /**
     * Counts retries the user accepted; finishedFailure compares it with MAX_RETRIES to decide
     * whether to prompt again.
     */
    private int attempts = 0;
    /**
     * In milliseconds, as stored by setkRequestTimeout.
     */
    private int requestTimeoutInterval;
    private ActivityProvider activityProvider;

    private Activity getActivity() {
        return activityProvider == null ? null : activityProvider.getActivity();
    }

    public static void staticSetTrustManager(TrustManager trustManager) {
        NetworkCommand.trustManager = trustManager;
    }

    @Override
    public final void cancel(boolean mayInterruptIfRunning) {
        if (networkingTask != null) {
            networkingTask.cancelTask(mayInterruptIfRunning);
        }
    }

    @Override
    public final void execPost(String url, String data) {
        // The factory replaces networkingTask before it runs, because an AsyncTask-based task runs
        // only once; cancel reaches only the most recent task.
        new TaskFactory().setupPOSTTask(data);
        networkingTask.executeTask(url);
    }

    @Override
    public final void executeGet(String url) {
        executeGet(url, false);
    }

    @Override
    public final void executeGet(String url, boolean mockRequest) {
        new TaskFactory().setupGETTask();
        networkingTask.executeTask(url, mockRequest);
    }

    @Override
    public final void finishedFailure(String result) {
        this.result = result;
        status = ICommand.CommandStatus.kFailure;

        // With MAX_RETRIES at 1 and attempts starting at 0, the first failure prompts (0 <= 1). A
        // retry makes attempts 1, so a second failure prompts again. After a second retry attempts
        // is 2, so the third failure goes to the listener.
        if (activityProvider != null && attempts <= MAX_RETRIES) {
            promptUserForRetry();
        } else {
            if (listener != null) {
                listener.onFinished(this);
            }
        }
    }

    @Override
    public final void finishedSuccess(String result) {
        this.result = result;
        status = ICommand.CommandStatus.kSuccess;

        if (listener != null) {
            listener.onFinished(this);
        }
    }

    @Override
    public final int getRequestTimeoutInterval() {
        return requestTimeoutInterval;
    }

    @Override
    public final String getResult() {
        return result;
    }

    @Override
    public final ICommand.CommandStatus getStatus() {
        return status;
    }

    @Override
    public final TrustManager getTrustManager() {
        return trustManager;
    }

    @Override
    public final void setTrustManager(AcceptAllTrustManager acceptAllTrustManager) {
        trustManager = acceptAllTrustManager;
    }

    @Override
    public final void promptUserForRetry() {
        // When no dialog can be shown, attempts is pushed past the limit before finishedFailure is
        // called, so that call notifies the listener instead of coming back here.
        if (activityProvider == null
                || getActivity() == null
                || getActivity().isFinishing()
                || (dialog != null && dialog.isShowing())) {
            attempts = MAX_RETRIES + 1;
            finishedFailure(result);
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(com.calbeza.net.AppInitializer.Strings.NetworkErrorTitle)
                .setMessage(com.calbeza.net.AppInitializer.Strings.NetworkErrorText)
                .setCancelable(false)
                .setPositiveButton(com.calbeza.net.AppInitializer.Strings.NetworkErrorRetry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        attempts++;
                        // Only counts the attempt; rerunning the request is left to the listener.
                        listener.retry();
                    }
                })
                .setNegativeButton(com.calbeza.net.AppInitializer.Strings.NetworkErrorCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the activity without notifying the listener.
                        getActivity().finish();
                    }
                });
        dialog = alertDialog.create();

        // If show() throws, the listener gets the failure directly.
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // the dialog could not be shown; report the failure
            attempts = MAX_RETRIES + 1;
            finishedFailure(result);
        }
    }

    @Override
    public final String readStream(InputStream stream) {
        StringBuilder stringBuilder = new StringBuilder();

        // Closing the reader also closes the stream; bytes are decoded with the platform default
        // charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;

            // readLine strips line terminators, so lines are joined with no separator. On
            // IOException null is returned, which the task reports as a failure.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return stringBuilder.toString();
    }

    @Override
    public final void setIfError(ActivityProvider promptUser) {
        this.activityProvider = promptUser;
    }

    @Override
    public final void setListener(ICommandListener wrapper) {
        listener = wrapper;
    }

    @Override
    public final void setStatus(ICommand.CommandStatus status) {
        this.status = status;
    }

    @Override
    public final void setTestTrustManager(TrustManager trustManager) {
        // Writes the same static field as staticSetTrustManager and setTrustManager.
        NetworkCommand.trustManager = trustManager;
    }

    @Override
    public final void setkRequestTimeout(int timeout) {
        // Converts seconds to milliseconds, e.g. 15 becomes 15000, the unit
        // URLConnection.setConnectTimeout expects.
        requestTimeoutInterval = timeout * 1000;
    }

    /**
     * Picks the task class for the request and stores it in the enclosing command's
     * networkingTask, passing the command itself as the callback.
     */
    private final class TaskFactory {
        final void setupGETTask() {
            if (useOkHttp) {
                networkingTask = new GetCommand(NetworkCommand.this);
            } else {
                networkingTask = new PlainConnectionTask(NetworkCommand.this);
            }
        }

        final void setupPOSTTask(String data) {
            if (useOkHttp) {
                networkingTask = new PostCommand(NetworkCommand.this, data);
            } else {
                networkingTask = new PlainPostTask(NetworkCommand.this, data);
            }
        }
    }
}
