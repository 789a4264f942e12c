/*
 * Drives one game launch at a time. launchGame stores the URL, game id, provider id and the
 * caller's callback in fields. It then refreshes the session of a signed-in user or asks for
 * login, and opens the game play web view through the web view coordinator. When the web view
 * completes, the game is added to recently played, the callback hears of success, and a
 * close-launch broadcast follows after a short delay. Session and login failures reach the
 * callback with an AppError or null; because all state lives in fields, reLaunchLastGame can
 * repeat the last launch.
 */
package com.calbeza.bet365App.coordinators;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.error.APIErrorCode;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.session.SessionRequestHandler.SessionCompletion;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.config.RecentlyPlayedRepository;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365App.model.entities.GTGame;
import com.calbeza.bet365App.useragent.UserAgentMgr;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.SimpleCloseDialog;
import com.calbeza.sharedresources.callbacks.CompletionListener;
import com.calbeza.sharedresources.error.AppError;
import com.calbeza.sharedresources.error.AppErrorCode;
import com.calbeza.sharedresources.eventbus.EventBusManager;

public final class GameLaunchCoordinator {

    /**
     * The caller's callback for the current launch; it is set to null after being called, so it
     * reports at most once.
     */
    private GameLaunchCompletion gamePlayCompletion;
    private AuthCoordinator modalViewCoordinator;
    private GTWebViewCoordinator webViewCoordinator;
    private String gameLaunchURL;
    private String gameId;
    private int gameProviderId;
    private GTGame gameToLaunch;
    /**
     * Delay in milliseconds between completing game play and broadcasting the close-launch intent.
     */
    private final static int GLP_POST_DELAY_MILLIS = 500;

    public GameLaunchCoordinator(AuthCoordinator modalViewCoordinator, GTWebViewCoordinator webViewCoordinator) {
        this.modalViewCoordinator = modalViewCoordinator;
        this.webViewCoordinator = webViewCoordinator;
    }

    private void alertGameNotAvailable() {
        // The current activity must be a non-null FragmentActivity, since its resources and
        // fragment manager are used directly.
        FragmentActivity mainPanelActivity = (FragmentActivity) AuthenticationManager.get().getCurrentActivity();

        SimpleCloseDialog.newInstance(SimpleCloseDialog.createBundle(mainPanelActivity.getResources().getString(R.string.game_not_available)))
                .show(mainPanelActivity.getSupportFragmentManager(), "promotion_optin_dialog");
        // On this path the dialog is shown and the close broadcast is sent, but the caller's
        // callback is not invoked.
        closeGameLaunch();
    }

    private void closeGameLaunch()
    {
        FragmentActivity mainPanelActivity = (FragmentActivity) AuthenticationManager.get().getCurrentActivity();

        if (mainPanelActivity != null)
        {
            // Sent through LocalBroadcastManager, so only receivers registered inside this app for
            // "CloseGameLaunch" get it.
            LocalBroadcastManager.getInstance(mainPanelActivity).sendBroadcast(new Intent("CloseGameLaunch"));
        }
    }

    private void launchGamePlayWebViewWithGame(GTGame game) {

        // Validation applies only when launchGame found a game for the id. A known id sets
        // gameToLaunch, so the game is looked up again and an alert shows if it is no longer
        // found. An unknown id leaves gameToLaunch null, and the URL opens without a check.
        boolean requiresValidation = requiresValidationAfterLogin();
        boolean isGameViable = !requiresValidation;
        if (!isGameViable) {
            isGameViable = validateGameAvailability(game);
        }

        // isGameViable can only be false when validation was required, so this branch means the
        // lookup failed.
        if (!isGameViable && requiresValidation) {
            alertGameNotAvailable();
        } else {
            webViewCoordinator.presentGamePlayWebView(gameLaunchURL, gameId, gameProviderId, new CompletionListener() {
                @Override
                public void onComplete() {
                    completeGamePlayWithGame(gameToLaunch);
                    // The close broadcast is posted on the main thread GLP_POST_DELAY_MILLIS, 500
                    // ms, after the recently played and callback work.
                    postDelayedCloseGameLaunch();
                }
            });
        }
    }

