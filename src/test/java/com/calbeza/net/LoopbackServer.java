package com.calbeza.net;

import android.os.Looper;

import com.calbeza.net.client.NetworkCommand;
import com.calbeza.net.cookiemgr.AppCookieManager;
import com.calbeza.net.tls.HttpClientHolder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a tiny HTTP server on 127.0.0.1 and the net layer's set-up for each test.
 * <ul>
 * <li>GET /hello: 200 "hello"</li>
 * <li>POST /echo: 200 "Content-Type|body" of the request</li>
 * <li>anything under /missing: 404 "not here"</li>
 * <li>GET /login: 200, sets the cookie session=abc123</li>
 * <li>GET /whoami: 200, the request's Cookie header</li>
 * </ul>
 */
public final class LoopbackServer {

    private final HttpServer server;

    public LoopbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hello", exchange -> reply(exchange, 200, "hello"));
        server.createContext("/echo", exchange -> reply(exchange, 200,
                exchange.getRequestHeaders().getFirst("Content-Type") + "|" + read(exchange.getRequestBody())));
        server.createContext("/missing", exchange -> reply(exchange, 404, "not here"));
        server.createContext("/login", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "session=abc123; Path=/");
            reply(exchange, 200, "welcome");
        });
        server.createContext("/whoami", exchange -> reply(exchange, 200,
                String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"))));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Robolectric keeps static fields between tests, while the WebView cookie manager is new in each
     * test: builds the cookie manager (and so the shared OkHttpClient) again for this test.
     */
    public static AppCookieManager freshCookieManager(android.content.Context context) throws Exception {
        Field instance = AppCookieManager.class.getDeclaredField("sharedInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppCookieManager manager = AppCookieManager.getInstance(context);
        NetworkCommand.client = HttpClientHolder.getHTTPClient();
        return manager;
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

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
