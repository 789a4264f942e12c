package com.calbeza.net.api;

import javax.net.ssl.TrustManager;

public interface CommandConfig {


    /**
     * Adjusting the timeout
     *
     * @param kRequestTimeout - the timeout value
     */
    void setkRequestTimeout(int kRequestTimeout);

    /**
     * Lets a caller supply its own TrustManager for the command's TLS checks.
     */
    void setTestTrustManager(TrustManager aTrustManager);
}
