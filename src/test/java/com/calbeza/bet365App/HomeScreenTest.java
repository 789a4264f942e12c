/*
 * Drives the app with Robolectric from its start against a local test server, and checks what the
 * home screen, side menu, toolbar, games page and other-apps page show and launch. Before each
 * test, start() prepares the server and launches the home activity. Each test then uses
 * AppStart.runUntil to wait on the main looper until the server's answers have reached the views.
 * Only then does it check texts, visibility, the intents started and the query parameters the
 * server logged. Every private helper at the end reads the activity through c.get(), so it sees
 * the activity c holds now, even after recreation.
 */
package com.calbeza.bet365App;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbeza.bet365App.controllers.GTDownloadAPKBet365DialogViewController;
import com.calbeza.bet365App.controllers.GamesFragment;
import com.calbeza.bet365App.controllers.OtherAppsViewController;
import com.calbeza.bet365App.controllers.PromotionFragment;
import com.calbeza.bet365App.controllers.PromotionsWebViewFragment;
import com.calbeza.bet365App.webview.GTWebViewActivity;
import com.calbeza.bet365BingoApp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.calbeza.bet365App.AppStart.content;
import static com.calbeza.bet365App.AppStart.text;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen, the side menu and toolbar, the games page and the more-apps page, from the app's start against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest
{
    /**
     * The server's requests() log shows which paths the app asked for and with which query
     * parameters.
     */
    private StandInServer server;
    /**
     * recreate() on this controller replaces the activity, so code reads c.get() at each use
     * instead of keeping the activity.
     */
    private ActivityController<MainPanelActivity> c;

    /**
     * Runs before each test, so prepare and launchHome are called again for every test.
     */
    @Before
    public void start()
    {
        // The server is prepared first and the home screen launched second; the tests then read
        // the server's log of the start-up requests.
        server = AppStart.prepare("GB");
        c = AppStart.launchHome();
    }

    @Test
    public void homeShowsTheHeaderLobbyScheduleGameRowsWithJackpotsOtherAppsAndFooterFromTheServer()
    {
        MainPanelActivity a = c.get();
        // The test expects three promotion pages and one dot per page, so the pager count and the
        // dot count must move together.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.promo_view_pager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.promo_view_pager_dots)).getChildCount());
        // Waits only until the header's background image has been requested from the server at
        // least once.
        AppStart.runUntil(() -> !server.requests("/img/promos/background-portrait.png").isEmpty());
        assertEquals("Go to the bingo lobby", text(a.getWindow().getDecorView(), R.id.bingo_lobby_action_text));

        // the schedule: rooms of the server's poll, with their price, prize and countdown
        AppStart.runUntil(() -> scheduleRows().size() > 0);
        // Only the first logged schedule poll is checked for the provider id query parameter.
        assertEquals("75", server.requests("/Bingo/BingoSchedule/Poll").get(0).query.get("providerImplementationId"));
        // Each laid-out row is matched to the server's room data by the name it shows, so a change
        // in price or prize text on either side fails here.
        for (View row : scheduleRows())
        {
            // FPri and Prz of the server's entry for that room name are compared as they are with
            // the row's price and prize labels.
            Map<String, Object> room = AppStart.room(text(row, R.id.nameLabel));
            assertEquals(room.get("FPri"), text(row, R.id.priceLabel));
            assertEquals(room.get("Prz"), text(row, R.id.prizeLabel));
            // The countdown must be exactly two digits, a colon, two digits, as in "04:05"; a
            // three-digit minute count would not match.
            assertTrue(text(row, R.id.timeLabel).matches("\\d\\d:\\d\\d"));
        }

        // the game rows of the home page, a jackpot shown only for a game the server has one for
        List<String> rows = AppStart.texts(a.findViewById(R.id.category_grid));
        // containsAll ignores order and any other rows, so extra categories or games don't fail
        // this check.
        assertTrue(rows.containsAll(List.of("Top games", "Lucky Lanterns", "Ocean Pearls", "New games", "Starlight Reels")));
        assertEquals("GBP", server.requests("/Jackpots/Poll/").get(0).query.get("currencyCode"));
        // The label may not be visible until the jackpot answer has arrived, so the test waits
        // instead of checking at once.
        AppStart.runUntil(() -> jackpot("Lucky Lanterns").getVisibility() == View.VISIBLE);
        // Strips the pound sign and thousands separators before parsing: "£15,250.10" becomes
        // 15250.10.
        double amount = Double.parseDouble(jackpot("Lucky Lanterns").getText().toString().replaceAll("[£,]", ""));
        // Any shown figure from 15234.75 up to, but not including, 15334.75 is accepted, so the
        // label need not equal one exact value.
        assertTrue(amount >= 15234.75 && amount < 15334.75);
        // INVISIBLE, not GONE: this fails if a game without a jackpot drops the label from the
        // layout instead of hiding it.
        assertEquals(View.INVISIBLE, jackpot("Ocean Pearls").getVisibility());

        // The section's heading is its first text, so more than one text means the apps themselves
        // have arrived.
        AppStart.runUntil(() -> AppStart.texts(a.findViewById(R.id.category_other_apps)).size() > 1);
        assertEquals(List.of("Also in our other apps", "Royal Roulette", "Poker Nights"), AppStart.texts(a.findViewById(R.id.category_other_apps)));
        assertTrue(text(a.getWindow().getDecorView(), R.id.footer_line1).startsWith("Please play responsibly."));
        assertTrue(text(a.getWindow().getDecorView(), R.id.footer_copyright).endsWith("Stand-in Gaming Ltd. All rights reserved."));
    }

    @Test
    public void footerLinkOpensInACustomTabAndItsIconOpensResponsibleGambling()
    {
        TextView line = c.get().findViewById(R.id.footer_line1);
        // Exactly one clickable span is expected in the footer line; it is clicked directly, as a
        // tap on the linked words would.
        ClickableSpan[] links = ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(line);
        // The link is started through the application, so its intent is read from the
        // application's shadow rather than the activity's.
        Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(server.url() + "/en/responsible-gambling/", tab.getDataString());
        // The Custom Tabs session extra on a VIEW intent is what makes the link open in a Custom
        // Tab rather than a plain browser.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        c.get().findViewById(R.id.responsible_gambling_icon).performClick();
        // The icon goes to the same path as the link, but through the help web view and with query
        // parameters added.
        assertHelpPage("/en/responsible-gambling/?gn=1&prd=7");
    }

    @Test
    public void menuOpensAndItsItemsSwapTheContentOrOpenTheHelpPages()
    {
        MainPanelActivity a = c.get();
        a.findViewById(R.id.menuRightButtonOpen).performClick();
        assertTrue(a.isPanelExpanded());
        // The click catcher is shown over the content while the panel is open.
        assertEquals(View.VISIBLE, a.findViewById(R.id.click_catcher).getVisibility());
        a.findViewById(R.id.menuRightButtonClose).performClick();
        assertFalse(a.isPanelExpanded());

        // Toolbar items swap the content fragment in place and need no open panel.
        AppStart.toolbar(a, R.id.menuItemPromotions);
        assertTrue(content(a) instanceof PromotionsWebViewFragment);
        AppStart.toolbar(a, R.id.menuItemGames);
        assertTrue(content(a) instanceof GamesFragment);

        // The panel is opened before each list item is picked, and picking More apps closes it
        // again.
        a.findViewById(R.id.menuRightButtonOpen).performClick();
        menuItem(R.id.menuItemMoreApps);
        assertTrue(content(a) instanceof OtherAppsViewController);
        assertFalse(a.isPanelExpanded());

        a.findViewById(R.id.menuRightButtonOpen).performClick();
        menuItem(R.id.menuItemHelp);
        // Help adds only query parameters after the server's root path.
        assertHelpPage("/?gn=1&prd=7");

        AppStart.toolbar(a, R.id.menuItemHome);
        assertTrue(AppStart.homeShown(a));
    }

    @Test
    public void theSelectedMenuItemSurvivesRecreation()
    {
        AppStart.toolbar(c.get(), R.id.menuItemGames);
        c.recreate();
        // Recreation posts work to the main looper, and idling runs it before the new activity's
        // content and selection are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(c.get()) instanceof GamesFragment);
        // The lookup stays inside the toolbar, because the side menu's list rows also use menu
        // item ids.
        View games = c.get().findViewById(R.id.menu_toolbar).findViewById(R.id.menuItemGames);
        assertTrue(((TextView) games.findViewById(R.id.menu_text)).isSelected());
    }

    @Test
    public void gamesPageShowsItsOwnHeaderFeaturedGamesAndCategories()
    {
        MainPanelActivity a = c.get();
        AppStart.toolbar(a, R.id.menuItemGames);
        List<String> promotions = new ArrayList<>();
        // Every child fragment of the games page must be a promotion page; their promo_id
        // arguments, in order, name the page's own promotions.
        for (Fragment page : content(a).getChildFragmentManager().getFragments())
        {
            assertTrue(page instanceof PromotionFragment);
            promotions.add(page.getArguments().getString("promo_id"));
        }
        assertEquals(List.of("lanterns", "deposit"), promotions);
        // Two dots, one per games-page promotion, against the three on the home screen.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.promo_view_pager_dots)).getChildCount());

        List<String> featured = AppStart.texts(a.findViewById(R.id.category_featured));
        assertEquals("Featured", featured.get(0));
        assertTrue(featured.contains("Lucky Lanterns"));
        assertEquals(View.GONE, a.findViewById(R.id.category_recently_played).getVisibility());
        List<String> grid = AppStart.texts(a.findViewById(R.id.category_grid));
        assertTrue(grid.containsAll(List.of("Slots", "Gold Rush Express", "Table games", "Rainbow Roulette")));
        // Featured games have their own section, so that heading must not appear again in the
        // grid.
        assertFalse(grid.contains("Featured"));
    }

    @Test
    public void anInstalledOtherAppOpensAndOneNotInstalledGoesToItsLink()
    {
        // The app is installed before the other-apps page is opened, so that page offers Play for
        // it and Download for the app that is not installed.
        AppStart.installApp(new Intent("casinoapp"), "com.example.casinoapp");
        MainPanelActivity a = c.get();
        a.findViewById(R.id.menuRightButtonOpen).performClick();
        menuItem(R.id.menuItemMoreApps);
        ViewGroup apps = a.findViewById(R.id.other_apps);
        // Each app row adds three texts in order: its button text, its name and its description.
        assertEquals(List.of("Play", "Casino", "Table games and slots", "Download", "Poker", "Tournaments every night"), AppStart.texts(apps));

        apps.getChildAt(0).findViewById(R.id.play_other_app).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("casinoapp", open.getAction());
        // The installed app is started through its action with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        apps.getChildAt(1).findViewById(R.id.play_other_app_icon).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The app that is not installed has its server link opened in a VIEW intent when its icon
        // is tapped.
        assertEquals(server.url() + "/apps/poker", store.getDataString());

        // the home screen's other-app pods
        AppStart.toolbar(a, R.id.menuItemHome);
        // The pods load only after the return home, so the test waits for the last one.
        AppStart.runUntil(() -> otherAppPod("Poker Nights") != null);
        otherAppPod("Royal Roulette").performClick();
        assertEquals("casinoapp", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        otherAppPod("Poker Nights").performClick();
        // The download dialog comes through a fragment transaction, which runs only when the main
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // From the home pod, an app that is not installed opens the dialog tagged apk_downloader,
        // with the same link as its downloadURL argument, instead of a browser.
        GTDownloadAPKBet365DialogViewController download =
                (GTDownloadAPKBet365DialogViewController) a.getSupportFragmentManager().findFragmentByTag("apk_downloader");
        assertNotNull(download);
        assertEquals(server.url() + "/apps/poker", download.getArguments().getString("downloadURL"));
    }

    @Test
    public void aRoomCountsDownAndDropsOffTheScheduleUnderThirtySeconds()
    {
        AppStart.runUntil(() -> scheduleRows().size() > 0);
        // One tick passes after the first rows appear, so the times shown have started counting.
        idle(1);
        String room = null;
        for (View row : scheduleRows())
            if (room == null && text(row, R.id.timeLabel).compareTo("00:31") >= 0)
                room = text(row, R.id.nameLabel);
        // a second at a time, as the schedule ticks, while the room is listed
        List<String> shown = new ArrayList<>();
        // The 2000-second cap ends the loop even if the room never leaves the schedule.
        for (int i = 0; i < 2000 && scheduleRow(room) != null; i++)
        {
            shown.add(text(scheduleRow(room), R.id.timeLabel));
            idle(1);
        }
        // The row must show "00:31" and then "00:30" as its last two times, so it drops off at the
        // tick that would show "00:29".
        assertEquals(List.of("00:31", "00:30"), shown.subList(shown.size() - 2, shown.size()));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private void idle(int seconds)
    {
        // Moves the main looper's clock on and runs what falls due in that time, so countdown
        // ticks pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void menuItem(int item)
    {
        ListView list = c.get().findViewById(R.id.menu_list);
        // Clicks every list row whose id equals the item, passing the row's index as both position
        // and id.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).getId() == item)
                list.performItemClick(list.getChildAt(i), i, i);
        // Lets half a second of looper time pass, so work posted by the click, such as swapping
        // the content, can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void assertHelpPage(String path)
    {
        // Help pages are started for a result, so the next such intent is taken from the
        // activity's shadow.
        ShadowActivity.IntentForResult help = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(GTWebViewActivity.class.getName(), help.intent.getComponent().getClassName());
        assertEquals(3, help.requestCode);
        assertEquals(server.url() + path, help.intent.getStringExtra("URL"));
    }

    private List<View> scheduleRows()
    {
        // Starts empty, so a missing list or a list with no adapter yields an empty result. In
        // that case the loop below never reaches the null list.
        View[] rows = new View[0];
        RecyclerView list = c.get().findViewById(R.id.bingoScheduleContent);
        if (list != null && list.getAdapter() != null)
            rows = new View[list.getAdapter().getItemCount()];
        // Only laid-out children exist in a RecyclerView. Each one is put at its adapter position,
        // so with 10 items and 4 rows laid out the result holds those 4 in adapter order.
        for (int i = 0; i < rows.length && i < list.getChildCount(); i++)
        {
            int at = list.getChildAdapterPosition(list.getChildAt(i));
            // A child being removed has NO_POSITION, and a position past the item count can't be
            // placed; both are skipped.
            if (at != RecyclerView.NO_POSITION && at < rows.length)
                rows[at] = list.getChildAt(i);
        }
        List<View> shown = new ArrayList<>();
        for (View row : rows)
            if (row != null)
                shown.add(row);
        return shown;
    }

    private View scheduleRow(String room)
    {
        // Compares with room.equals, so room must not be null.
        for (View row : scheduleRows())
            if (room.equals(text(row, R.id.nameLabel)))
                return row;
        return null;
    }

    private TextView jackpot(String game)
    {
        ViewGroup grid = c.get().findViewById(R.id.category_grid);
        // The game's name is the tag of a view inside its pod, and that view's parent is the pod
        // holding the jackpot label.
        View pod = (View) grid.findViewWithTag(game).getParent();
        return pod.findViewById(R.id.jackpotLabel);
    }

    private View otherAppPod(String title)
    {
        View other = c.get().findViewById(R.id.category_other_apps);
        // Returns null while the section is not in the current content, so runUntil keeps waiting
        // instead of the lookup throwing.
        return other == null ? null : other.findViewWithTag(title);
    }
}
