/*
 * Performs a blocking HTTP request with URLConnection on an AsyncTask background thread, then
 * reports to its CommandCallback on the main thread. doInBackground builds a TLS context from the
 * callback's trust manager and opens the connection with the callback's connect timeout and
 * redirects turned off. It then lets the subclass adjust the connection through setupSpecifics and
 * reads the body with the callback's readStream. onPostExecute calls finishedSuccess for a
 * non-null body and finishedFailure otherwise.
 */
package com.calbeza.net.task.connection;

import android.os.AsyncTask;
import android.util.Log;

import com.calbeza.net.client.CommandCallback;
import com.calbeza.net.client.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

abstract class BaseConnectionTask extends AsyncTask<String, Integer, String> implements TaskExecutor {

    private static final String MODULE_NAME = "acme.net module";
    protected final CommandCallback base;
    protected String result;

    BaseConnectionTask(CommandCallback base) {
        this.base = base;
    }

    @Override
    public void cancelTask(boolean mayInterruptIfRunning) {
        cancel(mayInterruptIfRunning);
    }

    @Override
    protected String doInBackground(String... urls) {
        for (String urlString : urls) {
            try {
                TrustManager[] trustManagers = new TrustManager[]{base.getTrustManager()};

                // A null trust manager becomes a null array, so SSLContext.init uses the
                // platform's default trust managers instead of an array holding null.
                if (base.getTrustManager() == null) {
                    trustManagers = null;
                }

                SSLContext sslContext;

                try {
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, trustManagers, null);
                } catch (NoSuchAlgorithmException | KeyManagementException e) {
                    // without an SSL context the whole request fails
                    return null;
                }

                URL url = new URL(urlString);
                URLConnection urlConnection = null;

                try {
                    urlConnection = url.openConnection();

                    if (urlConnection instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslContext.getSocketFactory());
                    }

                    // Only the connect timeout comes from the callback, in milliseconds; zero
                    // means no timeout in URLConnection.
                    urlConnection.setConnectTimeout(base.getRequestTimeoutInterval());

                    if (urlConnection instanceof HttpsURLConnection || urlConnection instanceof HttpURLConnection) {
                        ((HttpURLConnection) urlConnection).setInstanceFollowRedirects(false);
                        // This static call turns off redirect following for every
                        // HttpURLConnection created afterwards in the process, not just this one.
                        HttpsURLConnection.setFollowRedirects(false);
                    }

                    // Runs before getInputStream, because that call connects, and the request can
                    // no longer be configured after it.
                    setupSpecifics(urlConnection);

                    InputStream in = urlConnection.getInputStream();
                    // readStream returns null on a read error, which onPostExecute treats as a
                    // failure.
                    result = base.readStream(in);
                } catch (SocketTimeoutException e) {
                    // The error is logged and result is cleared, which leads to a failure
                    // report.
                    Log.e(MODULE_NAME, "Request timed out: " + urlString, e);
                    result = null;
                } catch (Exception e) {
                    Log.e(MODULE_NAME, "Request failed: " + urlString, e);
                    result = null;
                } finally {
                    // Disconnect releases the connection whether the request succeeded or failed.
                    if (urlConnection != null) {
                        if (urlConnection instanceof HttpsURLConnection) {
                            ((HttpsURLConnection) urlConnection).disconnect();
                        } else if (urlConnection instanceof HttpURLConnection) {
                            ((HttpURLConnection) urlConnection).disconnect();
                        }
                    }
                }
            } catch (MalformedURLException e) {
                Log.getStackTraceString(e);
            }
        }

        // With several URLs, this is the body of the last one, or null if that one failed.
        return result;
    }

    @Override
    public void executeTask(String url) {
        // An AsyncTask runs once, so each request needs a new task object, which NetworkCommand's
        // TaskFactory provides.
        execute(new String[]{url});
    }

    @Override
    public void executeTask(String url, boolean mockRequest) {
        // The mock flag is not used here; the request runs as a real one.
        executeTask(url);
    }

    public String getResult() {
        return result;
    }

    @Override
    protected void onPostExecute(String responseEntity) {
        if (responseEntity != null) {
            base.finishedSuccess(result);
        } else {
            base.finishedFailure(result);
        }
    }

    abstract void setupSpecifics(URLConnection urlConnection) throws IOException;
}
