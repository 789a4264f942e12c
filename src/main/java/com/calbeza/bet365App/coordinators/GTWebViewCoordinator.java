/*
 * Opens game and members web view activities from the current activity and holds the one
 * completion callback to run when they finish. Each present method stores its listener in
 * completion, replacing any earlier listener, and onCompletion runs the listener and then clears
 * it. The instance registers on the event bus when constructed and answers a logout reset by
 * forgetting any web view marked for reopening and firing the pending callback. It also keeps the
 * web view closed for a reason code, plus the last members URL and back stack, so
 * reOpenClosedWebViewDueToRC can reopen that view.
 */
package com.calbeza.bet365App.coordinators;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.session.SessionRequestHandler.SessionCompletion;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.MainPanelActivity;
import com.calbeza.bet365App.events.AppEvents;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365App.webview.GTGamePlayWebViewActivity;
import com.calbeza.bet365App.webview.GTMembersWebViewActivity;
import com.calbeza.sharedresources.Url;
import com.calbeza.sharedresources.callbacks.CompletionListener;
import com.calbeza.sharedresources.eventbus.EventBusManager;
import com.calbeza.sharedresources.eventbus.EventBusProvider;
import com.calbeza.sharedresources.eventbus.Subscriber;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public final class GTWebViewCoordinator implements Subscriber {

    /**
     * Which web view, if any, was closed and should be reopened by reOpenClosedWebViewDueToRC.
     */
    public enum ClosedWebViewDueToRC {NONE, GAME, MEMBERS}

    /**
     * Pending listener for the web view that is open; only one is kept at a time.
     */
    protected CompletionListener completion;
    protected ClosedWebViewDueToRC closedWebViewDueToRC = ClosedWebViewDueToRC.NONE;
    protected ArrayList<String> backStackHistoryUrl;
    protected String lastMembersUrl;

    //Region Constructor
    public GTWebViewCoordinator()
    {
        // Because it registers in the constructor, each instance receives bus events until
        // unregister is called.
        register();
    }

    public final void completion() {
        onCompletion();
    }

    /**
     * Can be null when no activity is current; the openers check for this and then open nothing.
     */
    protected final Activity getActivity() {
        return AuthenticationManager.get().getCurrentActivity();
    }

    public final ClosedWebViewDueToRC getClosedDueToRC() {
        return closedWebViewDueToRC;
    }

    public final CompletionListener getCompletion() {
        return completion;
    }

    protected final void logoutUserAndComplete() {

        if (getActivity() != null && getActivity() instanceof MainPanelActivity) {
            ((MainPanelActivity) getActivity()).logout();
        }

        // The pending callback runs whether or not a logout happened, for example when the current
        // activity is of another type.
        onCompletion();
    }

    public final void onCompletion() {

        if (completion != null) {
            completion.onComplete();
            // Cleared after running so that a later completion or logout does not call it a second
            // time.
            completion = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUserLoggedOut(AppEvents.Reset event)
    {
        // With no web view marked, a reOpenClosedWebViewDueToRC call after logout reopens nothing.
        setClosedWebViewDueToRC(ClosedWebViewDueToRC.NONE);

        if (completion != null)
        {
            completion.onComplete();
        }
        completion = null;
    }

    protected final void openGame(Intent intent) {
        if (getActivity() != null) {
            // Request code 1 tells the activity's onActivityResult that a game was launched; the
            // start URL event is posted only when the activity exists.
            getActivity().startActivityForResult(intent, 1);
            EventBusManager.get().post(new GameEvents.Games.StartUrl(new Url(intent.getStringExtra("URL"))));
        }
    }

    public final void openMembers(Intent intent) {
        if (getActivity() != null) {
            // Request code 2 marks a members page.
            getActivity().startActivityForResult(intent, 2);
        }
    }


    public final void presentGamePlayWebView(String url, String gameId, int providerId, CompletionListener completion) {

        // Stored before the intent is sent; if no activity is current, nothing opens and the
        // listener waits for a later completion or logout.
        this.completion = completion;

        Intent myIntent = new Intent(GTGamingApplication.getContext(), GTGamePlayWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("GAME_ID", gameId);
        bundle.putInt("PROVIDER_IMP_ID_KEY", providerId);
        myIntent.putExtras(bundle);
        openGame(myIntent);
    }

    /**
     * Opens the members page, with no completion listener, only when the login dialog reports that
     * it was dismissed.
     */
    final void presentLoginController(final String url) {
        GTGamingApplication.modalViewCoordinator.authenticate(false, new FinalCompletion() {
            @Override
            public void completion(boolean isDismissed, UserAccount userAccess, AuthError error) {
                // Authentication Complete Method
                if (isDismissed) {
                    presentMembersWebView(url, null);
                }
            }
        });
    }

    public final void presentMembersWebView(String url, CompletionListener completion) {
        this.completion = completion;
        Intent myIntent = new Intent(getActivity(), GTMembersWebViewActivity.class);
        Bundle bundle = new Bundle();
        // The given path is joined to the members base URL before it goes into the intent.
        bundle.putString("URL", AppUrls.getCompletedMembersUrl(AppUrls.base_mobmembers_url, url).toString());
        myIntent.putExtras(bundle);
        openMembers(myIntent);
    }

    public final void presentMembersWebViewWithAuthIfRequired(final String url) {
        // For a user marked authenticated, the session is refreshed first, so a user found to be
        // signed out and any refresh error both lead to login.
        if (UserAccount.sharedInstance.authenticated) {
            //Updating User Account before presenting members page
            AuthenticationManager.get().updateAuthenticationStatus(new SessionCompletion() {
                @Override
                public void onComplete(UserAccount userAccount, AuthError error) {
                    if (error == null) {
                        if (userAccount.authenticated)
                        {
                            presentMembersWebView(url, null);
                        }
                        else {
                            presentLoginController(url);
                        }
                    }
                    else {
                        presentLoginController(url);
                    }
                }
            });
        }
        else {
            presentLoginController(url);
        }
    }

    public final void presentMembersWebViewWithFullURL(String url, CompletionListener completion) {
        presentMembersWebViewWithFullURL(url, completion, null);
    }

    /**
     * Works like presentMembersWebView but can also pass a list of earlier URLs to the members
     * activity as its back stack.
     */
    public final void presentMembersWebViewWithFullURL(String url, CompletionListener completion, ArrayList<String> backstackURLs) {
        this.completion = completion;
        Intent myIntent = new Intent(getActivity(), GTMembersWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", AppUrls.getCompletedMembersUrl(AppUrls.base_mobmembers_url, url).toString());
        myIntent.putExtras(bundle);
        if (backstackURLs != null) {
            myIntent.putStringArrayListExtra("BACKSTACK_URLS", backstackURLs);
        }
        openMembers(myIntent);
    }

    /**
     * Unlike presentMembersWebViewWithFullURL, this passes url to the activity unchanged, without
     * joining it to the members base URL.
     */
    public final void presentMembersWebViewWithFullUrl(String url, CompletionListener completion) {
        this.completion = completion;
        Intent myIntent = new Intent(getActivity(), GTMembersWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        myIntent.putExtras(bundle);
        openMembers(myIntent);
    }

    public final void reOpenClosedWebViewDueToRC()
    {
       // GAME relaunches through the game launch coordinator's stored state; MEMBERS reopens
       // lastMembersUrl with the saved back stack and then empties that list.
       switch (closedWebViewDueToRC)
       {
           case NONE:
               break;
           case GAME:
               GTGamingApplication.gameLaunchCoordinator.reLaunchLastGame();
               break;
           case MEMBERS:
               presentMembersWebViewWithFullURL(lastMembersUrl, null, backStackHistoryUrl);
               cleanBackStackUrl();
               break;
       }

       // Reset in every case, so one reason-code close leads to at most one reopen.
       closedWebViewDueToRC = ClosedWebViewDueToRC.NONE;
    }

    @Override
    public final void register()
    {
        EventBusProvider.get().register(this);
    }

    /**
     * Keeps the caller's list object itself, so cleanBackStackUrl later empties that same list.
     */
    public final void setBackStackUrls(ArrayList<String> backStackHistoryUrl) {
        this.backStackHistoryUrl = backStackHistoryUrl;
    }

    public final void setClosedWebViewDueToRC(ClosedWebViewDueToRC closedWebViewDueToRC)
    {
        this.closedWebViewDueToRC = closedWebViewDueToRC;
    }

    public final void setLastMembersUrl(String url)
    {
        this.lastMembersUrl = url;
    }

    @Override
    public final void unregister()
    {
        EventBusProvider.get().unregister(this);
    }


    private void cleanBackStackUrl()
    {
        if(backStackHistoryUrl != null)
        {
            backStackHistoryUrl.clear();
        }
    }
}
