package com.calbeza.bet365App;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbeza.auth.ui.viewcontrollers.ConfirmationAlertController;
import com.calbeza.auth.ui.viewcontrollers.LoginViewController;
import com.calbeza.auth.ui.viewcontrollers.NotificationsJavascriptInterface;
import com.calbeza.auth.ui.viewcontrollers.SecondaryAuthDialogController;
import com.calbeza.auth.ui.viewcontrollers.SecondaryAuthWebViewController;
import com.calbeza.bet365App.controllers.GTInsufficientViewController;
import com.calbeza.bet365App.webview.GTMembersWebViewActivity;
import com.calbeza.bet365App.webview.GTWebViewActivity;
import com.calbeza.bet365App.webview.javascript.PostMessageBridge;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.net.client.NetworkCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Members pages, plain (help) pages and the pages the sign-in asks for, from the app's start. Their WebViews load no
 * page here: a page is fetched from the stand-in server as the WebView would fetch it (with the WebView's cookies,
 * keeping the cookies it sets), and the links, form answers and messages it carries are handed to the screen's
 * WebViewClient and JavaScript interface.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest
{
    /**
     * Prepared fresh for each test. Tests read its request log and change flags on its user
     * records, restoring the flags in finally blocks because the records are shared.
     */
    private StandInServer server;
    private ActivityController<MainPanelActivity> c;
    private MainPanelActivity a;
    /**
     * Set by open from the home screen's started-for-result request. back passes its intent to
     * return the result, and tests check its requestCode (2 for the navbar deposit, 3 for the help
     * page).
     */
    private ShadowActivity.IntentForResult started;
    /**
     * The page screen open brought up; it stays null in a test that opens none. finish hands it to
     * AppStart.close either way.
     */
    private ActivityController<? extends Activity> page;

    /**
     * Every test begins signed out on a newly launched home screen; the tests that need a user
     * sign in themselves.
     */
    @Before
    public void start()
    {
        server = AppStart.prepare("GB");
        c = AppStart.launchHome();
        a = c.get();
    }

    /**
     * The page screen is passed first, so it is closed together with the home screen behind it.
     */
    @After
    public void finish()
    {
        AppStart.close(page, c);
    }

    @Test
    public void theNavbarsDepositPageSharesTheSessionAndClosingItRefreshesTheSession()
    {
        SignIn.logIn(c, "player1", "secret1");
        SignIn.tap(a.findViewById(R.id.deposit_button));
        WebView web = open(GTMembersWebViewActivity.class);
        // The request code ties the page screen's result to the deposit button's call; back later
        // delivers it to the home screen.
        assertEquals(2, started.requestCode);
        assertEquals(server.url() + "/he/Authenticated/Bank/deposit/?prdid=7&gn=2", shadowOf(web).getLastLoadedUrl());

        // the page, asked for with the WebView's cookies, knows the user
        String html = fetch(shadowOf(web).getLastLoadedUrl(), null);
        // fetch sends the WebView's cookies, so the page shows the user's name and balance only if
        // the sign-in's session cookie reached the CookieManager.
        assertTrue(html, html.contains("player1: 125.5 GBP"));

        // Counted before closing, so the wait below only passes on a session check sent after the
        // page screen returns.
        int sessionChecks = server.requests("/Session/Data").size();
        assertTrue(navigate(web, link(html, "Close")));
        back();
        AppStart.runUntil(() -> server.requests("/Session/Data").size() > sessionChecks);
        assertEquals("player1", SignIn.navbarUser(a));
    }

    @Test
    public void aPageAskingForADepositShowsTheInsufficientModalWhoseTransferOpensTheTransferPage()
    {
        SignIn.logIn(c, "player1", "secret1");
        WebView web = openFromAccountMenu(R.id.withdraw_button, GTMembersWebViewActivity.class);
        assertEquals(server.url() + "/he/Authenticated/Bank/Withdrawal/?prdid=7&gn=2", shadowOf(web).getLastLoadedUrl());
        // The page's "Deposit needed" link finishes the withdrawal screen; its result, delivered
        // by back, is what makes the home screen show the insufficient modal.
        navigate(web, link(fetch(shadowOf(web).getLastLoadedUrl(), null), "Deposit needed"));
        back();

        SignIn.tap(SignIn.await(a, GTInsufficientViewController.class).getView().findViewById(R.id.transfer_button));
        WebView transfer = open(GTMembersWebViewActivity.class);
        assertEquals(server.url() + "/he/Authenticated/Bank/transfer/?prdid=7&gn=2", shadowOf(transfer).getLastLoadedUrl());
        // Tapping transfer also takes the modal off the screen.
        assertNull(SignIn.shown(a, GTInsufficientViewController.class));
    }

    @Test
    public void theLostLoginPagesLogInAsksForTheLoginAgain()
    {
        SignIn.tap(SignIn.openLoginDialog(c).getView().findViewById(R.id.btnLostLogin));
        WebView web = open(GTMembersWebViewActivity.class);
        assertEquals(server.url() + "/he/lostlogin/?prdid=7&gn=2", shadowOf(web).getLastLoadedUrl());
        // The login dialog is dismissed while the lost-login page is up.
        assertNull(SignIn.shown(a, LoginViewController.class));

        navigate(web, link(fetch(shadowOf(web).getLastLoadedUrl(), null), "Log in"));
        // Result code 1 is what makes the home screen ask for the login again once back delivers
        // it.
        assertEquals(1, shadowOf(page.get()).getResultCode());
        back();
        SignIn.await(a, LoginViewController.class);
    }

    @Test
    public void anEndedSessionOnAMembersPageAsksForTheLoginAndThenReopensThePage()
    {
        SignIn.logIn(c, "player1", "secret1");
        // Only the server forgets the session, so the app still treats the user as logged in when
        // it opens the members page.
        server.endSessions("player1");
        WebView web = openFromAccountMenu(R.id.members_button, GTMembersWebViewActivity.class);
        String target = server.url() + "/he/Authenticated/";
        navigate(web, link(fetch(shadowOf(web).getLastLoadedUrl(), null), "Log in"));
        // Result code 4 carries the page to reopen after the login in the targetUrl extra.
        assertEquals(4, shadowOf(page.get()).getResultCode());
        assertEquals(target, shadowOf(page.get()).getResultIntent().getStringExtra("targetUrl"));
        back();

        // the login is asked for; the user types once the session checks of the return have come back
        AppStart.runUntil(() -> SignIn.shown(a, LoginViewController.class) != null
                && NetworkCommand.client.dispatcher().runningCallsCount() + NetworkCommand.client.dispatcher().queuedCallsCount() == 0);
        // Runs what the finished session calls posted to the main thread, so the login dialog is
        // in its final state before the user types.
        shadowOf(Looper.getMainLooper()).idle();
        SignIn.submit(c, "player1", "secret1", false);
        // After the login the app may first show a confirmation alert. Either the alert or a newly
        // started page screen ends the wait, and the alert's negative button is tapped to go on to
        // the page.
        AppStart.runUntil(() -> SignIn.shown(a, ConfirmationAlertController.class) != null || shadowOf(a).peekNextStartedActivityForResult() != null);
        if (SignIn.shown(a, ConfirmationAlertController.class) != null)
            SignIn.tap(SignIn.shown(a, ConfirmationAlertController.class).getView().findViewById(R.id.btnNegative));
        WebView again = open(GTMembersWebViewActivity.class);
        // The target comes back with gn=2 appended, and with the new session the page shows the
        // user again.
        assertEquals(target + "?gn=2", shadowOf(again).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(again).getLastLoadedUrl(), null).contains("player1: 125.5 GBP"));
    }

    @Test
    public void thePostMessagesOfAMembersPageCloseItOrReauthenticate()
    {
        SignIn.logIn(c, "player1", "secret1");
        WebView web = openFromAccountMenu(R.id.members_button, GTMembersWebViewActivity.class);
        // Sent through the PostMessageBridge the screen registered, as the page's script would
        // send it.
        post(web, "{\"message\":\"IFRAME_COMPLETE\"}");
        assertTrue(page.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page.get()).getResultCode());
        back();

        web = openFromAccountMenu(R.id.deposit_button, GTMembersWebViewActivity.class);
        String target = server.url() + "/he/Authenticated/Bank/deposit/?prdid=7&gn=2";
        // Gives the same result code 4 and targetUrl extra as an ended session's login link, with
        // the extra taken from the message's url.
        post(web, "{\"message\":\"IFRAME_SESSION_EXPIRED\",\"url\":\"" + target + "\"}");
        assertEquals(4, shadowOf(page.get()).getResultCode());
        assertEquals(target, shadowOf(page.get()).getResultIntent().getStringExtra("targetUrl"));
    }

    @Test
    public void joiningFromTheNavbarLogsTheNewUserIn()
    {
        // A name built from the size of the server's user list, e.g. joiner3 when the list holds
        // three users.
        String name = "joiner" + ((List<?>) server.data("users")).size();
        SignIn.tap(a.findViewById(R.id.join_button));
        WebView web = open(GTMembersWebViewActivity.class);
        assertEquals(server.url() + "/he/openaccount/?prdid=7&gn=2&platform=9", shadowOf(web).getLastLoadedUrl());

        // the form's answer signs the new user in on the server and tells the app the registration is complete
        String welcome = fetch(shadowOf(web).getLastLoadedUrl(), "txtUsername=" + name + "&txtPassword=secret9");
        // The screen stays open after the registration message, so only the Close link ends it.
        post(web, message(welcome));
        assertFalse(page.get().isFinishing());
        navigate(web, link(welcome, "Close"));
        back();
        // The navbar can only show the new name after the page screen has returned, hence the
        // wait.
        AppStart.runUntil(() -> name.equals(SignIn.navbarUser(a)));
    }

    @Test
    public void aHelpPageHandsPhoneMailOtherAppsAndOutsideLinksOnAndGoesBackInsideThePage()
    {
        // Lets links with the chatapp and http schemes resolve to an installed app, as the chat
        // and outside links below need.
        install("chatapp");
        install("http");
        SignIn.logIn(c, "player1", "secret1");
        WebView web = openFromAccountMenu(R.id.help_button, GTWebViewActivity.class);
        assertEquals(3, started.requestCode);
        String help = shadowOf(web).getLastLoadedUrl();
        String html = fetch(help, null);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Reported as loaded, as the WebView would do after fetching it, before any link on it is
        // followed.
        client.onPageFinished(web, help);

        // The phone, mail and custom-scheme links each start another app's activity, which the
        // test reads back in turn.
        navigate(web, link(html, "Call us"));
        Intent dial = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:08001234567", dial.getDataString());
        navigate(web, link(html, "Email us"));
        Intent mail = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(navigate(web, link(html, "Chat with us")));
        assertEquals("chatapp://help", shadowOf(page.get()).getNextStartedActivity().getDataString());

        // the page's own domain may have the location, another origin may not
        boolean[] granted = new boolean[2];
        // One prompt comes from the server's own origin and one from another origin; each callback
        // records whether location was allowed.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(server.url(), (origin, allow, retain) -> granted[0] = allow);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.example.org", (origin, allow, retain) -> granted[1] = allow);
        assertTrue(granted[0]);
        assertFalse(granted[1]);

        // an outside link opens in a Custom Tab
        assertTrue(AppStart.navigate(popup(web), link(html, "Support elsewhere")));
        Intent tab = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("https://www.example.org/support", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // a touch on the page keeps it; after a link, back returns to it, and back again closes the screen
        touch(web);
        // false: the WebView itself loads the contact page, and the next line reports it as
        // finished the way the WebView would.
        assertFalse(navigate(web, server.url() + "/en/contact"));
        client.onPageFinished(web, server.url() + "/en/contact");
        // The first back reloads the help page inside the screen; only the second back finishes
        // the screen.
        page.get().onBackPressed();
        assertEquals(help, shadowOf(web).getLastLoadedUrl());
        assertFalse(page.get().isFinishing());
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        back();
    }

    @Test
    public void withNoBrowserEachPopupTakesThePlaceOfThePageBeforeIt()
    {
        SignIn.logIn(c, "player1", "secret1");
        assertASecondPopupTakesThePlaceOfTheFirst(openFromAccountMenu(R.id.help_button, GTWebViewActivity.class));
    }

    @Test
    public void withNoBrowserEachPopupOfTheSignInsPageTakesThePlaceOfThePageBeforeIt()
    {
        // With the kyc flag set, the login stops at the verification WebView, whose popups are
        // then checked the same way.
        Map<String, Object> user = server.user("player1");
        user.put("kyc", true);
        try
        {
            SignIn.openLoginDialog(c);
            SignIn.submit(c, "player1", "secret1", false);
            assertASecondPopupTakesThePlaceOfTheFirst(SignIn.await(a, SecondaryAuthWebViewController.class).getWebView());
        }
        finally
        {
            user.put("kyc", false);
        }
    }

    /** The page opens a window, and that window another: the second one alone stands where the page stood. */
    private void assertASecondPopupTakesThePlaceOfTheFirst(WebView web)
    {
        // Kept from before the popups, so the checks can see that the page's own WebView has left
        // it.
        ViewGroup content = (ViewGroup) web.getParent();
        WebView first = popup(web);
        // The first popup loads a page before it opens the second popup.
        first.loadUrl(server.url() + "/en/contact");
        WebView second = popup(first);
        // -1 means no longer a child; the second popup alone sits at index 0.
        assertEquals(-1, content.indexOfChild(web));
        assertEquals(-1, content.indexOfChild(first));
        assertEquals(0, content.indexOfChild(second));
    }

    /** The page opens a window: the WebView the app hands back for it. */
    private static WebView popup(WebView opener)
    {
        // onCreateWindow puts the new WebView into the transport carried by this message. The
        // message's target is a handler on the main looper.
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        Message msg = Message.obtain(new android.os.Handler(Looper.getMainLooper()), 0, transport);
        // true: the app accepts the window and fills the transport.
        assertTrue(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true, msg));
        return transport.getWebView();
    }

    @Test
    public void aPageAsksWhichOfItsAppsAreInstalled()
    {
        install("chatapp");
        SignIn.logIn(c, "player1", "secret1");
        WebView web = openFromAccountMenu(R.id.responsible_gambling_button, GTWebViewActivity.class);
        String html = fetch(shadowOf(web).getLastLoadedUrl(), null);
        // The page asks by setting location.href to a special URL. That URL is navigated to, and
        // the app answers by evaluating JavaScript listing the installed schemes; only chatapp is
        // installed here.
        Matcher query = Pattern.compile("location.href = '([^']*)'").matcher(html);
        assertTrue(query.find());
        assertTrue(navigate(web, query.group(1)));
        assertEquals("javascript:SupportedSchemesManager.SupportedSchemesResponseHandler([\"chatapp\"]);", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void aUserAskedForNotificationsSeesTheirPageAndIsLoggedInOnceAccepted()
    {
        Map<String, Object> user = server.user("player1");
        // Both flags make the login open the notifications page in a secondary dialog before the
        // user counts as logged in.
        user.put("notificationsActive", true);
        user.put("notificationsRequired", true);
        try
        {
            SignIn.openLoginDialog(c);
            SignIn.submit(c, "player1", "secret1", false);
            WebView web = SignIn.await(a, SecondaryAuthDialogController.class).getWebView();
            assertEquals(server.url() + "/notifications/account", shadowOf(web).getLastLoadedUrl());
            assertNull(SignIn.navbarUser(a));

            // POSTing accept=1 returns the page whose postMessage is passed to the app's
            // notifications interface, as its script would.
            String accepted = fetch(shadowOf(web).getLastLoadedUrl(), "accept=1");
            int sessionChecks = server.requests("/Session/Data").size();
            ((NotificationsJavascriptInterface) shadowOf(web).getJavascriptInterface("AndroidNotificationsInterface")).postMessage(message(accepted));
            SignIn.closePostLoginDialogs(c);
            assertEquals("player1", SignIn.navbarUser(a));
            assertNull(SignIn.shown(a, SecondaryAuthDialogController.class));
            assertTrue(server.requests("/Session/Data").size() > sessionChecks);
        }
        finally
        {
            user.put("notificationsActive", false);
            user.put("notificationsRequired", false);
        }
    }

    @Test
    public void aUserAskedToVerifyTheAccountSeesTheKycPageAndIsLoggedInOnceDone()
    {
        Map<String, Object> user = server.user("player1");
        user.put("kyc", true);
        try
        {
            SignIn.openLoginDialog(c);
            SignIn.submit(c, "player1", "secret1", false);
            WebView web = SignIn.await(a, SecondaryAuthWebViewController.class).getWebView();
            String kyc = shadowOf(web).getLastLoadedUrl();
            assertEquals(server.url() + "/he/Authenticated/Verification/?prdid=7&gn=2", kyc);
            assertNull(SignIn.navbarUser(a));

            // the page's Done loads inside the dialog; the server then sends the WebView away from the members pages
            String done = link(fetch(kyc, null), "Done");
            // The Done link itself is left to the WebView (false).
            assertFalse(navigate(web, done));
            int sessionChecks = server.requests("/Session/Data").size();
            // The 302's Location, resolved against Done's URL, is handled by the app (true); the
            // login then completes and the dialog goes.
            assertTrue(navigate(web, redirect(done)));
            SignIn.closePostLoginDialogs(c);
            assertEquals("player1", SignIn.navbarUser(a));
            assertNull(SignIn.shown(a, SecondaryAuthWebViewController.class));
            assertTrue(server.requests("/Session/Data").size() > sessionChecks);
        }
        finally
        {
            user.put("kyc", false);
        }
    }

    // ---- driving the screens ----------------------------------------------------------------------

    /** Taps an account-menu button and brings up the page screen it starts. */
    private WebView openFromAccountMenu(int button, Class<? extends Activity> type)
    {
        SignIn.tap(SignIn.openAccountMenu(a).getView().findViewById(button));
        return open(type);
    }

    /** The page screen the app asked for, brought up as the device does, the home screen going behind it. */
    private WebView open(Class<? extends Activity> type)
    {
        // The intent's component must name the expected screen class, or the test fails here.
        started = AppStart.startedForResult(a);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // page and started keep this screen until back or finish uses it.
        page = AppStart.bringUp(c, type, started.intent);
        return page.get().findViewById(R.id.webview);
    }

    /** The page screen has finished: the home screen comes back and gets its result. */
    private void back()
    {
        // A page screen must have finished itself before its result goes back; calling back while
        // it still runs fails the test.
        assertTrue(page.get().isFinishing());
        AppStart.back(page, c, started.intent);
    }

    /** The page navigates to the URL: what the screen's WebViewClient makes of it (true: the WebView loads nothing). */
    private static boolean navigate(WebView web, String url)
    {
        boolean handled = AppStart.navigate(web, url);
        // Idling the main looper runs what the client posted, such as finishing the screen or
        // starting another, before the test checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** The page's script posts the message to the app. */
    private static void post(WebView web, String message)
    {
        ((PostMessageBridge) shadowOf(web).getJavascriptInterface(PostMessageBridge.ANDROID_NOTIFICATIONS_INTERFACE)).postMessage(message);
        // Idled for the same reason as in navigate: the bridge's effects must have run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(WebView web)
    {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) stands for the user's touch; no ACTION_UP follows.
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /** The device has an app that views links of the scheme. */
    private void install(String scheme)
    {
        // Adds a package com.example.<scheme> with a Main activity. Its filter (VIEW, DEFAULT and
        // the scheme) makes link intents of that scheme resolve to it.
        ComponentName app = new ComponentName("com.example." + scheme, "com.example." + scheme + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    // ---- the pages, as the WebView fetches them ---------------------------------------------------

    /** GET (or POST the form) as the WebView does: with its cookies, keeping the cookies the answer sets. */
    private static String fetch(String url, String form)
    {
        HttpURLConnection http = connect(url, form);
        // A status of 400 or more reads the error stream, so an error page's HTML is returned as
        // well; a missing body gives "".
        try (InputStream in = http.getResponseCode() >= 400 ? http.getErrorStream() : http.getInputStream())
        {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** The URL the page at {@code url} redirects to (what the WebView then navigates to). */
    private static String redirect(String url)
    {
        try
        {
            HttpURLConnection http = connect(url, null);
            // Must be a 302. Its Location header, which may be relative, is resolved against the
            // requested URL.
            assertEquals(302, http.getResponseCode());
            return new URL(new URL(url), http.getHeaderField("Location")).toString();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private static HttpURLConnection connect(String url, String form)
    {
        try
        {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed, so redirect can read the 302, and cookies set by the
            // first answer are stored too.
            http.setInstanceFollowRedirects(false);
            // The same cookies the app's WebViews would send for this URL; with none, no Cookie
            // header is sent.
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null)
                http.setRequestProperty("Cookie", cookies);
            if (form != null)
            {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = http.getOutputStream())
                {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Sends the request and reads the headers; the body is left for the caller.
            http.getResponseCode();
            // Every Set-Cookie value is stored under this URL, so the next fetch and later app
            // requests carry the new session.
            for (Map.Entry<String, List<String>> header : http.getHeaderFields().entrySet())
                if ("Set-Cookie".equalsIgnoreCase(header.getKey()))
                    for (String cookie : header.getValue())
                        CookieManager.getInstance().setCookie(url, cookie);
            return http;
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** The address of the page's link with that text. */
    private String link(String html, String text)
    {
        // Matches only an anchor whose href comes first and whose text is exactly the given text.
        // For example, <a href="/x?a=1&amp;b=2">Close</a> gives the server's URL followed by
        // /x?a=1&b=2.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\"[^>]*>" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue(text + " in " + html, m.find());
        // Only &amp; and &quot; are unescaped; a root-relative href gets the server's URL put in
        // front.
        String href = m.group(1).replace("&amp;", "&").replace("&quot;", "\"");
        return href.startsWith("/") ? server.url() + href : href;
    }

    /** The message the page's script posts. */
    private static String message(String html)
    {
        // Takes the first postMessage('...') in the page; the message itself cannot contain a
        // single quote.
        Matcher m = Pattern.compile("postMessage\\('([^']*)'\\)").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }
}
