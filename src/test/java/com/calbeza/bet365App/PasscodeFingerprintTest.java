/*
 * Takes player1 through setting up, using and turning off passcode and fingerprint log-in,
 * checking the dialogs shown and the forms the app posts to the server. The helpers chain
 * together. start() clears player1's PIN data on the shared server and launches home. The set-up
 * helpers log in with the password and switch a method on. reopenAndTapLogin restarts the process
 * and taps Login, bringing up the dialog a returning user gets. Waits go through settled(), which
 * checks the network client's running calls and idles the main looper, inside steps and again
 * after every test.
 */
package com.calbeza.bet365App;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.calbeza.auth.ui.viewcontrollers.AlertViewController;
import com.calbeza.auth.ui.viewcontrollers.ConfirmationAlertController;
import com.calbeza.auth.ui.viewcontrollers.FingerprintViewController;
import com.calbeza.auth.ui.viewcontrollers.ImageAlertViewController;
import com.calbeza.auth.ui.viewcontrollers.LoginViewController;
import com.calbeza.auth.ui.viewcontrollers.PasscodeSetupViewController;
import com.calbeza.auth.ui.viewcontrollers.PasscodeViewController;
import com.calbeza.bet365App.controllers.GTLoggedInModalController;
import com.calbeza.bet365App.controllers.GTMembersDropDownViewController;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.net.client.NetworkCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.List;
import java.util.Map;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Passcode and fingerprint log-in from the app's start: set up after a log-in or from the account menu's switches,
 * log in with them, turn them off. The device's fingerprint reader is Robolectric's, its key store {@link DeviceKeyStore}.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeFingerprintTest
{
    /**
     * Set by start(), so last(), storedPin() and any request count can only be used after a start.
     */
    private StandInServer server;

    @Before
    public void deviceKeyStore()
    {
        // Runs before each test, ahead of any start() or device set-up the test does.
        DeviceKeyStore.install();
    }

    /** The answers still on their way reach this test's app, not the next test's. */
    @After
    public void settle()
    {
        // Uses the same condition the steps wait on, so no request of this test is still running
        // when the next one begins.
        AppStart.runUntil(PasscodeFingerprintTest::settled);
    }

    /** The app's start, with player1 holding no PIN on the server (the server is shared by the tests of a run). */
    private ActivityController<MainPanelActivity> start()
    {
        // The server's data outlive a test, so the PIN and the failed attempt count are removed
        // each time. This keeps an earlier test from changing the dialog shown at log-in or the
        // "attempts left" counts expected here.
        server = AppStart.prepare("GB");
        server.user("player1").remove("pins");
        server.user("player1").remove("failedPinAttempts");
        return AppStart.launchHome();
    }

    /** The device has a fingerprint reader with a finger enrolled and a secure lock screen (before the app starts). */
    private static void fingerprintDevice()
    {
        Application app = RuntimeEnvironment.getApplication();
        // Each setting is one condition the app can check: the fingerprint feature, a secure lock
        // screen, detected hardware and one enrolled finger.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        reader().setIsHardwareDetected(true);
        reader().setDefaultFingerprints(1);
    }

    private static ShadowFingerprintManager reader()
    {
        // The shadow is taken from the same system service the app gets. Settings made through it
        // and authenticationFails or authenticationSucceeds reach the app's manager.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    private Map<String, String> last(String path)
    {
        List<StandInServer.Received> received = server.requests(path);
        // Returns the form fields of the latest request to the path; at least one such request
        // must have been logged.
        return received.get(received.size() - 1).form;
    }

    /** No request of the app is on its way, and what their answers posted to the main looper has run. */
    private static boolean settled()
    {
        // While a call is running, the test is not settled.
        if (NetworkCommand.client.dispatcher().runningCallsCount() > 0)
            return false;
        // Idling runs what answers posted to the looper, which can start new calls, so the count
        // is read again afterwards. A log-in answer that triggers a rules request makes this
        // false, and runUntil tries again.
        shadowOf(getMainLooper()).idle();
        return NetworkCommand.client.dispatcher().runningCallsCount() == 0;
    }

    private static String text(Fragment dialog, int id)
    {
        // Reads a text inside the dialog's own view, so an id repeated elsewhere on the screen is
        // not picked up.
        return AppStart.text(dialog.getView(), id);
    }

    /** Taps a dialog's button (the auth dialogs' LoadingButton takes the tap on its inner button). */
    private static void press(Fragment dialog, int id)
    {
        SignIn.tap(dialog.getView().findViewById(id).findViewById(R.id.button));
    }

    /** Types a passcode into the open dialog's PIN field and lets the request it starts (if any) finish. */
    private static void type(Fragment dialog, String pin)
    {
        ((EditText) dialog.getView().findViewById(R.id.editText_pin)).setText(pin);
        // Setting the text alone starts the dialog's check. Four digits can start a rules check or
        // a log-in request, and the wait lets that finish.
        AppStart.runUntil(PasscodeFingerprintTest::settled);
    }

    /** The PIN the server holds for player1's log-in method ("Pin" or "Fingerprint"), or null. */
    @SuppressWarnings("unchecked")
    private Object storedPin(String method)
    {
        // The server keeps a map of pins per log-in method under the user; when the map is absent,
        // no method has a PIN.
        Map<String, Object> pins = (Map<String, Object>) server.user("player1").get("pins");
        return pins == null ? null : pins.get(method);
    }

    private static Switch menuSwitch(MainPanelActivity a, int id)
    {
        // The account menu is opened on every call, so the switch returned belongs to the menu
        // open now.
        return SignIn.openAccountMenu(a).getView().findViewById(id);
    }

    /** The passcode set-up dialog, once the server's PIN rules have arrived. */
    private PasscodeSetupViewController setupShown(MainPanelActivity a, int rulesBefore)
    {
        // Also waits for a rules request beyond the count taken before, so rules fetched earlier
        // don't count, and for settled(), so their answer has reached the dialog.
        AppStart.runUntil(() -> SignIn.shown(a, PasscodeSetupViewController.class) != null
                && server.requests("/Authentication/PinValidationRules").size() > rulesBefore && settled());
        return SignIn.shown(a, PasscodeSetupViewController.class);
    }

    /** Logs player1 in with the password and turns the passcode on from the account menu: the set-up dialog. */
    private PasscodeSetupViewController passcodeSwitchedOnFromTheMenu(ActivityController<MainPanelActivity> c)
    {
        SignIn.logIn(c, "player1", "secret1");
        // The count is taken before the tap, so setupShown waits for the rules request this tap
        // causes.
        int rules = server.requests("/Authentication/PinValidationRules").size();
        SignIn.tap(menuSwitch(c.get(), R.id.switchPin));
        return setupShown(c.get(), rules);
    }

    /** Logs player1 in with the password, turns the passcode on from the account menu and sets it. */
    private ActivityController<MainPanelActivity> passcodeSetFromTheMenu(String pin)
    {
        ActivityController<MainPanelActivity> c = start();
        MainPanelActivity a = c.get();
        PasscodeSetupViewController setup = passcodeSwitchedOnFromTheMenu(c);
        // The account menu is gone once the set-up dialog is showing.
        assertNull(SignIn.shown(a, GTMembersDropDownViewController.class));
        // First entry, then the re-entry the dialog asks for, each confirmed with the positive
        // button.
        type(setup, pin);
        press(setup, R.id.btnPositive);
        type(setup, pin);
        press(setup, R.id.btnPositive);
        AlertViewController success = SignIn.await(a, AlertViewController.class);
        assertEquals("Your 4 digit passcode is now set", text(success, R.id.txtView_header));
        press(success, R.id.btnOK);
        // Waits for the success alert to close, so a later SignIn.await finds no stale alert.
        AppStart.runUntil(() -> SignIn.shown(a, AlertViewController.class) == null);
        return c;
    }

    /** On a device with a fingerprint reader, logs player1 in with the password and turns fingerprint on from the menu. */
    private ActivityController<MainPanelActivity> fingerprintSetFromTheMenu()
    {
        fingerprintDevice();
        ActivityController<MainPanelActivity> c = start();
        MainPanelActivity a = c.get();
        SignIn.logIn(c, "player1", "secret1");
        // Fingerprint set-up takes no input, so the helper waits for the SetPin request, for
        // settled(), and for the account menu to be showing again.
        int setPins = server.requests("/Authentication/SetPin").size();
        SignIn.tap(menuSwitch(a, R.id.switchFingerprint));
        AppStart.runUntil(() -> server.requests("/Authentication/SetPin").size() > setPins && settled()
                && SignIn.shown(a, GTMembersDropDownViewController.class) != null);
        return c;
    }

    /** The app is closed and opened again; the user taps Login. */
    private static ActivityController<MainPanelActivity> reopenAndTapLogin(ActivityController<MainPanelActivity> c)
    {
        // After the restart, Login brings up the dialog for whichever log-in method is stored, or
        // the plain login dialog when none is.
        SignIn.restartProcess(c);
        ActivityController<MainPanelActivity> next = AppStart.launchHome();
        SignIn.tap(next.get().findViewById(R.id.login_button));
        return next;
    }

    /** Logs player1 in through the login dialog now shown: a log-in with the password. */
    private void logInWithThePassword(ActivityController<MainPanelActivity> c)
    {
        SignIn.submit(c, "player1", "secret1", false);
        AppStart.runUntil(() -> "player1".equals(SignIn.navbarUser(c.get())));
        // Password log-in is posted with AuthenticationMethod "0", while the tests below expect
        // "1" for passcode and "5" for fingerprint.
        assertEquals("0", last("/lp/default.aspx").get("AuthenticationMethod"));
    }

    @Test
    public void passcodeSetUpOfferedAfterLoginRefusesAWeakAndAMismatchedPasscode()
    {
        ActivityController<MainPanelActivity> c = start();
        MainPanelActivity a = c.get();
        // Taken before logging in, so setupShown waits for the rules fetched after the offer is
        // accepted.
        int rules = server.requests("/Authentication/PinValidationRules").size();
        SignIn.openLoginDialog(c);
        SignIn.submit(c, "player1", "secret1", false);
        ConfirmationAlertController offer = SignIn.await(a, ConfirmationAlertController.class);
        assertEquals("Log in faster using a 4 digit passcode", text(offer, R.id.txtView_header));
        press(offer, R.id.btnPositive);

        PasscodeSetupViewController setup = setupShown(a, rules);
        // The rules request names "Pin" as its method.
        assertEquals("Pin", last("/Authentication/PinValidationRules").get("AuthenticationMethod"));
        assertEquals("Create your 4 digit passcode", text(setup, R.id.txtView_header));

        // refused by the server's rules as it is typed: four of one digit
        type(setup, "1111");
        // "1111" is refused as it is typed, without a press, against the rules already fetched.
        assertEquals("Please choose a stronger passcode", text(setup, R.id.txtView_txt));
        type(setup, "2468");
        press(setup, R.id.btnPositive);
        // An accepted first entry moves the dialog on to its re-entry step.
        assertEquals("Please re-enter passcode", text(setup, R.id.txtView_header));

        // refused: the second entry differs
        int setPins = server.requests("/Authentication/SetPin").size();
        // The mismatch is caught in the app: the unchanged SetPin count shows no request was sent.
        type(setup, "2469");
        assertEquals("Passcodes did not match", text(setup, R.id.txtView_txt));
        assertEquals(setPins, server.requests("/Authentication/SetPin").size());
        type(setup, "2468");
        press(setup, R.id.btnPositive);

        AlertViewController success = SignIn.await(a, AlertViewController.class);
        assertEquals("Your 4 digit passcode is now set", text(success, R.id.txtView_header));
        Map<String, String> setPin = last("/Authentication/SetPin");
        // The PIN is posted as the pin form field with its method, and the server then holds it
        // under "Pin".
        assertEquals("2468", setPin.get("pin"));
        assertEquals("Pin", setPin.get("AuthenticationMethod"));
        assertEquals("2468", storedPin("Pin"));

        // the log-in then finishes as without the offer
        press(success, R.id.btnOK);
        // After OK, the logged-in modal appears and the set-up dialog is gone.
        SignIn.await(a, GTLoggedInModalController.class);
        assertNull(SignIn.shown(a, PasscodeSetupViewController.class));
    }

    @Test
    public void passcodeSetUpFromTheAccountMenuSwitchLeavesItOn()
    {
        ActivityController<MainPanelActivity> c = passcodeSetFromTheMenu("1357");
        assertEquals("1357", last("/Authentication/SetPin").get("pin"));
        assertEquals("1357", storedPin("Pin"));

        Switch pin = menuSwitch(c.get(), R.id.switchPin);
        // After set-up from the menu, the passcode switch stays on and can still be used.
        assertTrue(pin.isChecked());
        assertTrue(pin.isEnabled());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPasscodeTheServerRefusesAtSetPinIsAskedForAgain()
    {
        ActivityController<MainPanelActivity> c = start();
        PasscodeSetupViewController setup = passcodeSwitchedOnFromTheMenu(c);

        // the server's rules change after the app fetched them
        List<Object> invalid = (List<Object>) ((Map<String, Object>) ((Map<String, Object>) server.data("server")).get("pinRules")).get("SpecificInvalidPins");
        // Only SetPin can refuse the PIN now; the finally block removes it again so later tests on
        // the shared server see the old rules.
        invalid.add("2468");
        try
        {
            type(setup, "2468");
            press(setup, R.id.btnPositive);
            type(setup, "2468");
            press(setup, R.id.btnPositive);
            // Waits for the refusal text and for the answers to settle before the dialog's state
            // is read.
            AppStart.runUntil(() -> "Please choose a stronger passcode".equals(text(setup, R.id.txtView_txt)) && settled());
        }
        finally
        {
            invalid.remove("2468");
        }
        // The PIN was sent in SetPin, but nothing is stored, no success alert appears and the
        // dialog is back at its create step.
        assertEquals("2468", last("/Authentication/SetPin").get("pin"));
        assertEquals("Create your 4 digit passcode", text(setup, R.id.txtView_header));
        assertNull(storedPin("Pin"));
        assertNull(SignIn.shown(c.get(), AlertViewController.class));
    }

    @Test
    public void logInWithThePasscodeAfterAWrongOne()
    {
        ActivityController<MainPanelActivity> c = passcodeSetFromTheMenu("1357");
        ActivityController<MainPanelActivity> next = reopenAndTapLogin(c);
        MainPanelActivity a = next.get();
        PasscodeViewController dialog = SignIn.await(a, PasscodeViewController.class);
        assertEquals("Log in using your 4 digit passcode", text(dialog, R.id.txtView_header));
        // Counted before the first try, so the later check covers exactly this dialog's log-ins.
        int logins = server.requests("/lp/default.aspx").size();

        // refused: a wrong passcode
        type(dialog, "9753");
        // The error text appears only once the log-in answer is back, so the test waits until it
        // is shown.
        AppStart.runUntil(() -> dialog.getView().findViewById(R.id.txtView_txt).isShown());
        // With three attempts in all, one wrong passcode leaves 2.
        assertEquals("Incorrect passcode. 2 attempts left", text(dialog, R.id.txtView_txt));
        assertNull(SignIn.navbarUser(a));

        type(dialog, "1357");
        AppStart.runUntil(() -> "player1".equals(SignIn.navbarUser(a)));
        // Both the wrong and the right passcode are posted to the log-in path, so the count rises
        // by exactly two.
        assertEquals(logins + 2, server.requests("/lp/default.aspx").size());
        Map<String, String> login = last("/lp/default.aspx");
        // A passcode log-in is posted with method "1", the pin and an authentication token, and no
        // password.
        assertEquals("1", login.get("AuthenticationMethod"));
        assertEquals("1357", login.get("pin"));
        assertNotNull(login.get("AuthenticationToken"));
        assertNull(login.get("txtPassword"));
    }

    @Test
    public void threeWrongPasscodesEndPasscodeLogIn()
    {
        ActivityController<MainPanelActivity> next = reopenAndTapLogin(passcodeSetFromTheMenu("1357"));
        MainPanelActivity a = next.get();
        PasscodeViewController dialog = SignIn.await(a, PasscodeViewController.class);

        type(dialog, "9753");
        type(dialog, "9754");
        // After two wrong passcodes the text reads "1 attempt left"; the third try ends passcode
        // log-in.
        AppStart.runUntil(() -> "Incorrect passcode. 1 attempt left".equals(text(dialog, R.id.txtView_txt)));
        type(dialog, "9755");
        AlertViewController alert = SignIn.await(a, AlertViewController.class);
        assertEquals("Log in failed", text(alert, R.id.txtView_header));
        // The alert replaces the passcode dialog, and the server has dropped the stored PIN.
        assertNull(SignIn.shown(a, PasscodeViewController.class));
        assertNull(storedPin("Pin"));

        press(alert, R.id.btnOK);
        // After OK, the plain login dialog is shown.
        SignIn.await(a, LoginViewController.class);
    }

    @Test
    public void cancellingThePasscodeDialogFallsBackToTheLoginDialog()
    {
        ActivityController<MainPanelActivity> c = passcodeSetFromTheMenu("1357");
        ActivityController<MainPanelActivity> next = reopenAndTapLogin(c);
        MainPanelActivity a = next.get();
        PasscodeViewController dialog = SignIn.await(a, PasscodeViewController.class);
        int logins = server.requests("/lp/default.aspx").size();

        // The left button cancels without posting a log-in.
        SignIn.tap(dialog.getView().findViewById(R.id.btnLeft));
        SignIn.await(a, LoginViewController.class);
        assertNull(SignIn.shown(a, PasscodeViewController.class));
        assertEquals(logins, server.requests("/lp/default.aspx").size());

        logInWithThePassword(next);
    }

    @Test
    public void fingerprintSetUpOfferedAfterLoginThenLogInWithARecognisedFinger()
    {
        // The device is set up before start(), so the offer after log-in is for fingerprint
        // instead of a passcode.
        fingerprintDevice();
        ActivityController<MainPanelActivity> c = start();
        MainPanelActivity a = c.get();
        SignIn.openLoginDialog(c);
        SignIn.submit(c, "player1", "secret1", false);
        ConfirmationAlertController offer = SignIn.await(a, ConfirmationAlertController.class);
        assertEquals("Log in faster using your fingerprint", text(offer, R.id.txtView_header));
        press(offer, R.id.btnPositive);

        ImageAlertViewController enabled = SignIn.await(a, ImageAlertViewController.class);
        assertEquals("Fingerprint log in is now enabled", text(enabled, R.id.txtView_header));
        Map<String, String> setPin = last("/Authentication/SetPin");
        assertEquals("Fingerprint", setPin.get("AuthenticationMethod"));
        // No PIN is typed for fingerprint. The app generates one, posts it in SetPin and sends the
        // same value at each fingerprint log-in.
        String generated = setPin.get("pin");
        assertEquals(generated, storedPin("Fingerprint"));
        press(enabled, R.id.btnOK);
        SignIn.tap(SignIn.await(a, GTLoggedInModalController.class).getView().findViewById(R.id.continue_button));

        ActivityController<MainPanelActivity> next = reopenAndTapLogin(c);
        MainPanelActivity b = next.get();
        FingerprintViewController dialog = SignIn.await(b, FingerprintViewController.class);
        assertEquals("Use your fingerprint to log in", text(dialog, R.id.txtView_header));
        int logins = server.requests("/lp/default.aspx").size();

        // refused: a finger the reader does not recognise
        reader().authenticationFails();
        AppStart.runUntil(() -> "Please try again".equals(text(dialog, R.id.txtView_header)));
        assertEquals("Log in with password", text(dialog, R.id.btnAction));
        // A failed finger posts nothing to the server.
        assertEquals(logins, server.requests("/lp/default.aspx").size());

        reader().authenticationSucceeds();
        AppStart.runUntil(() -> "player1".equals(SignIn.navbarUser(b)));
        Map<String, String> login = last("/lp/default.aspx");
        // A fingerprint log-in is posted with method "5", the generated pin and a token.
        assertEquals("5", login.get("AuthenticationMethod"));
        assertEquals(generated, login.get("pin"));
        assertNotNull(login.get("AuthenticationToken"));
    }

    @Test
    public void fingerprintSetUpFromTheAccountMenuSwitchLocksThePasscodeSwitch()
    {
        ActivityController<MainPanelActivity> c = fingerprintSetFromTheMenu();
        assertEquals("Fingerprint", last("/Authentication/SetPin").get("AuthenticationMethod"));
        assertEquals(last("/Authentication/SetPin").get("pin"), storedPin("Fingerprint"));
        View menu = SignIn.shown(c.get(), GTMembersDropDownViewController.class).getView();
        assertTrue(((Switch) menu.findViewById(R.id.switchFingerprint)).isChecked());
        // While fingerprint is on, the passcode switch cannot be used.
        assertFalse(((Switch) menu.findViewById(R.id.switchPin)).isEnabled());
    }

    @Test
    public void aFingerNotRecognisedThreeTimesEndsFingerprintLogInWithItsAlert()
    {
        ActivityController<MainPanelActivity> next = reopenAndTapLogin(fingerprintSetFromTheMenu());
        MainPanelActivity a = next.get();
        SignIn.await(a, FingerprintViewController.class);
        int logins = server.requests("/lp/default.aspx").size();

        // Three failures in a row end fingerprint log-in without any log-in request.
        reader().authenticationFails();
        reader().authenticationFails();
        reader().authenticationFails();
        AlertViewController alert = SignIn.await(a, AlertViewController.class);
        assertEquals("Fingerprint log in was unsuccessful", text(alert, R.id.txtView_header));
        assertNull(SignIn.shown(a, FingerprintViewController.class));
        assertEquals(logins, server.requests("/lp/default.aspx").size());

        press(alert, R.id.btnOK);
        SignIn.await(a, LoginViewController.class);
    }

    @Test
    public void logInWithPasswordFromTheFingerprintDialogFallsBackToTheLoginDialog()
    {
        ActivityController<MainPanelActivity> next = reopenAndTapLogin(fingerprintSetFromTheMenu());
        MainPanelActivity a = next.get();
        FingerprintViewController dialog = SignIn.await(a, FingerprintViewController.class);
        reader().authenticationFails();
        // The password button's text appears after a failure, and the test waits for it before
        // tapping.
        AppStart.runUntil(() -> "Log in with password".equals(text(dialog, R.id.btnAction)));

        SignIn.tap(dialog.getView().findViewById(R.id.btnAction));
        SignIn.await(a, LoginViewController.class);
        assertNull(SignIn.shown(a, FingerprintViewController.class));
        logInWithThePassword(next);
    }

    @Test
    public void turningEitherOffFromTheAccountMenuLeavesThePasswordLogIn()
    {
        // Set before passcodeSetFromTheMenu, whose start() launches the app, so the fingerprint
        // switch exists in the menu.
        fingerprintDevice();
        ActivityController<MainPanelActivity> c = passcodeSetFromTheMenu("1357");
        MainPanelActivity a = c.get();
        int reverts = server.requests("/Authentication/RevertAuthorisationToken").size();

        GTMembersDropDownViewController menu = SignIn.openAccountMenu(a);
        Switch pin = menu.getView().findViewById(R.id.switchPin);
        Switch fingerprint = menu.getView().findViewById(R.id.switchFingerprint);
        // With the passcode on, the fingerprint switch is disabled; turning the passcode off
        // enables it.
        assertFalse(fingerprint.isEnabled());
        SignIn.tap(pin);
        assertFalse(pin.isChecked());
        assertTrue(fingerprint.isEnabled());

        // the passcode's token is reverted before fingerprint is set up with it
        SignIn.tap(fingerprint);
        // Waits for fingerprint's SetPin and for the answers to settle.
        AppStart.runUntil(() -> "Fingerprint".equals(last("/Authentication/SetPin").get("AuthenticationMethod")) && settled());
        // Exactly one revert request is sent between turning fingerprint on and its SetPin, and
        // the server drops the passcode PIN.
        assertEquals(reverts + 1, server.requests("/Authentication/RevertAuthorisationToken").size());
        assertNull(storedPin("Pin"));
        assertTrue(fingerprint.isChecked());

        // Turning fingerprint off enables the passcode switch again.
        SignIn.tap(fingerprint);
        assertFalse(fingerprint.isChecked());
        assertTrue(pin.isEnabled());
        // With both methods off, a restart leads to the plain login dialog and neither the
        // passcode nor the fingerprint dialog.
        ActivityController<MainPanelActivity> next = reopenAndTapLogin(c);
        SignIn.await(next.get(), LoginViewController.class);
        assertNull(SignIn.shown(next.get(), FingerprintViewController.class));
        assertNull(SignIn.shown(next.get(), PasscodeViewController.class));
    }
}
