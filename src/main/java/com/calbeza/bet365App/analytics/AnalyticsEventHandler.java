/*
 * Turns app, game, login and promotion callbacks into analytics: each handler updates the shared
 * AnalyticsEventContext and, where needed, tags an event or screen through the AnalyticsTracker,
 * so attributes read at tag time reflect every earlier setter. Screen tagging on resume is posted
 * 100 ms onto the main looper and then gated by isStateValid, which consults the fragment helper
 * and a rotation flag that isRotated clears one second after it is seen. A game-relaunching flag,
 * set by the relaunch callbacks and cleared by handleOnGameStarted or logout, stops a relaunch
 * from producing a Game Finished and Game Start pair.
 */
package com.calbeza.bet365App.analytics;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.calbeza.bet365App.MainPanelActivity;
import com.calbeza.bet365App.controllers.GTDownloadAPKBet365DialogViewController;
import com.calbeza.bet365App.controllers.GTInsufficientViewController;
import com.calbeza.bet365App.controllers.GTLoggedInModalController;
import com.calbeza.bet365App.controllers.GamesFragment;
import com.calbeza.bet365App.controllers.GameLaunchDialogFragment;
import com.calbeza.bet365App.controllers.HomeFragment;
import com.calbeza.bet365App.controllers.OtherAppsViewController;
import com.calbeza.bet365App.controllers.PromotionDetailFragment;
import com.calbeza.bet365App.controllers.PromotionsPageFragment;
import com.calbeza.bet365App.controllers.PromotionsWebViewFragment;
import com.calbeza.sharedresources.BaseActivity;
import com.calbeza.sharedresources.Url;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.analytics.AnalyticsEventContext;
import com.calbeza.sharedresources.analytics.AnalyticsHandler;
import com.calbeza.sharedresources.analytics.AnalyticsTracker;
import com.calbeza.sharedresources.analytics.UrlInterceptor;
import com.calbeza.sharedresources.ui.DialogDismissListener;
import com.calbeza.sharedresources.ui.ResumeListener;
import com.calbeza.sharedresources.util.FragmentStateChecker;

import java.util.List;

public final class AnalyticsEventHandler implements AnalyticsHandler {

    protected AnalyticsTracker api;
    protected UrlInterceptor urlInterceptor;
    /**
     * Shared mutable state read by the attribute getters; the order of setter calls before a tag
     * decides what that tag carries.
     */
    protected AnalyticsEventContext context;

    public AnalyticsEventHandler(AnalyticsTracker api, UrlInterceptor urlInterceptor, AnalyticsEventContext context) {
        this.api = api;
        this.urlInterceptor = urlInterceptor;
        this.context = context;
    }

    private FragmentStateChecker getFragmentUtil() {
        return Utils.get().getFragmentsUtil();
    }

    /**
     * With no fragments only a recent rotation blocks tagging. With fragments the state is invalid
     * if none is ready, if a visible fragment is not resumed, if a resumed fragment is not visible
     * for classInstance, or after rotation; isRotated comes last there, so its delayed reset is
     * scheduled only once the fragment checks have passed.
     */
    private boolean isStateValid(ResumeListener classInstance) {
        boolean isStateValid = true;

        if (!hasFragments()) {
            // we can tag activities on resume, given this activity has no fragments
            if (isRotated()) {
                isStateValid = false;
            }
        } else if (isAllFragmentsNotReady() || !isAllVisibleFragmentsResumed()) {
            // we can't tag fragments as visible*, it's state is yet not valid
            isStateValid = false;
        } else if (!isAllResumedFragmentsVisible(classInstance)) {
            isStateValid = false;
        } else if (isRotated()) {
            isStateValid = false;
        }

        return isStateValid;
    }

