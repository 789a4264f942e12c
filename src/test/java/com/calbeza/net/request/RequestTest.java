package com.calbeza.net.request;

import android.app.Application;

import com.calbeza.net.LoopbackServer;
import com.calbeza.net.api.ICommand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * GET and form POST requests through the command layer (OkHttp) to a loopback server; the outcome
 * reaches ICommandListener.onFinished on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {

    @Rule
    public final LoopbackServer server = new LoopbackServer();

    @Test
    public void getReachesListenerWithSuccessAndBody() throws Exception {
        ICommand finished = server.get("/hello");

        assertEquals(ICommand.CommandStatus.kSuccess, finished.getStatus());
        assertEquals("hello", finished.getResult());
    }

    @Test
    public void formPostSendsEncodedBodyAndReachesListener() throws Exception {
        Post request = new Post(server.url(), "/echo", "user=a%20b&OS=2");
        request.execute();
        LoopbackServer.await(() -> request.finished != null);

        assertEquals(ICommand.CommandStatus.kSuccess, request.finished.getStatus());
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8|user=a%20b&OS=2", request.finished.getResult());
    }

    @Test
    public void non2xxAnswerIsReportedAsFailureWithBody() throws Exception {
        ICommand finished = server.get("missing/page");

        assertEquals(ICommand.CommandStatus.kFailure, finished.getStatus());
        assertEquals("not here", finished.getResult());
    }

    static final class Post extends PostRequest {
        private final String keyUrl;
        ICommand finished;

        Post(String baseURL, String keyUrl, String parameters) {
            this.baseURL = baseURL;
            this.keyUrl = keyUrl;
            this.parameters = parameters;
        }

        @Override
        public String getKeyUrl() {
            return keyUrl;
        }

        @Override
        public void onFinished(ICommand command) {
            finished = command;
        }
    }
}
