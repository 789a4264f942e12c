package com.calbeza.net.request;

import android.app.Application;

import com.calbeza.net.LoopbackServer;
import com.calbeza.net.api.ICommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * GET and form POST requests through the command layer (OkHttp) to a loopback server; the outcome
 * reaches ICommandListener.onFinished on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        LoopbackServer.freshCookieManager(RuntimeEnvironment.getApplication());
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getReachesListenerWithSuccessAndBody() throws Exception {
        Get request = new Get(server.url(), "/hello");
        request.execute();
        LoopbackServer.await(() -> request.finished != null);

        assertEquals(ICommand.CommandStatus.kSuccess, request.finished.getStatus());
        assertEquals("hello", request.finished.getResult());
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
        Get request = new Get(server.url(), "missing/page");
        request.execute();
        LoopbackServer.await(() -> request.finished != null);

        assertEquals(ICommand.CommandStatus.kFailure, request.finished.getStatus());
        assertEquals("not here", request.finished.getResult());
    }

    static final class Get extends GetRequest {
        private final String keyUrl;
        ICommand finished;

        Get(String baseURL, String keyUrl) {
            this.baseURL = baseURL;
            this.keyUrl = keyUrl;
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
