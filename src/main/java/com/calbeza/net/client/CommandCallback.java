/*
 * Callback a connection task uses to get its trust manager, timeout and stream decoding from the
 * owning command, and to report the outcome back.
 */
package com.calbeza.net.client;

import com.calbeza.net.api.ICommand;

import java.io.InputStream;

import javax.net.ssl.TrustManager;

public interface CommandCallback {
    void finishedFailure(String result);

    void finishedSuccess(String result);

    int getRequestTimeoutInterval();

    TrustManager getTrustManager();

    String readStream(InputStream stream);

    void setStatus(ICommand.CommandStatus status);

    void setTrustManager(AcceptAllTrustManager acceptAllTrustManager);
}
