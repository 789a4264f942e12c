package com.calbeza.net.task.connection;

import com.calbeza.net.client.CommandCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * POST over a plain URLConnection: the data is sent unchanged as a UTF-8 form body, so it must
 * already be URL-encoded.
 */
public final class PlainPostTask extends BaseConnectionTask {

    private final String data;

    public PlainPostTask(CommandCallback base, String data) {
        super(base);
        this.data = data;
    }

    @Override
    void setupSpecifics(URLConnection connection) throws IOException {
        ((HttpURLConnection) connection).setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data.getBytes("UTF-8"));
        }
    }
}
