/*
 * Robolectric tests that launch the app against a StandInServer through the AppStart and SignIn
 * helpers, then check what each promotion link or tile starts. Every test launches
 * MainPanelActivity into c and reads its state through the shadows of the activity, the
 * application and the main looper. Setup clears player1's opt-ins and saves the home header's pod
 * list, so a test may replace that list with the games page's pods and the teardown can put it
 * back. Private helpers find the promotions WebView, page through the header pager for a tile by
 * its promo_id, and read then close the opt-in dialog.
 */
package com.calbeza.bet365App;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calbeza.auth.ui.viewcontrollers.ConfirmationAlertController;
import com.calbeza.auth.ui.viewcontrollers.LoginViewController;
import com.calbeza.bet365App.controllers.GTDownloadAPKBet365DialogViewController;
import com.calbeza.bet365App.controllers.GameLaunchDialogFragment;
import com.calbeza.bet365App.controllers.GamesFragment;
import com.calbeza.bet365App.controllers.PromotionFragment;
import com.calbeza.bet365App.controllers.PromotionsWebViewFragment;
import com.calbeza.bet365App.webview.GTGamePlayWebViewActivity;
import com.calbeza.bet365App.webview.GTMembersWebViewActivity;
import com.calbeza.bet365App.webview.GTWebViewActivity;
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

import java.util.List;
import java.util.Map;

import stub.server.StandInServer;

