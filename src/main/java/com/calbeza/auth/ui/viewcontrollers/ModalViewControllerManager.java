package com.calbeza.auth.ui.viewcontrollers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.calbeza.auth.AuthLogger;
import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.SessionEvents.ScreenOrientationChangedEvent;
import com.calbeza.auth.interfaces.Logger;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used in order to keep track of and manage the life cycle of all modal view controllers.
 * The tag of the currently presented controller is kept in {@link SharedPreferences}.
 */
public class ModalViewControllerManager
{
    /**
     * Kept in memory only, so saved bundles are lost with the process. The presented tag, by
     * contrast, persists in SharedPreferences.
     */
    private Bundle savedStateBundles = new Bundle();
    private static final String CURRENTLY_PRESENTED_TAG = "currentlyPresentedControllerTag";
    private SharedPreferences prefs;

    /**
     * Method used for saving the state of a modal controller
     * @param key The unique key identifying the modal the state of which we're saving
     * @param stateBundle The {@link Bundle} containing the state
     * */
    public void saveSavedStateBundle(String key, Bundle stateBundle){
        savedStateBundles.putBundle(key, stateBundle);
    }

    /**
     * Method used for getting the state of a modal controller and immediately removing it so it's not left hanging in memory
     * @param key The unique key of the presented modal, the state of which we're trying to retrieve
     * @return The persisted {@link Bundle}
     * */
    public Bundle getAndConsumeSavedStateBundle(String key){
        Bundle result = savedStateBundles.getBundle(key);
        removeSaveStateBundle(key);
        return result;
    }
    /**
     * Method used for removing the state of a modal controller from the RAM
     * @param key The unique key of the presented modal, the state of which we're removing
     * */
    private void removeSaveStateBundle(String key){
        savedStateBundles.remove(key);
    }

