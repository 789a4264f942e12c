package com.calbeza.bet365App;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ViewSwitcher;
import android.widget.TextView;

import com.calbeza.auth.ui.viewcontrollers.ConfirmationAlertController;
import com.calbeza.auth.ui.viewcontrollers.LoginViewController;
import com.calbeza.auth.ui.views.ImgCheckbox;
import com.calbeza.bet365App.controllers.GTInsufficientViewController;
import com.calbeza.bet365App.controllers.GTLoggedInModalController;
import com.calbeza.bet365App.controllers.GTMembersDropDownViewController;
import com.calbeza.bet365BingoApp.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in as a user does it, from a started {@link MainPanelActivity} whose home screen is up: the navbar's Login,
 * the login dialog, and the dialogs that follow a log-in (an offer of passcode or fingerprint log-in, declined; the
 * post-login modal, closed with Continue or Cancel); the account menu.
 */
public final class SignIn
{
    private SignIn()
    {
    }

    /** Logs the user in through the login dialog and returns once the navbar shows the user and no dialog is left. */
    public static void logIn(ActivityController<MainPanelActivity> c, String user, String password)
    {
        logIn(c, user, password, false);
    }

    /** As {@link #logIn(ActivityController, String, String)}, ticking "keep me logged in" when asked. */
    public static void logIn(ActivityController<MainPanelActivity> c, String user, String password, boolean keepMeLoggedIn)
    {
        openLoginDialog(c);
        submit(c, user, password, keepMeLoggedIn);
        AppStart.runUntil(() -> user.equals(navbarUser(c.get())));
        closePostLoginDialogs(c);
    }

    /** Taps the navbar's Login and returns the login dialog once it is shown. */
    public static LoginViewController openLoginDialog(ActivityController<MainPanelActivity> c)
    {
        tap(c.get().findViewById(R.id.login_button));
        return await(c.get(), LoginViewController.class);
    }

    /** Declines the offer of passcode (or fingerprint) log-in that follows a log-in with the password. */
    public static void declinePasscodeOffer(FragmentActivity a)
    {
        tap(await(a, ConfirmationAlertController.class).getView().findViewById(R.id.btnNegative));
    }

    /** Taps the navbar's account button and returns the account menu once it is shown. */
    public static GTMembersDropDownViewController openAccountMenu(FragmentActivity a)
    {
        tap(a.findViewById(R.id.membersButton));
        return await(a, GTMembersDropDownViewController.class);
    }

    /** Types the user name and password into the open login dialog, sets "keep me logged in" and taps Log in. */
    public static void submit(ActivityController<MainPanelActivity> c, String user, String password, boolean keepMeLoggedIn)
    {
        View dialog = shown(c.get(), LoginViewController.class).getView();
        ((EditText) dialog.findViewById(R.id.username_input).findViewById(R.id.editTxt)).setText(user);
        ((EditText) dialog.findViewById(R.id.password_input).findViewById(R.id.editTxtPassword)).setText(password);
        ImgCheckbox keep = dialog.findViewById(R.id.chkBoxKeepMeLoggedIn);
        if (keep.isChecked() != keepMeLoggedIn)
            keep.setChecked(keepMeLoggedIn);
        tap(dialog.findViewById(R.id.btnLogin).findViewById(R.id.button));
    }

    /**
     * Declines the offers of passcode or fingerprint log-in that follow a log-in and closes the post-login modal
     * (Continue with a balance, Cancel without), then runs the looper until none of them is shown.
     */
    public static void closePostLoginDialogs(ActivityController<MainPanelActivity> c)
    {
        MainPanelActivity a = c.get();
        while (true)
        {
            AppStart.runUntil(() -> shown(a, ConfirmationAlertController.class) != null
                    || shown(a, GTLoggedInModalController.class) != null || shown(a, GTInsufficientViewController.class) != null);
            DialogFragment offer = shown(a, ConfirmationAlertController.class);
            if (offer == null)
                break;
            tap(offer.getView().findViewById(R.id.btnNegative));
            AppStart.runUntil(() -> shown(a, ConfirmationAlertController.class) == null);
        }
        DialogFragment modal = shown(a, GTLoggedInModalController.class);
        if (modal != null)
            tap(modal.getView().findViewById(R.id.continue_button));
        else
            tap(shown(a, GTInsufficientViewController.class).getView().findViewById(R.id.cancel_button));
        AppStart.runUntil(() -> shown(a, GTLoggedInModalController.class) == null && shown(a, GTInsufficientViewController.class) == null);
    }

    /**
     * The app's process ends and a new one starts, as when the user closes the app and opens it again: the activity
     * is destroyed, the session cookies (which no store keeps) are gone, the process-wide state is built anew; the
     * settings, the stored cookies and the database stay. Launch the app again with {@link AppStart#launch}.
     */
    public static void restartProcess(ActivityController<MainPanelActivity> c)
    {
        c.pause().stop().destroy();
        CookieManager.getInstance().removeSessionCookies(null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * Taps a view and runs the main looper: the dialogs' buttons take one tap until the looper has run (ButterKnife's
     * debouncing), also across tests, so every tap is followed by a run of the looper.
     */
    public static void tap(View view)
    {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The user name the navbar shows, or null while it shows Login / Join (or nothing). */
    public static String navbarUser(MainPanelActivity a)
    {
        ViewSwitcher navbar = a.findViewById(R.id.navbarViewSwitcher);
        if (navbar == null || navbar.getVisibility() != View.VISIBLE || navbar.getCurrentView().getId() != R.id.navbar_loggedin)
            return null;
        return ((TextView) navbar.findViewById(R.id.username)).getText().toString();
    }

    /** The dialog of that class the activity shows (added, with its view), or null. */
    public static <T extends Fragment> T shown(FragmentActivity a, Class<T> type)
    {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving() && f.getView() != null)
                return type.cast(f);
        return null;
    }

    /** Runs the looper until the activity shows a dialog of that class; returns it. */
    public static <T extends Fragment> T await(FragmentActivity a, Class<T> type)
    {
        AppStart.runUntil(() -> shown(a, type) != null);
        return shown(a, type);
    }
}
