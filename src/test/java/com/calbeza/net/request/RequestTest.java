package com.calbeza.net.request;

import android.app.Application;

import com.calbeza.net.LoopbackServer;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.client.NetworkCommand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Requests through the command layer to a loopback server: a 404's failure and body, and a body cut
 * off while it is read, reach ICommandListener.onFinished on the main looper.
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

    @Test
    public void aBodyCutOffWhileItIsReadIsReportedAsFailureByBothClients() throws Exception {
        try {
            for (boolean okHttp : new boolean[]{true, false}) {
                NetworkCommand.useOkHttp = okHttp;
                assertEquals("OkHttp " + okHttp, ICommand.CommandStatus.kFailure, server.get("cut/page").getStatus());
            }
        } finally {
            NetworkCommand.useOkHttp = true;
        }
    }
}
