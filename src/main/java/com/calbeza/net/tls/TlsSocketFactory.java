/*
 * Wraps the platform SSL socket factory so that each socket it creates has only TLSv1.2 enabled,
 * and installs it in an OkHttp builder on API levels 16 to 21. enableTlsFixOnPreLollipop builds a
 * TLSv1.2 SSLContext with default managers and pairs the wrapping factory with the platform trust
 * manager. It then sets connection specs that OkHttp tries in order: a TLSv1.2-only modern spec,
 * the compatible spec, then cleartext. Every createSocket overload delegates and passes the result
 * through patch, while cipher-suite queries go straight to the delegate.
 */
package com.calbeza.net.tls;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;
import okhttp3.internal.platform.Platform;

/**
 * An SSLSocketFactory that enables only TLSv1.2 on the sockets it creates, used together
 * with a ConnectionSpec built from ConnectionSpec.MODERN_TLS.
 */
class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Java name of TLS 1.2, used both as the SSLContext protocol and as the only entry of the
     * enabled-protocols array.
     */
    private final static String TLS_V_1_2 = TlsVersion.TLS_1_2.javaName();

    private final static String[] TLS_V12_ONLY = {TLS_V_1_2};

    private final SSLSocketFactory delegate;

    private TlsSocketFactory(final SSLSocketFactory base) {
        this.delegate = base;
    }

    @SuppressLint("ObsoleteSdkInt")
    static OkHttpClient.Builder enableTlsFixOnPreLollipop(final OkHttpClient.Builder client) {
        // Covers 16 through 21 inclusive. Any other level gets the builder back untouched.
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
            try {
                final SSLContext sc = SSLContext.getInstance(TLS_V_1_2);

                // Null key managers, trust managers and random source select the platform
                // defaults.
                sc.init(null, null, null); //use default

                final TlsSocketFactory factory = new TlsSocketFactory(sc.getSocketFactory());
                // OkHttp takes a trust manager along with a custom socket factory. A null result
                // throws before sslSocketFactory is called, so the wrapping factory is never
                // installed without one.
                final X509TrustManager trustManager = Util.platformTrustManager();
                if (trustManager == null) {
                    throw new IllegalStateException(
                            "Unable to extract the trust manager on " + Platform.get()
                                    + ", sslSocketFactory is " + factory.getClass());
                }
                client.sslSocketFactory(factory, trustManager);

                // Copies MODERN_TLS with its cipher suites but narrows the allowed versions to TLS
                // 1.2.
                final ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).
                        tlsVersions(TlsVersion.TLS_1_2).
                        build();

                //ConnectionSpec.MODERN_TLS contains cipherSuites already used.
                final List<ConnectionSpec> specs = new ArrayList<ConnectionSpec>();
                // List order is OkHttp's fallback order: the TLS 1.2 spec first, then
                // COMPATIBLE_TLS, with CLEARTEXT allowing plain http URLs.
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(Util.immutableList(specs));
            } catch (final Exception exc) {
                // the builder keeps its default configuration
                TlsSocketFactory.class.getCanonicalName();
                new StringBuilder("Error while setting ").append(TLS_V_1_2);
            }
        }

        return client;
    }

    /**
     * Only SSLSockets are changed; any other socket is returned as it came. Each SSL socket leaves
     * this factory with TLS 1.2 as its only enabled protocol.
     */
    private Socket patch(final Socket s) {
        if (s instanceof SSLSocket) {
            final SSLSocket sslSocket = (SSLSocket) s;
            sslSocket.setEnabledProtocols(TLS_V12_ONLY);
        }
        return s;
    }

    @Override
    public Socket createSocket(final String s, final int i) throws IOException {
        return patch(delegate.createSocket(s, i));
    }

    @Override
    public Socket createSocket(final String s,
                               final int i,
                               final InetAddress inetAddress, final int i2) throws IOException {
        return patch(delegate.createSocket(s, i, inetAddress, i2));
    }

    @Override
    public Socket createSocket(final InetAddress inetAddress, final int i) throws IOException {
        return patch(delegate.createSocket(inetAddress, i));
    }

    @Override
    public Socket createSocket(final InetAddress inetAddress, final int i,
                               final InetAddress inetAddress2, final int i2)
            throws IOException {
        return patch(delegate.createSocket(inetAddress, i, inetAddress2, i2));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
        // A layered socket over an existing connection gets the same patch as a new one.
        return patch(delegate.createSocket(s, host, port, autoClose));
    }
}