    private void postDelayedCloseGameLaunch()
    {
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        closeGameLaunch();
                    }
                }, GLP_POST_DELAY_MILLIS);
    }

    private boolean requiresValidationAfterLogin() {
        return gameToLaunch != null;
    }

    private boolean validateGameAvailability(GTGame game) {
        // Falls back to the stored gameId when no game object is given.
        String gameIdString = gameId;

        if (game != null) {
            gameIdString = String.valueOf(game.getGameId());
        }

        // Overwrites gameToLaunch, so a failed lookup leaves it null for later calls such as
        // reLaunchLastGame.
        gameToLaunch = GTGame.getUtility().getGameBasedOnId(gameIdString);

        if (gameToLaunch != null) {
            // A found game also resets gameId and gameProviderId from the game's own data.
            gameId = String.valueOf(gameToLaunch.getGameId());
            gameProviderId = gameToLaunch.getProviderImplementationId();
        }

        return gameToLaunch != null;
    }

    final void completeGamePlayWithGame(GTGame game) {
        RecentlyPlayedRepository recentlyPlayedRepository = new RecentlyPlayedRepository();
        int id;
        // gameId must hold a decimal integer or parseInt throws; a non-null game then supplies its
        // own id in place of this one.
        id = Integer.parseInt(gameId);

        if(game != null)
        {
            id = game.getGameId();
        }
        recentlyPlayedRepository.addRecentlyPlayedGame(id);

        if (gamePlayCompletion != null) {
            gamePlayCompletion.completion(true,
                    false,
                    null);
            gamePlayCompletion = null;
        }
    }

    public final void launchGame(String url, final String gameId, int gameProviderId, GameLaunchCompletion completion) {

        // Overwrites the fields of any earlier launch; the callbacks below read these fields, not
        // the arguments.
        gamePlayCompletion = completion;
        gameLaunchURL = url;
        this.gameId = gameId;
        this.gameProviderId = gameProviderId;

        // Records the game with the user agent manager before any authentication step.
        UserAgentMgr.get().setLastGame(GTGamingApplication.getContext(), gameId, this.gameProviderId);

        gameToLaunch = GTGame.getUtility().getGameBasedOnId(gameId);

        if (UserAccount.sharedInstance.authenticated) {
            //Updating User Account before launching the game
            AuthenticationManager.get().updateAuthenticationStatus(new SessionCompletion() {
                @Override
                public void onComplete(UserAccount userAccount, AuthError error) {
                    if (error == null) {
                        // Reads the shared account instead of the userAccount argument.
                        sessionCompleted(UserAccount.sharedInstance.authenticated);
                    } else {
                        // Checking if no longer authorised
                        if(error.getErrorCode() == APIErrorCode.UnauthenticatedError.getErrorCode())
                        {
                            // An unauthenticated error leads to login, and the launch continues
                            // from the login result.
                            presentLoginController();
                        }
                        else
                        {
                            // Any other error is reported to the callback as a failure, with an
                            // AppError carrying the same code and description.
                            if (gamePlayCompletion != null)
                            {
                                AppError appError = new AppError(AppErrorCode.get(error.getErrorCode()),
                                        error.getErrorDescription(),
                                        null);
                                gamePlayCompletion.completion(false,
                                        false,
                                        appError);
                                gamePlayCompletion = null;
                            }
                        }
                    }
                }
            });
        } else {
            presentLoginController();
        }
    }

    final void presentLoginController() {
        modalViewCoordinator.authenticate(false, new FinalCompletion() {
            @Override
            public void completion(boolean isDismissed, UserAccount userAccess, AuthError error) {
                // Authentication Complete Method
                if (isDismissed) {
                    // After a dismissed dialog, the account's playAllowed flag decides between
                    // launching and reporting failure. A dialog that was not dismissed always
                    // reports failure, and appError stays null when no auth error came back.
                    if (userAccess.playAllowed) {
                        launchGamePlayWebViewWithGame(gameToLaunch);
                    } else {
                        if (gamePlayCompletion != null)
                        {
                            AppError appError = null;

                            if(error != null)
                            {
                                appError = new AppError(AppErrorCode.get(error.getErrorCode()),
                                        error.getErrorDescription(),
                                        null);
                            }
                            gamePlayCompletion.completion(false,
                                    false,
                                    appError);
                            gamePlayCompletion = null;
                        }
                    }
                } else {
                    if (gamePlayCompletion != null)
                    {
                        AppError appError = null;

                        if(error != null)
                        {
                            appError = new AppError(AppErrorCode.get(error.getErrorCode()),
                                    error.getErrorDescription(),
                                    null);
                        }
                        gamePlayCompletion.completion(false,
                                false,
                                appError);
                        gamePlayCompletion = null;
                    }
                }
            }
        });
    }

    public final void reLaunchLastGame()
    {
        EventBusManager.get().post(new GameEvents.Games.GameOpened());

        // Passes the current callback back in, so the relaunch reports to the same caller if that
        // callback has not been used yet.
        launchGame(gameLaunchURL, gameId, gameProviderId, gamePlayCompletion);
    }
    /**
     * Called after a successful session refresh: authenticated users go straight to the web view,
     * and others are sent to login.
     */
    void sessionCompleted(boolean isAuthenticated) {
        if (isAuthenticated) {
            launchGamePlayWebViewWithGame(gameToLaunch);
        } else {
            presentLoginController();
        }
    }
}
