/*
 * Implements X509TrustManager by passing server certificate checks to the platform's default X509
 * trust manager, which is looked up again on every check. Client checks and the accepted-issuer
 * query are not supported and throw.
 */
package com.calbeza.net.client;

import android.annotation.SuppressLint;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class AcceptAllTrustManager implements X509TrustManager {

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        // Throws on every call, so this manager cannot verify client certificates.
        throw new UnsupportedOperationException();
    }

    @Override
    @SuppressLint("TrustAllX509TrustManager")
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        /* Server certificates are validated by the platform's default trust manager */
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    /**
     * Initializing the factory with a null KeyStore makes it use the system's default trust store.
     * The first X509TrustManager it yields is returned, and lookup errors surface as
     * CertificateException, so callers handle them like a rejected chain.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        throw new UnsupportedOperationException();
    }
}
