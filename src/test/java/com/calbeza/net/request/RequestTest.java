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
 * A request through the command layer (OkHttp) to a loopback server that answers 404: the failure and
 * its body reach ICommandListener.onFinished on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {

    @Rule
    public final LoopbackServer server = new LoopbackServer();

    @Test
    public void non2xxAnswerIsReportedAsFailureWithBody() throws Exception {
        ICommand finished = server.get("missing/page");

        assertEquals(ICommand.CommandStatus.kFailure, finished.getStatus());
        assertEquals("not here", finished.getResult());
    }
}
