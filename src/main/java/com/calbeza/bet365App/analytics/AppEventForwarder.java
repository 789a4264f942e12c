/*
 * Bridges the greenrobot EventBus to an AnalyticsHandler: each @Subscribe method is chosen by the
 * type of the posted event and passes that event's fields to one handler call, while the logout
 * and session-result events fan out into several calls in a fixed order. Nothing arrives until
 * register() adds this object to the EventBusManager's bus, and unregister() stops delivery. With
 * the default subscribe mode each call runs on the thread that posted the event.
 */
package com.calbeza.bet365App.analytics;

import com.calbeza.bet365App.events.AppEvents;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.sharedresources.analytics.AnalyticsHandler;
import com.calbeza.sharedresources.eventbus.EventBusManager;
import com.calbeza.sharedresources.eventbus.EventBusProvider;
import com.calbeza.sharedresources.eventbus.Subscriber;

public final class AppEventForwarder implements Subscriber {

    private AnalyticsHandler handler;

    public AppEventForwarder(AnalyticsHandler handler) {
        this.handler = handler;
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnAppIsMinimising(EventBusProvider.ActivityEvents.EmptyEvent ev) {
        handler.handleOnAppIsMinimising();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnAppLaunch(EventBusProvider.ActivityEvents.IntentEvent ev) {
        handler.handleOnAppLaunch(ev.intent);
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnBingoLobbyLaunch(GameEvents.Games.LobbyLaunch ev) {
        handler.handleOnBingoLobbyLaunch(ev.isLaunchingLobby);
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnCustomerIdChanged(GameEvents.Identity.Identified ev) {
        handler.handleOnCustomerIdChanged(ev.id);
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnDismiss(EventBusProvider.ActivityEvents.DialogDismissEvent ev) {
        handler.handleOnDismiss(ev.classInstance);
    }

    /**
     * Runs for each GameEvents.Launch.LaunchSucceeded post and tags Download Initiated; only the
     * parameter type, not the method name, decides which event arrives.
     */
    @org.greenrobot.eventbus.Subscribe
    public final void handleOnDownloadInitiated(GameEvents.Launch.LaunchSucceeded ev) {
        handler.handleOnDownloadInitiated();
    }

    /**
     * A RoomLeft event ends the game, which the handler tags as Game Finished unless a relaunch is
     * pending.
     */
    @org.greenrobot.eventbus.Subscribe
    public final void handleOnGameClosed(GameEvents.Games.RoomLeft ev) {
        handler.handleOnGameClosed();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnGameHasLaunched(GameEvents.Games.GameLaunched ev) {
        handler.handleOnGameHasLaunched(ev.isLaunched);
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnGameLaunchResumed(GameEvents.Games.GameSelected ev) {
        // The event's debugName is what the handler stores as the game name and shows in the "Game
        // Launch[...]" screen title.
        handler.handleOnGameLaunchResumed(ev.gameId, ev.debugName, ev.categoryName);
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnGamePodClicked(GameEvents.Games.GameStarted ev) {
        handler.handleOnGamePodClicked();
    }

    /**
     * A GameOpened event sets the relaunch flag, so the following RoomLeft is not tagged, and the
     * next StartUrl is not tagged and clears the flag.
     */
    @org.greenrobot.eventbus.Subscribe
    public final void handleOnGameRelaunch(GameEvents.Games.GameOpened ev) {
        handler.handleOnGameRelaunch();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnGameStarted(GameEvents.Games.StartUrl ev) {
        handler.handleOnGameStarted(ev.gameStartUrl);
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnMembersFinished(GameEvents.Scroll.ScrollEnd ev) {
        // A ScrollEnd event tags Registration Finish, but only while the context says a
        // registration is in progress.
        handler.handleOnMembersFinished();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnPlayBingoLobbyButtonClicked(GameEvents.Games.GameClosed ev) {
        // A GameClosed event sets the lobby launch source, game name and category without tagging
        // anything.
        handler.handleOnPlayBingoLobbyButtonClicked();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnPromoHeaderClicked(GameEvents.Promotions.PromoTapped ev) {
        handler.handleOnPromoHeaderClicked(ev.promoName, ev.promoType);
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnPromoHeaderLaunchLobbyClicked(GameEvents.Promotions.PromoClosed ev) {
        handler.handleOnPromoHeaderLaunchLobbyClicked();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnPromoHeaderScheduledGameClicked(GameEvents.Promotions.PromoOpened ev) {
        handler.handleOnPromoHeaderScheduledGameClicked();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnPromotionPodClicked(GameEvents.Promotions.PromoViewed ev) {
        handler.handleOnPromotionPodClicked(ev.promoName, ev.promoType);
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnResume(EventBusProvider.ActivityEvents.ResumeEvent ev) {
        handler.handleOnResume(ev.classInstance);
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnScheduledGamePlayClicked(GameEvents.Games.RoomJoin ev) {
       handler.handleOnScheduledGamePlayClicked(ev.roomName);
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnScreenOrientationChanged(EventBusProvider.ActivityEvents.OrientationEvent ev) {
        handler.handleOnScreenOrientationChanged();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnSourceChanged(GameEvents.Launch.LaunchSource ev) {
        handler.handleOnSourceChanged(ev.source);
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnUrlIntercept(EventBusProvider.UrlEvents.UrlEvent ev) {
        handler.handleOnUrlIntercept(ev.urlStr);
    }

    @org.greenrobot.eventbus.Subscribe
    public final void handleOnWebViewClosed(EventBusProvider.UrlEvents.EmptyUrlEvent ev) {
        handler.handleOnWebViewClosed();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onLoggedOut(AppEvents.Reset event) {
        // Authentication and balance are recorded as logged out first, then the logout completion
        // clears the login and relaunch flags and closes any launched game.
        handler.handleOnIsAuthenticatedChanged(false);
        handler.handleOnTotalBalanceChanged(0.0); // user logged out
        handler.handleOnLogoutRequestCompleteSuccess();
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onSessionRequestFinished(AppEvents.UserError event) {
        // A null error is a successful session: authentication and balance come from the returned
        // user, a null total balance counts as 0.0, and only then may a pending Login event be
        // tagged. On error the user is treated as logged out, but no logout completion runs, so no
        // game is closed and no Login is tagged.
        if (event.error == null) {
            handler.handleOnIsAuthenticatedChanged(event.user.authenticated);
            handler.handleOnTotalBalanceChanged(event.user.totalBalance == null ? 0.0 : event.user.totalBalance);
            handler.handleOnSessionReturnedSuccess();
        } else {
            handler.handleOnIsAuthenticatedChanged(false);
            handler.handleOnTotalBalanceChanged(0.0); // session request failed, treated as logged out
        }
    }

    @Override
    public final void register() {
        EventBusManager.get().register(this);
    }

    @Override
    public final void unregister() {
        EventBusManager.get().unregister(this);
    }
}
