/*
 * Robolectric tests that launch the app against the server AppStart prepares for country GB, drive
 * its screens with taps and closing pages, and check what reached Localytics' static screens,
 * events, eventAttributes and customerId fields. Every test begins with start(), which waits for
 * the home screen and its Homepage tag. until() advances the main looper's clock on each poll so
 * delayed tags can fire. attributes() pairs events with eventAttributes by index, so the
 * assertions rely on those two lists growing together.
 */
package com.calbeza.bet365App;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.calbeza.bet365App.webview.BaseWebViewClient;
import com.calbeza.bet365App.webview.GTMembersWebViewActivity;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.analytics.AnalyticsManager;
import com.localytics.android.Localytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the app tags reaches the analytics library (the Localytics stand-in keeps each call). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
    private StandInServer server;

    @Before
    public void forgetEarlierTags()
    {
        // the stand-in keeps its calls in static lists, which outlive a test
        Localytics.screens.clear();
        Localytics.events.clear();
        Localytics.eventAttributes.clear();
        Localytics.customerId = null;
        // prepare starts the server only on its first call in the process, then rewrites the URL
        // preferences and the geocoded country on every call.
        server = AppStart.prepare("GB");
    }

    private ActivityController<MainPanelActivity> start()
    {
        ActivityController<MainPanelActivity> c = AppStart.launch(AppStart.launcher());
        // Waiting for the home screen alone could return before the delayed Homepage tag, and
        // later assertions on the screens list would then race it.
        until(() -> AppStart.homeShown(c.get()) && Localytics.screens.contains("Homepage"));
        return c;
    }

    /** Runs the app until the condition holds, moving the main looper's clock too: screens are tagged 100 ms after they resume. */
    private static void until(BooleanSupplier condition)
    {
        AppStart.runUntil(() -> {
            // Between polls, AppStart.runUntil also idles the looper and sleeps 20 ms, which lets
            // the app's threads and the server answer.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The attributes of the last event of that name. */
    private static Map<String, String> attributes(String event)
    {
        // If the event was never logged, lastIndexOf gives -1 and get(-1) throws
        // IndexOutOfBoundsException, so a missing event fails the test.
        return Localytics.eventAttributes.get(Localytics.events.lastIndexOf(event));
    }

    private static Map<String, String> map(String... kv)
    {
        Map<String, String> m = new HashMap<>();
        // Arguments alternate key, value: map("a", "1", "b", "2") gives {a=1, b=2}, and an odd
        // count throws on the last key.
        for (int i = 0; i < kv.length; i += 2)
            m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** The first view of that id in the tree that is set visible. */
    private static View find(View root, int id)
    {
        // Only the view's own visibility flag is checked, not its ancestors', so hidden copies
        // with the same id are skipped.
        return AppStart.find(root, v -> v.getId() == id && v.getVisibility() == View.VISIBLE);
    }

    @Test
    public void gameTileTagsItsLaunchScreenWithTheGameAttributes()
    {
        ActivityController<MainPanelActivity> c = start();

        // Taps the first visible game tile in the grid, which the assertions expect to be
        // luckylanterns.
        SignIn.tap(find(c.get().findViewById(R.id.category_grid), R.id.gameImageButton));
        until(() -> Localytics.events.contains("GameLaunch[luckylanterns]Viewed"));

        assertEquals("GameLaunch[luckylanterns]", Localytics.screens.get(Localytics.screens.size() - 1));
        assertEquals(map("GameID", "101", "GameName", "luckylanterns", "Category", "featured",
                "Authenticated", "False", "ZeroBalance", "False"), attributes("GameLaunch[luckylanterns]Viewed"));
    }

    @Test
    public void repeatedScreenViewIsDroppedUntilAnotherScreenIsViewed()
    {
        ActivityController<MainPanelActivity> c = start();

        c.pause().resume();
        // One second is well past the tagging delay, so a second Homepage tag from the resume
        // would already be in the list.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("Homepage"), Localytics.screens);

        SignIn.tap(c.get().findViewById(R.id.menuItemGames));
        until(() -> Localytics.screens.contains("Games"));
        SignIn.tap(c.get().findViewById(R.id.menuItemHome));
        // contains("Homepage") is already true here, so the wait counts entries instead.
        until(() -> Localytics.screens.size() == 3);
        assertEquals(Arrays.asList("Homepage", "Games", "Homepage"), Localytics.screens);
        // Each screen view also logs an event named the screen plus "Viewed", after the single
        // AppLaunch.
        assertEquals(Arrays.asList("AppLaunch", "HomepageViewed", "GamesViewed", "HomepageViewed"), Localytics.events);
    }

    @Test
    public void loginAndLogoutSetTheAuthenticatedAttribute()
    {
        ActivityController<MainPanelActivity> c = start();
        MainPanelActivity a = c.get();

        SignIn.logIn(c, "player1", "secret1");
        assertEquals(map("AuthType", "Standard", "Authenticated", "True", "ZeroBalance", "False"), attributes("Login"));
        assertEquals("C100001", Localytics.customerId);

        SignIn.tap(SignIn.openAccountMenu(a).getView().findViewById(R.id.logout_button));
        // A null navbar user is the sign that logout has reached the UI before the next tag is
        // read.
        until(() -> SignIn.navbarUser(a) == null);
        SignIn.tap(a.findViewById(R.id.menuItemGames));
        until(() -> Localytics.events.contains("GamesViewed"));
        Map<String, String> after = attributes("GamesViewed");
        assertEquals("False", after.get("Authenticated"));
        assertEquals("True", after.get("ZeroBalance"));
    }

    @Test
    public void joinPromotionTagsItsTapAndTheRegistrationOnTheMembersPages()
    {
        MainPanelActivity a = start().get();

        // Searches the whole window, not only the content area.
        SignIn.tap(find(a.getWindow().getDecorView(), R.id.promotion));
        assertEquals(map("PromotionTitle", "welcome", "PromotionType", "Join", "Authenticated", "False", "ZeroBalance", "False"),
                attributes("PromoClicked"));

        // the join page, as its web view reports the page and one of its images
        Intent join = shadowOf(a).getNextStartedActivity();
        // The intent MainPanelActivity started is built into the members screen by hand, so its
        // WebViewClient can be fed requests.
        ActivityController<GTMembersWebViewActivity> members = Robolectric.buildActivity(GTMembersWebViewActivity.class, join).setup();
        BaseWebViewClient client = members.get().getWebViewClient();
        WebView view = members.get().getWebView();
        // The page URL is requested twice with an image in between; the assertions below show that
        // neither the repeat nor the image adds a screen or a second RegistrationStart.
        client.shouldInterceptRequest(view, join.getStringExtra("URL"));
        client.shouldInterceptRequest(view, server.url() + "/img/promos/welcome.png");
        client.shouldInterceptRequest(view, join.getStringExtra("URL"));
        until(() -> Localytics.screens.contains("/he/openaccount/"));
        // The members page is tagged by its URL path.
        assertEquals(Arrays.asList("Homepage", "/he/openaccount/"), Localytics.screens);
        assertEquals(1, Localytics.events.stream().filter("RegistrationStart"::equals).count());

        // the page closes; the app refreshes the (logged-out) session and tags the finish
        client.shouldOverrideUrlLoading(view, "gaming://close");
        // The close link makes the screen finish with RESULT_CANCELED, which is then handed back
        // to the main activity as the device would.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(members.get()).getResultCode());
        shadowOf(a).receiveResult(join, Activity.RESULT_CANCELED, null);
        // The zero-balance flag in the analytics context turning true marks the end of the session
        // refresh that follows the close.
        until(() -> AnalyticsManager.get().getAnalyticsEventContext().getHasZeroBalance());
        assertEquals("RegistrationFinish", Localytics.events.get(Localytics.events.size() - 1));
    }
}
