package com.calbeza.net;

import android.os.Looper;

import com.calbeza.net.api.ICommand;
import com.calbeza.net.client.NetworkCommand;
import com.calbeza.net.cookiemgr.AppCookieManager;
import com.calbeza.net.request.GetRequest;
import com.calbeza.net.tls.HttpClientHolder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule: the net layer's set-up for each test and a tiny HTTP server on 127.0.0.1 for its length,
 * which answers anything under /missing with 404 "not here" and cuts off the body of anything under /cut.
 */
public final class LoopbackServer extends ExternalResource {

    private HttpServer server;

    /**
     * Robolectric keeps static fields between tests, while the WebView cookie manager is new in each test: builds the
     * cookie manager (and so the shared OkHttpClient) again for this test, then starts the server.
     */
    @Override
    protected void before() throws Exception {
        Field instance = AppCookieManager.class.getDeclaredField("sharedInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppCookieManager.getInstance(RuntimeEnvironment.getApplication());
        NetworkCommand.client = HttpClientHolder.getHTTPClient();

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/missing", exchange -> reply(exchange, 404, "not here"));
        server.createContext("/cut", exchange -> {
            // a first chunk is sent, then the handler fails and the server drops the connection
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("part of it\n".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            throw new IOException("cut off");
        });
        server.start();
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A GET of the path (joined to {@link #url()}) through the command layer: the command that reached onFinished. */
    public ICommand get(String path) throws InterruptedException {
        String base = url();
        ICommand[] finished = new ICommand[1];
        new GetRequest() {
            {
                baseURL = base;
            }

            @Override
            public String getKeyUrl() {
                return path;
            }

            @Override
            public void onFinished(ICommand command) {
                finished[0] = command;
            }
        }.execute();
        await(() -> finished[0] != null);
        return finished[0];
    }

    /**
     * Runs the main looper until the condition holds (results are posted to it), for at most 5 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
