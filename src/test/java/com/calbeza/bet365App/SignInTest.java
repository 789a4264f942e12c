/*
 * Checks sign-in from the app's start for the GB market: the authentication-methods request, the
 * login dialog's outcomes, the post-login modals, the account menu and its pages, session refresh
 * on resume, silent log-in, and logout. Each test calls start() first, which prepares the server
 * and launches the home screen, and then drives the UI through the SignIn helpers. Because the
 * server keeps requests and sessions across tests, every test takes request counts and session
 * counts before it acts and compares against them afterwards. Tests that change server data
 * restore it in a finally block.
 */
package com.calbeza.bet365App;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calbeza.auth.ui.viewcontrollers.LoginViewController;
import com.calbeza.bet365App.controllers.GTInsufficientViewController;
import com.calbeza.bet365App.controllers.GTLoggedInModalController;
import com.calbeza.bet365App.controllers.GTMembersDropDownViewController;
import com.calbeza.bet365App.webview.GTMembersWebViewActivity;
import com.calbeza.bet365App.webview.GTWebViewActivity;
import com.calbeza.bet365BingoApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.StandInServer;

import static com.calbeza.bet365App.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in from the app's start: through the navbar, the login dialog, the post-login modals and the account menu. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
    private StandInServer server;

    /**
     * Must run first in each test, because sessions() and last() read the server field it sets.
     */
    private ActivityController<MainPanelActivity> start()
    {
        server = AppStart.prepare("GB");
        return AppStart.launchHome();
    }

    /** The server is shared by the tests of a run: what a test checks is counted from its own start. */
    private int sessions(String user)
    {
        // Each open session lists the user once; if a user has 2 sessions before a log-in, they
        // have 3 after it.
        return Collections.frequency(server.loggedInUsers(), user);
    }

    private StandInServer.Received last(String path)
    {
        List<StandInServer.Received> received = server.requests(path);
        // Returns the most recent request; it is only called after a request was sent, since an
        // empty list makes get(-1) throw.
        return received.get(received.size() - 1);
    }

    private static boolean loggedOutNavbar(MainPanelActivity a)
    {
        View loggedOut = a.findViewById(R.id.navbar_loggedout);
        // isShown also requires the ancestors to be visible, so the check holds only while the
        // logged-out navbar is actually on screen.
        return loggedOut != null && loggedOut.isShown() && a.findViewById(R.id.login_button).isShown();
    }

    /** The page an account-menu button opens: the activity started and the URL it was given. */
    private static String opened(MainPanelActivity a, int button, Class<?> page)
    {
        SignIn.tap(SignIn.openAccountMenu(a).getView().findViewById(button));
        // The menu closes when a button is tapped, so each call reopens it.
        AppStart.runUntil(() -> SignIn.shown(a, GTMembersDropDownViewController.class) == null);
        // getNextStartedActivity consumes the intent, so successive calls each see the activity
        // their own button started.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        return started.getStringExtra("URL");
    }

    @Test
    public void authenticationMethodsAtStartLetTheLoginDialogOfferKeepMeLoggedIn()
    {
        ActivityController<MainPanelActivity> c = start();
        List<StandInServer.Received> asked = server.requests("/Authentication/Methods");
        // CountryCode comes from prepare("GB"); the app sends product id 26.
        assertEquals("GB", asked.get(asked.size() - 1).form.get("CountryCode"));
        assertEquals("26", asked.get(asked.size() - 1).form.get("pid"));

        // the methods known from the start decide the dialog: no further request, and "keep me logged in" offered
        LoginViewController dialog = SignIn.openLoginDialog(c);
        // Opening the dialog adds no methods request, because the answer given at start is reused.
        assertEquals(asked.size(), server.requests("/Authentication/Methods").size());
        assertTrue(dialog.getView().findViewById(R.id.chkBoxKeepMeLoggedIn).isShown());
    }

    @Test
    public void logInWithABalanceShowsTheUserInTheNavbarAndTheLoggedInModal()
    {
        ActivityController<MainPanelActivity> c = start();
        MainPanelActivity a = c.get();
        SignIn.openLoginDialog(c);
        int sessions = sessions("player1");
        SignIn.submit(c, "player1", "secret1", false);
        AppStart.runUntil(() -> "player1".equals(SignIn.navbarUser(a)));
        // The navbar shows the balance the server holds for this user.
        assertEquals("125.50 GBP", text(a.findViewById(R.id.navbar_loggedin), R.id.balance));
        Map<String, String> form = last("/lp/default.aspx").form;
        assertEquals("player1", form.get("txtUsername"));
        // Method "0" is a password log-in without "keep me logged in"; with it, later tests expect
        // "3".
        assertEquals("0", form.get("AuthenticationMethod"));

        // the offer of a passcode comes first; declined, the logged-in modal follows
        SignIn.declinePasscodeOffer(a);
        // The logged-in modal appears only after the passcode offer has been declined.
        View modal = SignIn.await(a, GTLoggedInModalController.class).getView();
        assertEquals("player1", text(modal, R.id.username));
        assertEquals("125.50 GBP", text(modal, R.id.balance));
        assertNull(SignIn.shown(a, LoginViewController.class));

        SignIn.tap(modal.findViewById(R.id.continue_button));
        AppStart.runUntil(() -> SignIn.shown(a, GTLoggedInModalController.class) == null);
        assertEquals("player1", SignIn.navbarUser(a));
        // A successful log-in opens exactly one more server session.
        assertEquals(sessions + 1, sessions("player1"));
    }

    @Test
    public void logInWithoutABalanceShowsTheInsufficientFundsModal()
    {
        ActivityController<MainPanelActivity> c = start();
        MainPanelActivity a = c.get();
        SignIn.openLoginDialog(c);
        // This user's balance is zero, so the insufficient-funds modal appears instead of the
        // logged-in modal.
        SignIn.submit(c, "emptypurse", "secret2", false);
        AppStart.runUntil(() -> "emptypurse".equals(SignIn.navbarUser(a)));
        SignIn.declinePasscodeOffer(a);

        View insufficient = SignIn.await(a, GTInsufficientViewController.class).getView();
        assertNull(SignIn.shown(a, GTLoggedInModalController.class));
        SignIn.tap(insufficient.findViewById(R.id.cancel_button));
        AppStart.runUntil(() -> SignIn.shown(a, GTInsufficientViewController.class) == null);
        // After the modal is cancelled, the navbar shows the zero balance.
        assertEquals("0.00 GBP", text(a.findViewById(R.id.navbar_loggedin), R.id.balance));
    }

    @Test
    public void aWrongPasswordShowsTheDialogsErrorAndStaysLoggedOut()
    {
        ActivityController<MainPanelActivity> c = start();
        MainPanelActivity a = c.get();
        LoginViewController dialog = SignIn.openLoginDialog(c);
        int sent = server.requests("/lp/default.aspx").size();
        int sessions = sessions("player1");
        SignIn.submit(c, "player1", "wrong-password", false);

        // The dialog's "not recognised" error is the signal that the server refused the log-in.
        AppStart.runUntil(() -> dialog.getView().findViewById(R.id.not_recognised).isShown());
        // Exactly one log-in request was sent, and no session was opened.
        assertEquals(sent + 1, server.requests("/lp/default.aspx").size());
        // The Log in button stays enabled so the user can try again.
        assertTrue(dialog.getView().findViewById(R.id.btnLogin).isEnabled());
        assertEquals(sessions, sessions("player1"));

        SignIn.tap(dialog.getView().findViewById(R.id.btnCancel));
        AppStart.runUntil(() -> loggedOutNavbar(a));
        assertNull(SignIn.shown(a, LoginViewController.class));
    }

    @Test
    public void anEmptyFieldIsRefusedByTheDialogsOwnCheck()
    {
        ActivityController<MainPanelActivity> c = start();
        LoginViewController dialog = SignIn.openLoginDialog(c);
        EditText password = dialog.getView().findViewById(R.id.password_input).findViewById(R.id.editTxtPassword);
        int sent = server.requests("/lp/default.aspx").size();
        // With an empty password the dialog stops the submit itself, so no request reaches the
        // server.
        SignIn.submit(c, "player1", "", false);

        assertEquals(sent, server.requests("/lp/default.aspx").size());
        // The password box shows the focused background, which is how the dialog's own check marks
        // the field.
        assertEquals(R.drawable.auth_editbox_background_focused, shadowOf(password.getBackground()).getCreatedFromResId());
        assertFalse(dialog.getView().findViewById(R.id.not_recognised).isShown());
        assertTrue(dialog.getView().findViewById(R.id.btnLogin).isEnabled());
        assertNotNull(SignIn.shown(c.get(), LoginViewController.class));
    }

    @Test
    public void joinAndLostLoginInTheDialogOpenTheirMembersPages()
    {
        ActivityController<MainPanelActivity> c = start();
        MainPanelActivity a = c.get();
        // Join now closes the login dialog and starts the members web page.
        SignIn.tap(SignIn.openLoginDialog(c).getView().findViewById(R.id.btnJoinNow));
        AppStart.runUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent join = shadowOf(a).getNextStartedActivity();
        assertEquals(GTMembersWebViewActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(server.url() + "/he/openaccount/?prdid=7&gn=2&platform=9", join.getStringExtra("URL"));
        assertNull(SignIn.shown(a, LoginViewController.class));

        SignIn.tap(SignIn.openLoginDialog(c).getView().findViewById(R.id.btnLostLogin));
        AppStart.runUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The dialog is opened again because Join now closed the first one.
        assertEquals(server.url() + "/he/lostlogin/?prdid=7&gn=2", shadowOf(a).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void theAccountMenuShowsTheBalancesAndOpensItsPages()
    {
        ActivityController<MainPanelActivity> c = start();
        MainPanelActivity a = c.get();
        SignIn.logIn(c, "player1", "secret1");

        GTMembersDropDownViewController menu = SignIn.openAccountMenu(a);
        // Bonus 10.00 plus withdrawable 115.50 gives the total 125.50 that the navbar showed.
        assertEquals("10.00 GBP", text(menu.getView(), R.id.balance_bonus));
        assertEquals("115.50 GBP", text(menu.getView(), R.id.balance_withdrawable));
        assertEquals("125.50 GBP", text(menu.getView(), R.id.balance_total));
        // The menu is closed first because opened() opens it again for each button.
        menu.dismiss();
        AppStart.runUntil(() -> SignIn.shown(a, GTMembersDropDownViewController.class) == null);

        String members = server.url();
        // Bank and account pages open in the members web view; help and responsible gambling open
        // in the plain web view with a different query.
        assertEquals(members + "/he/Authenticated/Bank/deposit/?prdid=7&gn=2", opened(a, R.id.deposit_button, GTMembersWebViewActivity.class));
        assertEquals(members + "/he/Authenticated/Bank/Withdrawal/?prdid=7&gn=2", opened(a, R.id.withdraw_button, GTMembersWebViewActivity.class));
        assertEquals(members + "/he/Authenticated/?prdid=7&gn=2", opened(a, R.id.members_button, GTMembersWebViewActivity.class));
        assertEquals(members + "/?gn=1&prd=7", opened(a, R.id.help_button, GTWebViewActivity.class));
        assertEquals(members + "/en/responsible-gambling/?gn=1&prd=7", opened(a, R.id.responsible_gambling_button, GTWebViewActivity.class));
    }

    @Test
    public void resumingWithASessionCookieRefreshesTheSession()
    {
        ActivityController<MainPanelActivity> c = start();
        MainPanelActivity a = c.get();
        SignIn.logIn(c, "player1", "secret1");
        int refreshes = server.requests("/Session/Data").size();

        // while the app is in the background the user's balance changes (the server's data is restored after)
        c.pause().stop();
        // put returns the previous balances, which the finally block restores so later tests see
        // the original data.
        Object balances = server.user("player1").put("balances", new LinkedHashMap<>(Map.of("TB", 80.25, "BB", 0, "WB", 80.25, "NWB", 0, "GTB", 80.25)));
        try
        {
            c.restart().resume();
            AppStart.runUntil(() -> "80.25 GBP".equals(text(a.findViewById(R.id.navbar_loggedin), R.id.balance)));
            // Resuming sends exactly one session-data refresh, and the navbar picks up the new
            // 80.25 balance from it.
            assertEquals(refreshes + 1, server.requests("/Session/Data").size());
            assertEquals("player1", SignIn.navbarUser(a));
        }
        finally
        {
            server.user("player1").put("balances", balances);
        }
    }

    @Test
    public void resumingAfterTheSessionEndedOnTheServerShowsLoginAgain()
    {
        ActivityController<MainPanelActivity> c = start();
        MainPanelActivity a = c.get();
        SignIn.logIn(c, "player1", "secret1");
        int refreshes = server.requests("/Session/Data").size();

        c.pause().stop();
        // The server drops the user's sessions while the app is stopped, so the refresh on resume
        // finds no session.
        server.endSessions("player1");
        c.restart().resume();

        AppStart.runUntil(() -> loggedOutNavbar(a));
        assertEquals(refreshes + 1, server.requests("/Session/Data").size());
        assertNull(SignIn.navbarUser(a));
    }

    @Test
    public void keepMeLoggedInLogsInSilentlyOnTheNextStart()
    {
        ActivityController<MainPanelActivity> c = start();
        SignIn.logIn(c, "player1", "secret1", true);
        // With "keep me logged in" ticked, the log-in is sent with method "3".
        assertEquals("3", last("/lp/default.aspx").form.get("AuthenticationMethod"));
        int sent = server.requests("/lp/default.aspx").size();

        SignIn.restartProcess(c);
        // After the process restart, the new launch has its own controller, so the old activity is
        // no longer used.
        ActivityController<MainPanelActivity> next = AppStart.launchHome();
        AppStart.runUntil(() -> "player1".equals(SignIn.navbarUser(next.get())));

        // The silent log-in is one more post that carries a token instead of a password; no login
        // dialog or modal appears.
        assertEquals(sent + 1, server.requests("/lp/default.aspx").size());
        Map<String, String> silent = last("/lp/default.aspx").form;
        assertEquals("3", silent.get("AuthenticationMethod"));
        assertNotNull(silent.get("AuthenticationToken"));
        assertNull(silent.get("txtPassword"));
        assertNull(SignIn.shown(next.get(), LoginViewController.class));
        assertNull(SignIn.shown(next.get(), GTLoggedInModalController.class));
    }

    @Test
    public void logoutFromTheAccountMenuEndsTheSessionAndShowsLoginAgain()
    {
        ActivityController<MainPanelActivity> c = start();
        MainPanelActivity a = c.get();
        SignIn.logIn(c, "player1", "secret1");
        int sessions = sessions("player1");
        int logouts = server.requests("/Session/Logout").size();

        SignIn.tap(SignIn.openAccountMenu(a).getView().findViewById(R.id.logout_button));

        // After logout the app is expected both to show the logged-out navbar and to return to the
        // home screen.
        AppStart.runUntil(() -> loggedOutNavbar(a) && AppStart.homeShown(a));
        assertEquals(logouts + 1, server.requests("/Session/Logout").size());
        // The logout request closes one server session for the user.
        assertEquals(sessions - 1, sessions("player1"));
        assertTrue(a.findViewById(R.id.join_button).isShown());
    }
}