    @SuppressLint("RestrictedApi")
    private List<DialogFragment> getListOfFragmentDialogs()
    {
        // Assumes the current activity is a non-null FragmentActivity; otherwise this throws.
        FragmentActivity activity = (FragmentActivity) AuthenticationManager.get().getCurrentActivity();
        final List<DialogFragment> dialogFragments = new ArrayList<>();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragments)
        {
            if(fragment instanceof DialogFragment) dialogFragments.add((DialogFragment) fragment);
        }
        return dialogFragments;
    }

    /**
     * Figures out if there are new dialog fragments that have been added after the presented controller and if yes,
     * will return false unless one of the dialogs is a {@link BaseWebViewController}
     * @return A boolean signaling whether the presently presented controller is the last one being presented (the most inner one
     * meaning it receives all the user input relative to the presented dialogs)
     * */
    private boolean isDialogsFragmentsZOrderValid(final Fragment fragment)
    {
        final List<DialogFragment> dialogFragments = getListOfFragmentDialogs();
        // A null fragment, or the last dialog in the list, counts as valid. indexOf returns -1 for
        // an absent fragment, so with no dialogs (size 0, size - 1 = -1) an absent fragment is
        // also valid.
        if(fragment == null || dialogFragments.indexOf(fragment) == dialogFragments.size() -1) return true;
        for(Fragment controller: dialogFragments)
        {
            // Any BaseWebViewController among the dialogs makes the order valid.
            if(controller instanceof BaseWebViewController) return true;
        }
        return false;
    }

    public void dismissViewController(String tag) {
        // Failures, including a fragment that is not a DialogFragment, are logged rather than
        // thrown. A tag with no fragment does nothing.
        try
        {
            FragmentActivity activity = (FragmentActivity) AuthenticationManager.get().getCurrentActivity();
            if(activity != null)
            {
                DialogFragment fragmentToDismiss = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
                if (fragmentToDismiss != null) {
                    fragmentToDismiss.dismiss();
                }
            }

        }
        catch (Exception e)
        {
            AuthLogger.log(Logger.Severity.WARN, e.getMessage(), e);
        }
    }


    public void dismissCurrentlyPresentedModalController(Completion completion)
    {
        if(getCurrentlyPresentedControllerTag() != null)
        {
            FragmentActivity activity = (FragmentActivity)AuthenticationManager.get().getCurrentActivity();
            if(activity != null)
            {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(getCurrentlyPresentedControllerTag());
                if(fragment != null && fragment instanceof DialogFragment)
                {
                    ((DialogFragment)fragment).dismiss();
                }
            }
            // The tag is cleared even when no fragment was found, so a stale stored tag cannot
            // block the next presentation. This happens even when no activity exists.
            setCurrentlyPresentedControllerTag(null);
        }
        // External notifications are dismissed and the completion runs even when nothing was
        // presented.
        if(AuthenticationManager.get().getConfiguration().supportsExternalWebViewHandling())
        {
            AuthenticationManager.get().getConfiguration().dismissExternalNotifications();
        }
        if(completion != null) completion.onComplete();
    }

    private SharedPreferences getUserSharedPref()
    {
        // Initialises lazily. The application context must be available by the first tag access;
        // otherwise prefs stays null.
        if(prefs == null) init();
        return prefs;
    }

    public String getCurrentlyPresentedControllerTag()
    {
        return getUserSharedPref().getString(CURRENTLY_PRESENTED_TAG, null);
    }

    public void setCurrentlyPresentedControllerTag(String name)
    {
        // apply writes to disk asynchronously but updates the in-memory value at once, so the
        // getter sees the new tag immediately.
        getUserSharedPref().edit().putString(CURRENTLY_PRESENTED_TAG, name).apply();
    }

    public void init()
    {
        Context appContext = AuthenticationManager.get().getApplicationContext();
        if (appContext != null) {
            // Mode 0 is MODE_PRIVATE. The tag survives process restarts.
            prefs = appContext.getSharedPreferences("authModulePrefs", 0);
        }
    }

    public void unregister()
    {
        AuthenticationManager.get().internalEventBusUnregister(this);
    }

    public void register()
    {
        AuthenticationManager.get().internalEventBusRegister(this);
    }

    public void presentViewController(DialogFragment fragment)
    {
        try
        {
            FragmentActivity activity = (FragmentActivity)AuthenticationManager.get().getCurrentActivity();
            fragment.show(activity.getSupportFragmentManager(), fragment.getClass().getCanonicalName());
        }
        catch (Exception e)
        {
            AuthLogger.log(Logger.Severity.WARN, e.getMessage(), e);
        }
    }
    public void presentModalViewController(DialogFragment viewController)
    {
        // Registers for events only in this overload. The overload that takes a completion does
        // not register.
        presentModalViewController(viewController, null);
        register();
    }
    public void presentModalViewController(final DialogFragment viewController, final Completion completion)
    {
        // Only one modal is tracked at a time. The recursion relies on the dismiss step clearing
        // the tag, so the second pass takes the else branch.
        if(getCurrentlyPresentedControllerTag() != null)
        {
            dismissCurrentlyPresentedModalController(new Completion()
            {
                @Override
                public void onComplete()
                {
                    presentModalViewController(viewController, completion);
                }
            });
        }
        else
        {
            final FragmentActivity activity = (FragmentActivity)AuthenticationManager.get().getCurrentActivity();
            final FragmentManager mgr = activity.getSupportFragmentManager();
            try
            {
                // The tag is the canonical class name, so two instances of the same class share
                // one tag.
                final String tag = viewController.getClass().getCanonicalName();
                viewController.show(mgr, tag);
                // The tag is stored and the completion called only after show succeeds. On
                // IllegalStateException neither happens.
                setCurrentlyPresentedControllerTag(tag);
                if(completion != null) completion.onComplete();
            }
            catch (IllegalStateException e)
            {
                AuthLogger.log(Logger.Severity.WARN, e.getMessage(), e);
            }
        }
    }

    private void validateFragmentDialogs()
    {
        if(getCurrentlyPresentedControllerTag() != null)
        {
            // Posting to the main looper runs the check after work already queued there, including
            // pending fragment transactions.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @SuppressLint("RestrictedApi")
                @Override
                public void run() {
                    FragmentActivity activity = (FragmentActivity)AuthenticationManager.get().getCurrentActivity();
                    if (activity == null) return;
                    final FragmentManager mgr = activity.getSupportFragmentManager();
                    final DialogFragment fragment = (DialogFragment)mgr.findFragmentByTag(getCurrentlyPresentedControllerTag());
                    if(isDialogsFragmentsZOrderValid(fragment) == false)
                    {
                        final Bundle bundle = new Bundle();
                        // State is saved before the dismiss and replayed after re-showing, so the
                        // dialog returns on top with its state.
                        fragment.onSaveInstanceState(bundle);
                        fragment.dismiss();
                        // Re-showing is deferred to a later pass so the dismissal completes first.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (fragment != null) {
                                    fragment.show(mgr, getCurrentlyPresentedControllerTag());
                                    fragment.onViewStateRestored(bundle);
                                }
                            }
                        }, 1);
                    }
                }
            }, 1);
        }
    }
    /**
     * Runs on every ScreenOrientationChangedEvent, whichever thread posts it. The handler moves the
     * check to the main thread 100 ms later.
     */
    @Subscribe
    public void onScreenOrientationChanged(ScreenOrientationChangedEvent event)
    {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                validateFragmentDialogs();
            }
        }, 100);
    }
}