import static com.calbeza.bet365App.AppStart.content;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Promotions from the app's start: the promotions page (a web page whose links the page's WebViewClient handles:
 * opt-in, play, join) and the promotion tiles of the home and games page headers, each doing what its button type
 * says. The WebView loads no page here, so the tests hand its client the links of the stand-in server's promotions
 * page; the home header is given the server's promotions-page pods, one of every button type.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest
{
    /**
     * Prepared for the GB region in start(); its data maps are edited in place by these tests.
     */
    private StandInServer server;
    /**
     * Set by launch(); each test calls launch() or launchWithEveryButtonTypeInTheHomeHeader()
     * before using it.
     */
    private ActivityController<MainPanelActivity> c;
    /**
     * The header map inside the server's homepage data; replacing its PL entry changes what the
     * next launch shows.
     */
    private Map<String, Object> homeHeader;
    /**
     * The original PL value, kept so restoreHomeHeader can undo the swap made by
     * launchWithEveryButtonTypeInTheHomeHeader.
     */
    private Object homeHeaderPods;

    @Before
    public void start()
    {
        server = AppStart.prepare("GB");
        // Clearing opt-ins makes the first SUMMER10 opt-in a new one, so the success message is
        // shown rather than the already-opted-in message.
        server.user("player1").remove("optedIn");
        // Walks homepage, then HP, then HV; map() only casts, so a missing key gives null and the
        // next get fails.
        homeHeader = map(map(map(server.data("homepage")).get("HP")).get("HV"));
        homeHeaderPods = homeHeader.get("PL");
    }

    @After
    public void restoreHomeHeader()
    {
        // Restores the pod list so one test's swapped-in pods stay within that test.
        homeHeader.put("PL", homeHeaderPods);
    }

    @Test
    public void thePromotionsPageOpensFromTheMenuAndItsJoinAndPlayLinksOpenTheJoinAndGamesPages()
    {
        launch();
        WebView page = openPromotionsPage();
        // The menu entry loads the promotions path with gn=1 appended.
        assertEquals(server.url() + "/bingo/promotions/app?gn=1", shadowOf(page).getLastLoadedUrl());

        // navigate returns true when the page's client handles the link itself.
        assertTrue(AppStart.navigate(page, server.url() + "/he/openaccount/"));
        ShadowActivity.IntentForResult join = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(GTMembersWebViewActivity.class.getName(), join.intent.getComponent().getClassName());
        // The join link opens the members screen with prdid, gn and platform added to its query.
        assertEquals(server.url() + "/he/openaccount/?prdid=7&gn=2&platform=9", join.intent.getStringExtra("URL"));

        assertTrue(AppStart.navigate(page, "gaming://launch?gameid=" + firstGameId()));
        // Idling lets the fragment switch started by the launch link commit before the content is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(c.get()) instanceof GamesFragment);
        // The games item in the toolbar is marked selected once the games page is shown.
        assertTrue(((TextView) c.get().findViewById(R.id.menu_toolbar).findViewById(R.id.menuItemGames).findViewById(R.id.menu_text)).isSelected());
    }

    @Test
    public void optingInOnThePromotionsPageLogsInFirstAndShowsWhetherItWorked()
    {
        launch();
        assertTrue(AppStart.navigate(openPromotionsPage(), "gaming://optin?offerid=SUMMER10"));
        SignIn.await(c.get(), LoginViewController.class);
        // Before login no opt-in request has reached the server.
        assertTrue(server.requests("/Optin/Optin").isEmpty());
        SignIn.submit(c, "player1", "secret1", false);
        assertEquals("You have opted in to this offer.", optInOutcome());
        assertEquals(List.of("SUMMER10"), server.user("player1").get("optedIn"));

        // signed in now: straight to the server, which has it already, and an offer it no longer runs
        assertTrue(AppStart.navigate(promotionsPage(), "gaming://optin?offerid=SUMMER10"));
        // The second opt-in for SUMMER10 goes straight to the server, with no login this time.
        assertEquals("You have already opted in to this offer.", optInOutcome());
        assertTrue(AppStart.navigate(promotionsPage(), "gaming://optin?offerid=SPRING5"));
        assertEquals("Sorry, we could not opt you in to this offer. Please try again later.", optInOutcome());
        // Three requests: the one sent after login, the repeat for SUMMER10, and SPRING5.
        assertEquals(3, server.requests("/Optin/Optin").size());
        assertNull(SignIn.shown(c.get(), LoginViewController.class));
    }

    @Test
    public void homeHeaderTilesOpenTheLinksOfTheirButtons()
    {
        launchWithEveryButtonTypeInTheHomeHeader();
        tap(tile("welcome"), R.id.promotion);
        // The welcome tile's join link starts the members screen with request code 2.
        assertStarted(GTMembersWebViewActivity.class, 2, server.url() + "/he/openaccount/?prdid=7&gn=2&platform=9");
        tap(tile("friends"), R.id.promotion);
        assertStarted(GTWebViewActivity.class, 3, server.url() + "/bingo/promotions/friends");
        tap(tile("terms"), R.id.promotion);
        // The terms link opens as a Custom Tab, which is a plain ACTION_VIEW intent started
        // without a result.
        Intent tab = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(server.url() + "/en/terms-and-conditions/", tab.getDataString());
        // The session extra is what marks the intent as a Custom Tab.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // an opt-in or token tile does nothing when tapped
        while (shadowOf(c.get()).getNextStartedActivity() != null);
        // Earlier starts have been drained, so any start found next must come from these two taps.
        tap(tile("summer"), R.id.promotion);
        tap(tile("token"), R.id.promotion);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // Tags are sorted, so only HOME and MENU means no dialog or page fragment was added by the
        // taps.
        assertEquals(List.of("HOME", "MENU"), tags(c.get().getSupportFragmentManager().getFragments()));

        // a link tile and More info open their pages on the promotions tab
        tap(tile("weekend"), R.id.promotion);
        // A link tile switches to the promotions tab and loads its own path there, with gn=1
        // appended.
        assertEquals(server.url() + "/bingo/promotions/weekend?gn=1", shadowOf(promotionsPage()).getLastLoadedUrl());
        // Goes back home, because the header tiles are on the home page.
        AppStart.toolbar(c.get(), R.id.menuItemHome);
        AppStart.runUntil(() -> AppStart.homeShown(c.get()));
        // The action button is More info, which opens the tile's page on the promotions tab as the
        // link did.
        tap(tile("welcome"), R.id.action_button);
        assertEquals(server.url() + "/bingo/promotions/welcome?gn=1", shadowOf(promotionsPage()).getLastLoadedUrl());
        assertTrue(((TextView) c.get().findViewById(R.id.menu_toolbar).findViewById(R.id.menuItemPromotions).findViewById(R.id.menu_text)).isSelected());
    }

    @Test
    public void homeHeaderTilesDepositLaunchTheGameTheLobbyAndTheApp()
    {
        launchWithEveryButtonTypeInTheHomeHeader();
        tap(tile("deposit"), R.id.promotion);
        // A deposit needs a logged-in user, so the login comes up first.
        SignIn.await(c.get(), LoginViewController.class);
        SignIn.submit(c, "player1", "secret1", false);
        SignIn.declinePasscodeOffer(c.get());
        // The deposit page opens only after the login and the declined passcode offer.
        assertStarted(GTMembersWebViewActivity.class, 2, server.url() + "/he/Authenticated/Bank/deposit/?prdid=7&gn=2");

        tap(tile("lanterns"), R.id.promotion);
        // A game tile opens the launch dialog for its game instead of starting the game.
        assertTrue(AppStart.texts(SignIn.await(c.get(), GameLaunchDialogFragment.class).getView()).contains("Lucky Lanterns"));

        tap(tile("lobby"), R.id.promotion);
        // The lobby tile starts the game-play screen with request code 1.
        assertStarted(GTGamePlayWebViewActivity.class, 1, server.url() + "/LaunchGame/Real/500?pid=26&apksource=web");

        // the casino app: not installed, its download is offered; installed, it opens
        Fragment home = content(c.get());
        tap(tile("casino"), R.id.promotion);
        // The download dialog is a child of the home fragment, found by its apk_downloader tag.
        Fragment download = home.getChildFragmentManager().findFragmentByTag("apk_downloader");
        assertTrue(download instanceof GTDownloadAPKBet365DialogViewController);
        assertEquals(server.url() + "/apps/casino", download.getArguments().getString("downloadURL"));
        ((GTDownloadAPKBet365DialogViewController) download).dismiss();
        // Once an activity answers the app's action, the same tile opens the app instead.
        AppStart.installApp(new Intent("com.example.casino"), "com.example.casino");
        tap(tile("casino"), R.id.promotion);
        // The app is started on the application with FLAG_ACTIVITY_NEW_TASK, so its intent is read
        // from the application's shadow, not the activity's.
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.casino", app.getAction());
        assertTrue((app.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aGamesPageHeaderTilesMoreInfoOpensThePageInTheWebScreen()
    {
        // Uses the games page's own header, whose pods are the unchanged gamespage data.
        launch();
        AppStart.toolbar(c.get(), R.id.menuItemGames);
        tap(tile("deposit"), R.id.action_button);
        // More info on this tile starts the web screen with request code 3.
        assertStarted(GTWebViewActivity.class, 3, server.url() + "/bingo/promotions/deposit");
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private void launch()
    {
        c = AppStart.launchHome();
    }

    /** The home header shows the server's promotions-page pods, which have a button of every type. */
    private void launchWithEveryButtonTypeInTheHomeHeader()
    {
        // The promotions-page pods from gamespage PP take the home header's place before launch,
        // so the home header shows them.
        homeHeader.put("PL", map(map(server.data("gamespage")).get("PP")).get("PL"));
        launch();
    }

    /** The menu's Promotions (in the toolbar in the bingo app): the promotions page's WebView. */
    private WebView openPromotionsPage()
    {
        AppStart.toolbar(c.get(), R.id.menuItemPromotions);
        return promotionsPage();
    }

    private WebView promotionsPage()
    {
        // Idles first so a pending switch to the promotions fragment has committed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(c.get()) instanceof PromotionsWebViewFragment);
        return content(c.get()).getView().findViewById(R.id.webview);
    }

    /** Declines an offer of passcode log-in after a log-in, then waits for the opt-in's message; closes it. */
    private String optInOutcome()
    {
        // After a fresh login a passcode offer may come before the opt-in dialog, so this waits
        // for whichever shows first.
        AppStart.runUntil(() -> SignIn.shown(c.get(), ConfirmationAlertController.class) != null || optInDialog() != null);
        if (optInDialog() == null)
            SignIn.declinePasscodeOffer(c.get());
        AppStart.runUntil(() -> optInDialog() != null);
        View dialog = optInDialog().getView();
        String message = ((TextView) dialog.findViewById(R.id.message_text)).getText().toString();
        SignIn.tap(dialog.findViewById(R.id.close_button));
        // Waits for the dialog to close so a later call cannot read this message again.
        AppStart.runUntil(() -> optInDialog() == null);
        return message;
    }

    private SimpleCloseDialog optInDialog()
    {
        Fragment f = c.get().getSupportFragmentManager().findFragmentByTag("promotion_optin_dialog");
        // A dialog counts only once it is added and has its view, so one still being shown or
        // removed gives null.
        return f != null && f.isAdded() && f.getView() != null ? (SimpleCloseDialog) f : null;
    }

    /** The header tile of the promotion, paged to. */
    private PromotionFragment tile(String promotionId)
    {
        // Pages are made lazily, so each page is selected and the looper idled before the child
        // fragments are searched.
        ViewPager pager = c.get().findViewById(R.id.promo_view_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
        {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : content(c.get()).getChildFragmentManager().getFragments())
                if (f instanceof PromotionFragment && f.isAdded() && f.getView() != null && promotionId.equals(f.getArguments().getString("promo_id")))
                    return (PromotionFragment) f;
        }
        // Reached only when no page holds a tile with that promo_id.
        throw new AssertionError("no tile " + promotionId);
    }

    private static void tap(Fragment tile, int view)
    {
        SignIn.tap(tile.getView().findViewById(view));
    }

    private void assertStarted(Class<?> activity, int requestCode, String url)
    {
        ShadowActivity.IntentForResult started = AppStart.startedForResult(c.get());
        assertEquals(activity.getName(), started.intent.getComponent().getClassName());
        // For example, code 2 started from a fragment arrives as 0x10002, and the mask gives back
        // 2.
        assertEquals(requestCode, started.requestCode & 0xffff); // a fragment's request has its index above
        assertEquals(url, started.intent.getStringExtra("URL"));
    }

    private static List<String> tags(List<Fragment> fragments)
    {
        // Sorting makes the comparison independent of the fragment manager's order.
        return fragments.stream().map(Fragment::getTag).sorted().collect(java.util.stream.Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private Object firstGameId()
    {
        // The first entry of the server's games list supplies the id used in the launch link.
        return map(((List<Object>) server.data("games")).get(0)).get("ID");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o)
    {
        return (Map<String, Object>) o;
    }
}
