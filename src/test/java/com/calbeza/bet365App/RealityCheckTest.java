package com.calbeza.bet365App;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.calbeza.auth.ui.viewcontrollers.AlertViewController;
import com.calbeza.auth.ui.viewcontrollers.LoginViewController;
import com.calbeza.auth.ui.viewcontrollers.RealityChecksActivity;
import com.calbeza.auth.ui.viewcontrollers.SecondaryAuthWebViewController;
import com.calbeza.bet365App.controllers.GameLaunchDialogFragment;
import com.calbeza.bet365App.webview.GTGamePlayWebViewActivity;
import com.calbeza.bet365BingoApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reality checks from the app's start, for player1 (a check every 1800 s, logged out 120 s after a check left
 * unanswered): the check screen coming up when the interval has passed, the user's answers to it, and the checks
 * while a game is open. The server's clock and the app's looper clock move on together, a second at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class RealityCheckTest
{
    private static final String CONTINUE = "/Session/RealityCheckContinue";
    private static final String LOGOUT = "/Session/RealityCheckLogout";
    private static final String POLL = "/realityCheck/PollSessionState";

    private StandInServer server;
    private ActivityController<MainPanelActivity> c;
    private ActivityController<RealityChecksActivity> check;
    private ActivityController<GTGamePlayWebViewActivity> game;
    private ShadowActivity.IntentForResult gameStarted;
    /** How far this test has moved the server's clock (the server is shared by the tests of a run). */
    private long serverSeconds;

    @Before
    public void logIn()
    {
        server = AppStart.prepare("GB");
        c = AppStart.launchHome();
        SignIn.logIn(c, "player1", "secret1");
        settle();
        while (shadowOf(app()).getNextStartedActivity() != null)
            ;
    }

    @After
    public void finish()
    {
        AppStart.close(check, game, c);
        server.advanceClock(-serverSeconds);
    }

    @Test
    public void theCheckComesUpWhenTheIntervalHasPassed()
    {
        passTime(1800);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        passTime(1);
        openCheck();
        List<String> texts = AppStart.texts(check.get().getWindow().getDecorView());
        assertTrue(texts.get(0), texts.get(0).matches("Your session has now exceeded 00:30:0\\d"));
        assertEquals("You have requested reality checks after every 30 minutes. Review your account history", texts.get(1));
    }

    @Test
    public void stayLoggedInContinuesTheSessionAndTheNextCheckComesAfterAnotherInterval()
    {
        int before = server.requests(CONTINUE).size();
        passTime(1801);
        openCheck();
        stayLoggedIn();

        List<StandInServer.Received> continued = server.requests(CONTINUE);
        assertEquals(before + 1, continued.size());
        assertEquals("POST", continued.get(before).method);
        assertEquals("player1", SignIn.navbarUser(c.get()));
        passTime(1800);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        passTime(1);
        openCheck();
    }

    @Test
    public void logOutEndsTheSession()
    {
        int sessions = sessions();
        int logouts = server.requests(LOGOUT).size();
        passTime(1801);
        openCheck();
        SignIn.tap(check.get().findViewById(R.id.btn365_Logout).findViewById(R.id.button));
        AppStart.runUntil(() -> check.get().isFinishing());
        AppStart.back(check, c, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View alert = logoutAlert(c.get());
        assertEquals(List.of("Reality check", "You are now logged out of your account after 2 minutes.", "Close"), AppStart.texts(alert));
        SignIn.tap(alert.findViewById(R.id.btnOK).findViewById(R.id.button));
        AppStart.runUntil(() -> SignIn.navbarUser(c.get()) == null && server.requests(LOGOUT).size() > logouts);
        assertEquals(sessions - 1, sessions());
    }

    @Test
    public void theLinksOpenAccountHistoryResponsibleGamblingAndContactUs()
    {
        passTime(1801);
        openCheck();
        SignIn.tap(check.get().findViewById(R.id.btnMoreAboutRespGambling));
        Intent tab = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(server.url() + "/en/responsible-gambling?prdid=7&gn=2", tab.getDataString());
        SignIn.tap(check.get().findViewById(R.id.btnContactUs));
        assertEquals(server.url() + "/en/contact?prdid=7&gn=2", shadowOf(app()).getNextStartedActivity().getDataString());

        SignIn.tap(check.get().findViewById(R.id.txtViewYouHaveRequestedAfterEvery));
        WebView page = SignIn.await(check.get(), SecondaryAuthWebViewController.class).getView().findViewById(R.id.auth_webview);
        assertEquals(server.url() + "/he/Authenticated/?pid=8020&prdid=7&gn=2", shadowOf(page).getLastLoadedUrl());
        assertFalse(check.get().isFinishing());
    }

    @Test
    public void aFailedContinueLeavesEveryChoiceOpenAndAnEndedSessionAsksForALogIn()
    {
        int before = server.requests(CONTINUE).size();
        passTime(1801);
        openCheck();
        server.failNext(CONTINUE, 1, "Service unavailable");
        SignIn.tap(check.get().findViewById(R.id.btn365_StayLoggedIn).findViewById(R.id.button));
        AppStart.runUntil(() -> server.requests(CONTINUE).size() > before && check.get().findViewById(R.id.btn365_StayLoggedIn).isEnabled());
        for (int id : new int[] {R.id.btn365_Logout, R.id.btnMoreAboutRespGambling, R.id.btnContactUs, R.id.txtViewYouHaveRequestedAfterEvery})
            assertTrue(check.get().getResources().getResourceEntryName(id), check.get().findViewById(id).isEnabled());
        assertFalse(check.get().isFinishing());

        // the session has ended meanwhile: the check goes and the log-in comes up
        server.endSessions("player1");
        stayLoggedIn();
        SignIn.await(c.get(), LoginViewController.class);
        assertEquals(before + 2, server.requests(CONTINUE).size());
    }

    @Test
    public void aGameClosesForTheCheckAndOpensAgainAfterStayLoggedIn()
    {
        openGame();
        passTime(1801);
        assertTrue(game.get().isFinishing());
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(RealityChecksActivity.class.getName(), started.getComponent().getClassName());
        AppStart.back(game, c, gameStarted.intent);
        check = AppStart.bringUp(c, RealityChecksActivity.class, started);
        stayLoggedIn();

        String url = gameStarted.intent.getStringExtra("URL");
        AppStart.runUntil(() -> nextGameStart() != null);
        assertEquals(url, gameStarted.intent.getStringExtra("URL"));
    }

    @Test
    public void aVirtueFusionGameHoldsTheCheckAndPollsTheSessionUntilItEnds()
    {
        int sessions = sessions();
        int logouts = server.requests(LOGOUT).size();
        openGame();
        // the game page hands over to the provider, whose game shows the checks itself
        AppStart.navigate(game.get().findViewById(R.id.webview), "https://bingo.virtuefusion.com/lobby/?gameid=500");
        int polls = server.requests(POLL).size();
        passTime(1801);
        settle();
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertFalse(game.get().isFinishing());
        assertTrue(server.requests(POLL).size() > polls);
        assertEquals("26", server.requests(POLL).get(polls).query.get("pid"));

        // the check in the game is left unanswered past the logout timeout: the server ends the session
        advanceServerClock(121);
        passTime(1);
        View alert = logoutAlert(game.get());
        SignIn.tap(alert.findViewById(R.id.btnOK).findViewById(R.id.button));
        AppStart.runUntil(() -> server.requests(LOGOUT).size() > logouts);
        assertEquals(sessions - 1, sessions());
    }

    private static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** The server is shared by the tests of a run: its sessions of player1. */
    private int sessions()
    {
        return Collections.frequency(server.loggedInUsers(), "player1");
    }

    /**
     * Runs the looper until the app has sent no request for a while, so that no answer computed on the server's
     * clock reaches the app after its own clock has moved on (as it cannot on a device, where both run at one pace).
     */
    private void settle()
    {
        int quiet = 0;
        int seen = -1;
        while (quiet < 20)
        {
            int now = server.requests().size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
            AppStart.runUntil(() -> true);
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    /** Time passes for the server and the app alike, a second at a time. */
    private void passTime(int seconds)
    {
        for (int i = 0; i < seconds; i++)
        {
            advanceServerClock(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private void advanceServerClock(long seconds)
    {
        server.advanceClock(seconds);
        serverSeconds += seconds;
    }

    /** The check screen the app started comes up over the home screen, as the device brings it up. */
    private void openCheck()
    {
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(RealityChecksActivity.class.getName(), started.getComponent().getClassName());
        check = AppStart.bringUp(c, RealityChecksActivity.class, started);
    }

    /** Taps Stay logged in; the check screen finishes and the home screen comes back. */
    private void stayLoggedIn()
    {
        SignIn.tap(check.get().findViewById(R.id.btn365_StayLoggedIn).findViewById(R.id.button));
        AppStart.runUntil(() -> check.get().isFinishing());
        AppStart.back(check, c, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    /** The alert that tells of a reality-check logout, once shown on the activity. */
    private static View logoutAlert(FragmentActivity a)
    {
        return SignIn.await(a, AlertViewController.class).getView();
    }

    /** Plays Lucky Lanterns from the home page: the game screen comes up over the home screen. */
    private void openGame()
    {
        AppStart.gamePod(c.get().findViewById(R.id.category_grid), "Lucky Lanterns").performClick();
        SignIn.await(c.get(), GameLaunchDialogFragment.class).getView().findViewById(R.id.play).performClick();
        AppStart.runUntil(() -> nextGameStart() != null);
        while (shadowOf(app()).getNextStartedActivity() != null)
            ;
        game = AppStart.bringUp(c, GTGamePlayWebViewActivity.class, gameStarted.intent);
        settle();
    }

    /** The next start of the game screen the home screen asked for (into gameStarted), passing over other starts. */
    private ShadowActivity.IntentForResult nextGameStart()
    {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(c.get()).getNextStartedActivityForResult()) != null)
            if (GTGamePlayWebViewActivity.class.getName().equals(next.intent.getComponent().getClassName()))
                return gameStarted = next;
        return null;
    }
}