    /**
     * Skipped entirely right after a rotation. Fragments come from the host activity's support
     * manager, reached through the dismissed fragment only while it is added, since a fragment
     * that is not added has no activity. Each is rechecked 100 ms later and, if still resumed,
     * visible, a ResumeListener and not the dismissed instance, goes to handleOnResume, which
     * waits another 100 ms, so the screen under a closed dialog is tagged about 200 ms after
     * dismissal.
     */
    private void triggerVisibleAndResumedFragmentsOnResume(final DialogDismissListener dismissableInstance) {

        if (!context.getIsScreenOrientaionChanged()) {

            List<Fragment> fragmentList = null;
            if (dismissableInstance instanceof Fragment && ((Fragment) dismissableInstance).isAdded()) {
                fragmentList = ((Fragment) dismissableInstance).getActivity().getSupportFragmentManager().getFragments();
            } else if (dismissableInstance instanceof FragmentActivity) {
                fragmentList = ((FragmentActivity) dismissableInstance).getSupportFragmentManager().getFragments();
            }

            if (fragmentList != null && !fragmentList.isEmpty()) {
                for (final Fragment fragment : fragmentList) {
                    // Re-check each fragment shortly after the dismissal
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (fragment != null
                                            && fragment.isResumed()
                                            && fragment.isVisible()
                                            && !fragment.equals(dismissableInstance)
                                            && fragment instanceof ResumeListener) {
                                        handleOnResume((ResumeListener) fragment);
                                    }
                                }
                            }, 100);
                }
            }
        }
    }

    @Override
    public final void handleOnAppIsMinimising() {
        context.resetLastEventName();
        context.resetLastScreenTagTitle();
    }

    @Override
    public final void handleOnAppLaunch(Intent intent) {
        // A null intent tags nothing. The source is read from the extras and stored before
        // tagging, so the App Launch attributes already carry it.
        if (intent != null) {
            String attribute = context.getAppLaunchAttribute(intent.getExtras());

            context.setSource(attribute);

            api.tagEvent("App Launch", context.getAttributesAppLaunch());
        }
    }

    @Override
    public final void handleOnBingoLobbyLaunch(boolean isLaunched) {
        // true means the lobby: not a scheduled game, screen "Lobby"; false marks a scheduled game
        // and tags "Bingo Room".
        context.setIsScheduledGame(!isLaunched);

        api.tagScreen(isLaunched ? "Lobby" : "Bingo Room");
    }

    @Override
    public final void handleOnCustomerIdChanged(String customerId) {
        api.setCustomerId(customerId);
    }

    @Override
    public final void handleOnDismiss(DialogDismissListener classInstance) {
        triggerVisibleAndResumedFragmentsOnResume(classInstance);
    }

    @Override
    public final void handleOnDownloadInitiated() {
        api.tagEvent("Download Initiated", context.getAttributesDownloadInit());
    }

    @Override
    public final void handleOnGameClosed() {
        // During a relaunch no finish is tagged and the game data is kept for the next start.
        // Otherwise Game Finished is tagged first, while the attributes still hold this game, and
        // only then are the fields reset to "Missing Value".
        if (!context.isGameRelauncing()) {
            api.tagEvent("Game Finished", context.getAttributesGameFinish());
            context.setHasLaunchedGame(false);
            context.setIsScheduledGame(false);
            context.setCategory("Missing Value");
            context.setGameName("Missing Value");
        } // else a relaunch follows, so the game data is kept
    }

    @Override
    public final void handleOnGameHasLaunched(boolean isLaunched) {
        context.setHasLaunchedGame(isLaunched);
    }

    @Override
    public final void handleOnGameLaunchResumed(String gameId, String gameName, String categoryName) {
        context.setGameId(gameId);
        context.setGameName(gameName);
        context.setCategory(categoryName);

        // e.g. gameName "Roulette" gives "Game Launch[Roulette]"; a null name gives "Game
        // Launch[null]".
        String title = "Game Launch[" + gameName + "]";

        api.tagScreen(title, context.getAttributesGameLaunch());
    }

    @Override
    public final void handleOnGamePodClicked() {
        // no event is tagged for this
    }

    @Override
    public final void handleOnGameRelaunch() {
        context.setGameRelaunching(true);
    }

    @Override
    public final void handleOnGameStarted(Url gameStartUrl) {
        // Store the common game attributes from the start url
        urlInterceptor.setCommonGameAttributes(gameStartUrl);

        // The first start after a relaunch is not tagged and clears the flag; otherwise Game Start
        // is tagged only when at least one of name or category is set.
        if (!context.isGameRelauncing()) {

            if (context.getGameName() != null || context.getCategory() != null) {
                api.tagEvent("Game Start", context.getAttributesGameStart());
            }
        } else {
            context.setGameRelaunching(false);
        }
    }

    @Override
    public final void handleOnGameTmpCloseDueToRC() {
        context.setGameRelaunching(true);
    }

    @Override
    public final void handleOnIsAuthenticatedChanged(boolean isAuthenticated) {
        context.setAuthenticated(isAuthenticated);
    }

    @Override
    public final void handleOnKmlChecked(boolean shouldSendEvent) {
        // true records auth type "KML" and arms the Alternative Auth Setup event for the next
        // successful session; false records "Standard" and disarms it.
        String authType = shouldSendEvent ?
                "KML" : "Standard";
        context.setAuthType(authType);
        context.setShouldSendAltAuthSetupEvent(shouldSendEvent);
    }

    @Override
    public final void handleOnLogoutRequestCompleteSuccess() {
        context.setHasClickedOnValidLogin(false);// Reset login validation
        // The relaunch flag is cleared before handleOnGameClosed runs; otherwise a game open at
        // logout would be treated as relaunching and get no Game Finished event.
        context.setGameRelaunching(false);
        if (context.getHasLaunchedGame()) { // cover the case where user launches a game, then logs out
            handleOnGameClosed();
        }
    }

    @Override
    public final void handleOnMembersFinished() {
        // The flag is cleared before tagging, so Registration Finish is sent once per registration
        // even if this runs again.
        if (context.isRegisteringInMembers()) {
            context.setRegisteringInMembers(false); // reset
            api.tagEvent("Registration Finish", context.getAttributesRegistrationFinish());
        }
    }

    @Override
    public final void handleOnPlayBingoLobbyButtonClicked() {
        context.setSource("Launch Lobby");
        context.setCategory("Bingo Lobby");
        context.setGameName("Bingo Lobby");
        context.setIsScheduledGame(false);
    }

    @Override
    public final void handleOnPromoHeaderClicked(String promoName, String promoType) {
        handleOnPromotionClicked(promoName, promoType);
    }

    @Override
    public final void handleOnPromoHeaderLaunchLobbyClicked() {
        context.setGameName("Bingo Lobby");
        context.setCategory("Bingo Lobby");
        context.setIsScheduledGame(false);
    }

    @Override
    public final void handleOnPromoHeaderScheduledGameClicked() {
        context.setGameName("Promotion Scheduled Game");
        context.setCategory("Promotion Scheduled Game");
        context.setIsScheduledGame(true);
    }

    protected final void handleOnPromotionClicked(String promoName, String promoType) {

        // A null promo name is tagged as "Missing Value"; promoType is passed on unchanged, null
        // included.
        promoName = promoName == null ? "Missing Value" : promoName;

        context.setPromoName(promoName);
        context.setPromoType(promoType);

        api.tagEvent("Promo Clicked", context.getAttributesPromoClicked());
    }

    @Override
    public final void handleOnPromotionPodClicked(String promoName, String promoType) {
        handleOnPromotionClicked(promoName, promoType);
    }

    @Override
    public final void handleOnRCDialogShow() {
        // no event is tagged for this
    }

    @Override
    public final void handleOnResume(final ResumeListener classInstance) {
        // Defers onResume by 100 ms on the main looper, so the fragment and rotation checks run
        // after the resume callback has returned and on the main thread, whatever thread called
        // this.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        onResume(classInstance);
                    }
                }, 100);
    }

    @Override
    public final void handleOnScheduledGamePlayClicked(String roomName) {
        context.setGameName(roomName);
        context.setCategory(roomName);
        context.setIsScheduledGame(true);
    }

    @Override
    public final void handleOnScreenOrientationChanged() {
        context.setIsScreenOrientationChanged(true);
    }

    @Override
    public final void handleOnSessionReturnedSuccess() {
        // Login is tagged only when a valid login click preceded this session; the click flag is
        // reset first so a later session refresh does not tag again, and the alt-auth event
        // follows only if handleOnKmlChecked armed it.
        if (context.getHasClickedOnValidLogin()) {
            context.setHasClickedOnValidLogin(false);// Reset login validation

            api.tagEvent("Login", context.getAttributesLogin());

            if (context.getShouldSendAltAuthSetupEvent()) {
                api.tagEvent("Alternative Auth Setup", context.getAttributesAltAuthSetup());
            }
        }
    }

    @Override
    public final void handleOnSourceChanged(String source) {
        context.setSource(source);
    }

    @Override
    public final void handleOnTotalBalanceChanged(final double totalBalance) {
        // Exact comparison: 0.0 marks a zero balance, while 0.01 does not.
        context.setHasZeroBalance(totalBalance == 0);
    }

    @Override
    public final void handleOnUrlIntercept(Url urlStr) {
        urlInterceptor.tagScreenBasedOnUrl(urlStr);
    }

    @Override
    public final void handleOnValidLoginClicked() {
        context.setHasClickedOnValidLogin(true);
    }

    @Override
    public final void handleOnWebViewClosed() {
        context.setLastTaggedUrl(new Url(""));
    }

    /***************************
     * Fragment util functions *
     ***************************/

    protected final boolean hasFragments() {
        return getFragmentUtil().hasFragments();
    }

    public final boolean isAllFragmentsNotReady() {
        return getFragmentUtil().isAllFragmentsNotReady();
    }

    protected final boolean isAllResumedFragmentsVisible(ResumeListener classInstance) {
        return getFragmentUtil().isAllResumedFragmentsVisible(classInstance);
    }

    protected final boolean isAllVisibleFragmentsResumed() {
        return getFragmentUtil().isAllVisibleFragmentsResumed();
    }

    protected final boolean isRotated() {

        boolean rotated = false;

        // While the flag is set every call returns true and posts another reset 1 second later;
        // this class clears the flag only through those posted resets, so tagging stays blocked
        // for about a second after a rotation.
        if (context.getIsScreenOrientaionChanged()) {

            rotated = true;

            new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            context.setIsScreenOrientationChanged(false);
                        }
                    }, 1000 // 1 second
            );
        }

        return rotated;
    }

    protected final void onResume(ResumeListener classInstance) {

        // Title and page source start empty, and tagScreen and setPageSource skip empty strings,
        // so MainPanelActivity, GameLaunchDialogFragment and any type without a branch tag no
        // screen and keep the previous page source.
        if (isStateValid(classInstance)) {

            String title = "";
            String pageSource = "";

            if (classInstance instanceof PromotionsWebViewFragment) {
                title = "Promotions List";
            } else if (classInstance instanceof PromotionsPageFragment) {
                title = "Promotions List";
                pageSource = title;
            } else if (classInstance instanceof MainPanelActivity) {
                // Passes the intent of BaseActivity.getActivityUnsafe() to the tracker's
                // push-notification handling instead of tagging a screen.
                api.handlePushNotificationOpened(BaseActivity.getActivityUnsafe().getIntent());
            } else if (!(classInstance instanceof GameLaunchDialogFragment)) {
                if (classInstance instanceof HomeFragment) {
                    // GamesFragment is tested inside the HomeFragment branch, so it must also be a
                    // HomeFragment to get "Games"; every other HomeFragment gets "Homepage".
                    if (classInstance instanceof GamesFragment) {
                        title = "Games";
                        pageSource = title;
                    } else {
                        // Default home fragment
                        title = "Homepage";
                        pageSource = title;
                    }
                } else if (classInstance instanceof OtherAppsViewController) {
                    title = "More Apps";
                } else if (classInstance instanceof PromotionDetailFragment) {
                    title = "Promotion";
                    pageSource = title;
                    // Unlike the other screens, a promotion detail also tags a Promotion event
                    // with the promo attributes.
                    api.tagEvent("Promotion", context.getAttributesPromoPageViewed());
                } else if (classInstance instanceof GTDownloadAPKBet365DialogViewController) {
                    title = "Download Dialog";
                } else if (classInstance instanceof GTInsufficientViewController) {
                    title = "Zero Balance Dialog";
                } else if (classInstance instanceof GTLoggedInModalController) {
                    title = "Logged In Dialog";
                }
            } // game launch dialogs are not tagged here

            tagScreen(title);
            setPageSource(pageSource);

        }
    }

    protected final void setPageSource(String pageSource) {
        if (!pageSource.isEmpty()) {
            context.setPageSource(pageSource);
        }
    }

    /**
     * Empty titles are skipped; a null title would throw NullPointerException, so callers pass ""
     * for no screen.
     */
    protected final void tagScreen(String title) {
        if (!title.isEmpty()) {
            api.tagScreen(title);
        }
    }
}
