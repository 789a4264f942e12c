/*
 * Drives MainPanelActivity under Robolectric with links in the app's scheme, and with links for
 * other apps, and checks where each one ends: a content fragment, a game or members screen started
 * for result, a browser intent, or a download dialog. Each test calls start first. It sets the
 * server and c fields that every later step and helper reads. A link arrives either as the launch
 * intent passed to start, or through c.newIntent once the app is running. A link for another app
 * opens that app if one is installed, and offers its download if not.
 */
package com.calbeza.bet365App;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.calbeza.auth.ui.viewcontrollers.LoginViewController;
import com.calbeza.bet365App.controllers.BingoHomeFragment;
import com.calbeza.bet365App.controllers.GTDownloadAPKBet365DialogViewController;
import com.calbeza.bet365App.controllers.GamesFragment;
import com.calbeza.bet365App.controllers.PromotionsWebViewFragment;
import com.calbeza.bet365App.webview.GTGamePlayWebViewActivity;
import com.calbeza.bet365App.webview.GTMembersWebViewActivity;
import com.calbeza.bet365BingoApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stub.server.StandInServer;

import static com.calbeza.bet365App.AppStart.content;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links in the app's scheme, given to the app's start (a cold start with the link) or to the running app (a new
 * intent), as the device hands them over: each ends on the screen it names once the content is in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest
{
    /**
     * Set by start. Its url() is the base of every expected address, and its request log shows
     * which offer lookups were made.
     */
    private StandInServer server;
    /**
     * Controller of the activity under test, replaced on each start. Calling newIntent on it hands
     * a link to the already running activity.
     */
    private ActivityController<MainPanelActivity> c;

    @Test
    public void aGameLinkGivenToTheRunningAppOpensTheGame()
    {
        // The app starts from the launcher, so the link below reaches a running, logged-in app
        // rather than a cold start.
        start(AppStart.launcher());
        SignIn.logIn(c, "player1", "secret1");
        // The game id 101 in the link's gameid parameter reappears as the last path segment of the
        // expected launch URL.
        c.newIntent(link("bet365bingoapp://home/game?gameid=101"));
        assertEquals(server.url() + "/LaunchGame/Real/101?pid=26&apksource=web", gameScreenUrl());
    }

    @Test
    public void aLobbyLinkAtTheStartAsksForLoginAndThenOpensTheLobby()
    {
        // The link is the launch intent itself, and no one is logged in, so the login screen comes
        // before the lobby.
        start(link("bet365bingoapp://home/lobby"));
        SignIn.await(c.get(), LoginViewController.class);
        SignIn.submit(c, "player1", "secret1", false);
        SignIn.declinePasscodeOffer(c.get());
        // The lobby is itself a game: its launch URL uses id 500 where a game link's uses its own
        // id.
        assertEquals(server.url() + "/LaunchGame/Real/500?pid=26&apksource=web", gameScreenUrl());
    }

    @Test
    public void aGamesLinkAtTheStartOpensTheGamesPage()
    {
        start(link("bet365bingoapp://games/slots"));
        assertTrue(content(c.get()) instanceof GamesFragment);
    }

    @Test
    public void aHomeLinkGivenToTheRunningAppOpensTheHomePageAndAnUnknownOneChangesNothing()
    {
        start(AppStart.launcher());
        AppStart.toolbar(c.get(), R.id.menuItemGames);
        // This host matches no screen. After the looper runs, the toolbar's GamesFragment is still
        // shown and no activity has been started.
        c.newIntent(link("bet365bingoapp://nowhere/at/all"));
        idle();
        assertTrue(content(c.get()) instanceof GamesFragment);
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        c.newIntent(link("bet365bingoapp://home"));
        idle();
        assertTrue(content(c.get()) instanceof BingoHomeFragment);
    }

    @Test
    public void aMembersLinkGivenToTheRunningAppOpensThatMembersPage()
    {
        start(AppStart.launcher());
        SignIn.logIn(c, "player1", "secret1");
        // The url parameter's path is appended to the server's base, with the query that the
        // assertion below expects.
        c.newIntent(link("bet365bingoapp://members?url=/he/authenticated/bank/deposit/"));
        ShadowActivity.IntentForResult members = AppStart.startedForResult(c.get());
        assertEquals(GTMembersWebViewActivity.class.getName(), members.intent.getComponent().getClassName());
        assertEquals(server.url() + "/he/authenticated/bank/deposit/?prdid=7&gn=2&platform=9", members.intent.getStringExtra("URL"));
    }

    @Test
    public void aPromotionLinkAtTheStartOpensThePromotionsPageOnThatPromotion()
    {
        start(link("bet365bingoapp://promotions/promotion?promotionid=summer"));
        assertTrue(content(c.get()) instanceof PromotionsWebViewFragment);
        // Moves the main looper's clock on by a second, so tasks delayed up to then run before the
        // WebView's last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView page = content(c.get()).getView().findViewById(R.id.webview);
        assertEquals(server.url() + "/bingo/promotions/summer?gn=1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anOfferLinkLooksUpTheOfferAndOpensItsWebLinkOrItsAppLink()
    {
        // Three slashes give an empty host. The last path segment, Summer10, is the offer code,
        // looked up at /mem/mars/Summer10.
        start(link("bet365bingoapp:///gam/b/Summer10"));
        // The lookup answer comes back later, so the test waits until the application has a
        // started activity. Peek leaves it queued, and getNextStartedActivity then takes it.
        AppStart.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/bingo/promotions/summer", browser.getDataString());
        // Exactly one lookup was made for this code.
        assertEquals(1, server.requests("/mem/mars/Summer10").size());

        // an offer with an app link opens it (here the lobby, which asks for login) rather than its web link
        c.newIntent(link("bet365bingoapp:///gam/b/LobbyLink"));
        SignIn.await(c.get(), LoginViewController.class);
        assertEquals("/mem/mars/LobbyLink", server.requests("/mem/mars/LobbyLink").get(0).path);
        // No browser intent is queued, which shows that the app link was used instead of the web
        // link.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aLinkToAnotherAppOffersItsDownloadOrOpensItWhenInstalled()
    {
        // No installed app answers this scheme, so the app shows its download dialog under the tag
        // apk_downloader.
        start(link("pokerapp://tables"));
        AppStart.runUntil(() -> c.get().getSupportFragmentManager().findFragmentByTag("apk_downloader") != null);
        GTDownloadAPKBet365DialogViewController download =
                (GTDownloadAPKBet365DialogViewController) c.get().getSupportFragmentManager().findFragmentByTag("apk_downloader");
        assertEquals(server.url() + "/apps/poker", download.getArguments().getString("downloadURL"));

        // Registers a package that resolves this intent, so the next link for that app is opened
        // directly rather than offered for download.
        AppStart.installApp(new Intent(Intent.ACTION_VIEW, Uri.parse("casinoapp://tables")), "com.example.casinoapp");
        c.newIntent(link("casinoapp://tables"));
        Intent opened = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("casinoapp://tables", opened.getDataString());
        // The other app is started in a new task, and the app's own activity finishes.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(c.get().isFinishing());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private void start(Intent intent)
    {
        // The server is prepared for the country GB before the activity exists, so the first
        // requests already go to it.
        server = AppStart.prepare("GB");
        c = AppStart.launch(intent);
        // Waits until a content fragment is shown. The idle that follows then runs whatever that
        // posted.
        AppStart.runUntil(() -> content(c.get()) != null);
        idle();
    }

    private static Intent link(String uri)
    {
        // The BROWSABLE category matches a link that comes in from outside the app, such as from a
        // browser.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private String gameScreenUrl()
    {
        ShadowActivity.IntentForResult game = AppStart.startedForResult(c.get());
        // Fails here if any screen other than the game screen was started, so callers only compare
        // URLs of a game launch.
        assertEquals(GTGamePlayWebViewActivity.class.getName(), game.intent.getComponent().getClassName());
        return game.intent.getStringExtra("URL");
    }

    private static void idle()
    {
        // Runs the tasks due now without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
