/*
 * Receives app, session, game, login and promotion events as callbacks, one void method per event,
 * so any tagging happens inside the implementation. AnalyticsManager stores the single instance
 * given to injectAnalyticsHandler and returns it unchanged from getAnalyticsHandler.
 */
package com.calbeza.sharedresources.analytics;

import android.content.Intent;

import com.calbeza.sharedresources.Url;
import com.calbeza.sharedresources.ui.DialogDismissListener;
import com.calbeza.sharedresources.ui.ResumeListener;

public interface AnalyticsHandler 
{
    void handleOnAppIsMinimising();
    void handleOnAppLaunch(Intent intent);
    void handleOnBingoLobbyLaunch(boolean isButtonClicked);
    void handleOnCustomerIdChanged(String customerId);
    void handleOnDismiss(DialogDismissListener dialogDismissListener);
    void handleOnDownloadInitiated();
    void handleOnGameClosed();
    void handleOnGameHasLaunched(boolean hasLaunched);
    /**
     * Receives the new game's id, name and category together, the same three values the event
     * context stores through setGameId, setGameName and setCategory.
     */
    void handleOnGameLaunchResumed(String newGameId, String newGameName, String newGameCategory);
    void handleOnGamePodClicked();
    void handleOnGameRelaunch();
    void handleOnGameStarted(Url url);
    void handleOnGameTmpCloseDueToRC();
    void handleOnIsAuthenticatedChanged(boolean isAuthenticated);
    void handleOnKmlChecked(boolean isChecked);
    void handleOnLogoutRequestCompleteSuccess();
    void handleOnMembersFinished();
    void handleOnPlayBingoLobbyButtonClicked();
    void handleOnPromoHeaderClicked(String promoTitle, String promoType);
    void handleOnPromoHeaderLaunchLobbyClicked();
    void handleOnPromoHeaderScheduledGameClicked();
    void handleOnPromotionPodClicked(String promoTitle, String promoType);
    void handleOnRCDialogShow();
    void handleOnResume(ResumeListener resumeListener);
    void handleOnScheduledGamePlayClicked(String scheduledGamePlayed);
    void handleOnScreenOrientationChanged();
    void handleOnSessionReturnedSuccess();
    void handleOnSourceChanged(String newSource);
    /**
     * Receives the full balance, while the event context keeps only a zero-balance flag.
     */
    void handleOnTotalBalanceChanged(double newBalance);
    void handleOnUrlIntercept(Url unparsedUrl);
    void handleOnValidLoginClicked();
    void handleOnWebViewClosed();
}
