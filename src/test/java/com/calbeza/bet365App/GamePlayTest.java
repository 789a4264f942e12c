package com.calbeza.bet365App;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calbeza.auth.ui.viewcontrollers.LoginViewController;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.controllers.ApiErrorDialog;
import com.calbeza.bet365App.controllers.GTInsufficientViewController;
import com.calbeza.bet365App.controllers.GameLaunchDialogFragment;
import com.calbeza.bet365App.controllers.GameUnavailableDialog;
import com.calbeza.bet365App.coordinators.GTWebViewCoordinator;
import com.calbeza.bet365App.webview.GTGamePlayWebViewActivity;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.SimpleCloseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Games from the app's start: the details dialog, the launch (with and without a session), the bingo lobby and
 * rooms, and the ways the game screen closes. The game screen's WebView loads no page here, so the tests hand its
 * WebViewClient the navigations the stand-in server's game page (and a game provider's pages) would make.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest
{
    private StandInServer server;
    private ActivityController<MainPanelActivity> c;
    private ShadowActivity.IntentForResult started;

    @Before
    public void start()
    {
        server = AppStart.prepare("GB");
        c = AppStart.launchHome();
    }

    @Test
    public void tappingAGameOnTheHomeOrGamesPageShowsItsDetails()
    {
        // the pods show the server's jackpots once polled (Lucky Lanterns' is £15,234.75 and growing)
        AppStart.runUntil(() -> AppStart.texts(c.get().findViewById(R.id.category_grid)).stream().anyMatch(t -> t.startsWith("£15,")));
        int imageAsked = server.requests("/img/games/101-launch.png").size();
        View dialog = openDetails("Lucky Lanterns");
        List<String> texts = AppStart.texts(dialog);
        assertEquals("Lucky Lanterns", after(texts, "Close"));
        assertEquals("20", after(texts, "Lines"));
        assertEquals("0.10", after(texts, "Bet per line"));
        assertEquals("5", after(texts, "Reels"));
        assertEquals("0.20", after(texts, "Minimum bet"));
        assertTrue(after(texts, "Jackpot").startsWith("£15,"));
        AppStart.runUntil(() -> server.requests("/img/games/101-launch.png").size() > imageAsked);
        tap(dialog.findViewById(R.id.back));
        AppStart.runUntil(() -> SignIn.shown(c.get(), GameLaunchDialogFragment.class) == null);

        // the games page's table game has no jackpot, lines, reels or bets: those rows are hidden
        tap(c.get().findViewById(R.id.menuItemGames));
        AppStart.runUntil(() -> AppStart.gamePod(c.get().getWindow().getDecorView(), "Rainbow Roulette") != null);
        tap(AppStart.gamePod(c.get().getWindow().getDecorView(), "Rainbow Roulette"));
        assertEquals(List.of("Close", "Rainbow Roulette", "Play"), AppStart.texts(SignIn.await(c.get(), GameLaunchDialogFragment.class).getView()));
    }

    @Test
    public void playWhileLoggedOutAsksForLoginAndThenLaunches()
    {
        View dialog = openDetails("Lucky Lanterns");
        tap(dialog.findViewById(R.id.play));
        SignIn.await(c.get(), LoginViewController.class);
        assertNull(shadowOf(c.get()).peekNextStartedActivity());

        SignIn.submit(c, "player1", "secret1", false);
        SignIn.declinePasscodeOffer(c.get());
        Intent game = AppStart.startedForResult(c.get()).intent;
        assertEquals(GTGamePlayWebViewActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(server.url() + "/LaunchGame/Real/101?pid=26&apksource=web", game.getStringExtra("URL"));
    }

    @Test
    public void playWhileLoggedInRefreshesTheSessionAndOpensTheGameScreen()
    {
        SignIn.logIn(c, "player1", "secret1");
        int sessionChecks = server.requests("/Session/Data").size();
        tap(openDetails("Lucky Lanterns").findViewById(R.id.play));
        ActivityController<GTGamePlayWebViewActivity> g = openGame();

        assertEquals(sessionChecks + 1, server.requests("/Session/Data").size());
        assertEquals(1, started.requestCode);
        assertEquals("101", started.intent.getStringExtra("GAME_ID"));
        assertEquals(12, started.intent.getIntExtra("PROVIDER_IMP_ID_KEY", 0));
        WebView web = g.get().findViewById(R.id.webview);
        assertEquals(server.url() + "/LaunchGame/Real/101?pid=26&apksource=web", shadowOf(web).getLastLoadedUrl());
        // the game is recorded with the user-agent manager (whose fix table's only row keeps the device's agent)
        Intent lastGame = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.calbeza.useragentmgrplugin.broadcast".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals("101", lastGame.getStringExtra("LAST_GAME_ID"));
        assertEquals(12, lastGame.getIntExtra("LAST_GAME_PROVIDER_ID", 0));
        assertEquals("Lucky Lanterns", lastGame.getStringExtra("LAST_GAME_NAME"));
        assertEquals(UpgradeNavigator.getUserAgentString(), web.getSettings().getUserAgentString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGameGoneFromTheContentGivesTheUnavailableMessage()
    {
        View dialog = openDetails("Lucky Lanterns");
        // the game is withdrawn while the user is looking at it: the content refresh after the login no longer has it
        List<Object> games = (List<Object>) server.data("games");
        Object withdrawn = games.remove(0);
        try
        {
            tap(dialog.findViewById(R.id.play));
            SignIn.await(c.get(), LoginViewController.class);
            SignIn.submit(c, "player1", "secret1", false);
            SignIn.declinePasscodeOffer(c.get());
            SignIn.await(c.get(), SimpleCloseDialog.class);
        }
        finally
        {
            games.add(0, withdrawn);
        }
        assertTrue(AppStart.texts(SignIn.shown(c.get(), SimpleCloseDialog.class).getView()).contains("This game is not available at the moment."));
        assertNull(shadowOf(c.get()).peekNextStartedActivity());
        AppStart.runUntil(() -> SignIn.shown(c.get(), GameLaunchDialogFragment.class) == null);
    }

    @Test
    public void theLobbyButtonAndAScheduleRowLaunchTheLobbyAndTheRoom()
    {
        // logged out, the lobby asks for the login first
        tap(c.get().findViewById(R.id.bingo_lobby_action));
        SignIn.await(c.get(), LoginViewController.class);
        SignIn.submit(c, "player1", "secret1", false);
        SignIn.declinePasscodeOffer(c.get());
        openGame();
        assertEquals(server.url() + "/LaunchGame/Real/500?pid=26&apksource=web", started.intent.getStringExtra("URL"));
        assertEquals(75, started.intent.getIntExtra("PROVIDER_IMP_ID_KEY", 0));
        leaveGame();

        playTheFirstRoom();
    }

    @Test
    public void withoutALobbyButtonAScheduleRowStillLaunchesItsRoom()
    {
        SignIn.logIn(c, "player1", "secret1");
        ContentRepository.getSingleton().getHomePage().getActionButton().delete();
        playTheFirstRoom();
    }

    /** Plays the schedule strip's first room, whichever is next to start: the game screen asks for that room. */
    private void playTheFirstRoom()
    {
        AppStart.runUntil(() -> scheduleRow() != null);
        View row = scheduleRow();
        long room = ((Number) AppStart.room(AppStart.texts(row).get(1)).get("Id")).longValue();
        tap(row.findViewById(R.id.play_button));
        openGame();
        assertEquals(server.url() + "/LaunchGame/Real/" + room + "?pid=26&apksource=web", started.intent.getStringExtra("URL"));
    }

    @Test
    public void closingTheGameRefreshesTheSessionAndTheGameJoinsRecentlyPlayed()
    {
        SignIn.logIn(c, "player1", "secret1");
        tap(openDetails("Lucky Lanterns").findViewById(R.id.play));
        ActivityController<GTGamePlayWebViewActivity> g = openGame();
        int sessionChecks = server.requests("/Session/Data").size();

        assertTrue(navigate(g, "gaming://close"));
        assertTrue(g.get().isFinishing());
        leaveGame();
        AppStart.runUntil(() -> server.requests("/Session/Data").size() > sessionChecks);
        // the details dialog closes half a second after the game has ended
        AppStart.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return SignIn.shown(c.get(), GameLaunchDialogFragment.class) == null;
        });

        tap(c.get().findViewById(R.id.menuItemGames));
        AppStart.runUntil(() -> {
            View recent = c.get().findViewById(R.id.category_recently_played);
            return recent != null && AppStart.gamePod(recent, "Lucky Lanterns") != null;
        });
    }

    @Test
    public void theGamePageSendsThePlayerToDepositOrToLogIn()
    {
        SignIn.logIn(c, "player1", "secret1");
        ActivityController<GTGamePlayWebViewActivity> g = play("Lucky Lanterns");
        assertTrue(navigate(g, "gaming://insufficient"));
        leaveGame();
        tap(SignIn.await(c.get(), GTInsufficientViewController.class).getView().findViewById(R.id.cancel_button));
        AppStart.runUntil(() -> SignIn.shown(c.get(), GTInsufficientViewController.class) == null);

        g = play("Lucky Lanterns");
        assertTrue(navigate(g, "gaming://login"));
        leaveGame();
        SignIn.await(c.get(), LoginViewController.class);
    }

    @Test
    public void anUnsupportedCurrencyOrAGameErrorEndsTheGameWithItsMessage()
    {
        SignIn.logIn(c, "player1", "secret1");
        // Gold Rush Express is not offered in the player's pounds: its page only has the unsupported-currency close
        ActivityController<GTGamePlayWebViewActivity> g = play("Gold Rush Express");
        assertTrue(navigate(g, "gaming://close?reason=unsupportedcurrency"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(g.get()).getResultCode());
        leaveGame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View unavailable = SignIn.await(c.get(), GameUnavailableDialog.class).getView();
        assertTrue(AppStart.texts(unavailable).contains("This game is not available in your chosen currency"));
        tap(unavailable.findViewById(R.id.btnOK).findViewById(R.id.button));
        AppStart.runUntil(() -> SignIn.shown(c.get(), GameUnavailableDialog.class) == null);

        // a provider's launch page that fails goes to its error page
        g = play("Lucky Lanterns");
        assertFalse(navigate(g, "https://games.provider.example/gaminglaunch/101?real=1"));
        assertTrue(navigate(g, "https://games.provider.example/gaminglaunch/sagalaerror/?code=7"));
        leaveGame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppStart.texts(SignIn.await(c.get(), ApiErrorDialog.class).getView()).contains("There has been a problem with this request. Please try again later."));
    }

    @Test
    public void aRealityCheckClosesTheGame()
    {
        SignIn.logIn(c, "player1", "secret1");
        ActivityController<GTGamePlayWebViewActivity> g = play("Lucky Lanterns");
        // player1's checks come every 30 minutes
        for (int minute = 0; minute < 31 && !g.get().isFinishing(); minute++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(g.get().isFinishing());
        assertEquals(4, shadowOf(g.get()).getResultCode());
        // the check's screen opens, and the game is marked to open again once the player stays logged in
        assertEquals(com.calbeza.auth.ui.viewcontrollers.RealityChecksActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(GTWebViewCoordinator.ClosedWebViewDueToRC.GAME, GTGamingApplication.webViewCoordinator.getClosedDueToRC());
        leaveGame();
    }

    @Test
    public void providerPagesAreHandledByTheirHostsDelegates()
    {
        SignIn.logIn(c, "player1", "secret1");
        ActivityController<GTGamePlayWebViewActivity> g = play("Lucky Lanterns");
        // a deposit-reason host: reason 5 opens the lobby's deposit in the game screen, reason 0 closes it
        assertFalse(navigate(g, "https://loadgames22.provider.example/game/101"));
        assertTrue(navigate(g, "https://loadgames22.provider.example/redirect.aspx/101/?reason=5"));
        assertFalse(g.get().isFinishing());
        WebView web = g.get().findViewById(R.id.webview);
        assertEquals(server.url() + "/lobby/Index?operation=deposit&game=101&real=1&pid=26&apksource=web", shadowOf(web).getLastLoadedUrl());
        assertTrue(navigate(g, "https://loadgames22.provider.example/game/101?reason=0"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(g.get()).getResultCode());
        assertTrue(g.get().isFinishing());
        leaveGame();

        // a casino host: the mobile site's play page starts the game again, its casino home closes the game
        g = play("Lucky Lanterns");
        web = g.get().findViewById(R.id.webview);
        assertFalse(navigate(g, "https://loadgames13.provider.example/game/101"));
        assertTrue(navigate(g, server.url() + "/casino/child/playgame.aspx?gameid=101"));
        assertFalse(g.get().isFinishing());
        assertEquals(server.url() + "/LaunchGame/Real/101?pid=26&apksource=web", shadowOf(web).getLastLoadedUrl());
        assertTrue(navigate(g, server.url() + "/casino/"));
        assertTrue(g.get().isFinishing());
        leaveGame();

        // a redirect host's back request closes it before it is fetched
        g = play("Lucky Lanterns");
        web = g.get().findViewById(R.id.webview);
        assertNotNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://loadgames12.provider.example/redirect.aspx?operation=back"));
        assertTrue(g.get().isFinishing());
    }

    /** Taps the game on the home page and Play: the game screen that opens. */
    private ActivityController<GTGamePlayWebViewActivity> play(String game)
    {
        tap(openDetails(game).findViewById(R.id.play));
        return openGame();
    }

    @After
    public void finish()
    {
        // the looper runs first: ButterKnife re-enables its clicks from there, for the next test too
        AppStart.close(game, c);
    }

    private View openDetails(String game)
    {
        tap(AppStart.gamePod(c.get().findViewById(R.id.category_grid), game));
        return SignIn.await(c.get(), GameLaunchDialogFragment.class).getView();
    }

    /** The game screen the app asked for, brought up as the device does, the home screen going behind it. */
    private ActivityController<GTGamePlayWebViewActivity> openGame()
    {
        started = AppStart.startedForResult(c.get());
        shadowOf(c.get()).getNextStartedActivity();
        return game = AppStart.bringUp(c, GTGamePlayWebViewActivity.class, started.intent);
    }

    private ActivityController<GTGamePlayWebViewActivity> game;

    /** The game screen has finished with a result: the home screen comes back and gets it. */
    private void leaveGame()
    {
        AppStart.back(game, c, started.intent);
    }

    /** A tap on a view once it is on the screen (a dialog's views are there after its first layout pass). */
    private static void tap(View v)
    {
        AppStart.runUntil(v::isAttachedToWindow);
        v.performClick();
    }

    /** The page in the game screen navigates to the URL: what the screen's WebViewClient makes of it. */
    private static boolean navigate(ActivityController<GTGamePlayWebViewActivity> g, String url)
    {
        return AppStart.navigate(g.get().findViewById(R.id.webview), url);
    }

    /** The bingo schedule's first row. */
    private View scheduleRow()
    {
        ViewGroup rows = c.get().findViewById(R.id.category_bingoSchedule).findViewById(R.id.bingoScheduleContent);
        return rows == null || rows.getChildCount() == 0 ? null : rows.getChildAt(0);
    }

    private static String after(List<String> texts, String label)
    {
        return texts.get(texts.indexOf(label) + 1);
    }
}
