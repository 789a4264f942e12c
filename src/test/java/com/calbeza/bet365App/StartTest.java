package com.calbeza.bet365App;

import com.calbeza.bet365BingoApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void startShowsTheHomeScreenAndASecondStartKeepsUnchangedContent()
    {
        StandInServer server = AppStart.prepare("GB");
        ActivityController<MainPanelActivity> first = AppStart.launchHome();
        List<String> texts = AppStart.texts(first.get().getWindow().getDecorView());
        assertTrue(texts.contains("Go to the bingo lobby"));
        assertTrue(texts.contains("Lucky Lanterns"));
        assertTrue(texts.contains("Starlight Reels"));
        first.pause().stop().destroy();

        // a new process: the app's managers are built anew, its database stays
        GTGamingApplication.setupManagers();
        // Counted first, so that the next assertion proves the second launch sends exactly one
        // content request.
        int before = server.requests("/GamesPage/Content").size();
        ActivityController<MainPanelActivity> second = AppStart.launchHome();

        List<StandInServer.Received> asked = server.requests("/GamesPage/Content");
        assertEquals(before + 1, asked.size());
        // The first logged content request belongs to the first launch, which had nothing stored
        // and sent an empty Hash; the latest one, from the second launch, must carry a hash.
        assertEquals("", asked.get(0).query.get("Hash"));
        assertFalse(asked.get(asked.size() - 1).query.get("Hash").isEmpty());
        assertTrue(AppStart.texts(second.get().findViewById(R.id.category_grid)).contains("Lucky Lanterns"));
    }
}
