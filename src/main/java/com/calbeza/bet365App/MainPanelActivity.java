/*
 * Main screen of the app, driving a launch sequence: show a launch layout, refresh the session if
 * a session cookie exists, check the user's country (reusing a stored answer when the location
 * policy allows), then request content and switch to the main panel layout when a "contentLoaded"
 * broadcast arrives. Local broadcasts and event bus subscriptions route UI actions and errors to
 * the auth and web view coordinators held on GTGamingApplication. Overlapping session refreshes
 * share one updateAuthenticationStatus call through multiUseCompletion, and a 7 s recheck
 * re-requests content while the launch screen remains. Results of child web view activities are
 * dispatched in onActivityResult by request and result code.
 */
package com.calbeza.bet365App;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.session.SessionRequestHandler;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.activity.BaseActivity;
import com.calbeza.bet365App.auth.AuthDelegate;
import com.calbeza.bet365App.controllers.GTMembersDropDownViewController;
import com.calbeza.bet365App.coordinators.AuthCoordinator;
import com.calbeza.bet365App.coordinators.FinalCompletion;
import com.calbeza.bet365App.coordinators.GTWebViewCoordinator;
import com.calbeza.bet365App.deeplink.DeepLinkManager;
import com.calbeza.bet365App.error.ErrorDialogs;
import com.calbeza.bet365App.events.AppEvents;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365App.managers.ContentManager;
import com.calbeza.bet365App.navigation.MenuController;
import com.calbeza.bet365App.navigation.MenuDelegateOwner;
import com.calbeza.bet365App.navigation.NavbarController;
import com.calbeza.bet365App.model.location.LocationFinder;
import com.calbeza.bet365App.model.location.LocationFinderListener;
import com.calbeza.bet365App.model.location.LocationPolicy;
import com.calbeza.bet365App.model.userlocation.UserLocationData;
import com.calbeza.bet365App.utils.ScrollViewState;
import com.calbeza.bet365App.webview.GTWebViewActivity;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.ActivityProviderHolder;
import com.calbeza.sharedresources.callbacks.CompletionListener;
import com.calbeza.sharedresources.eventbus.ConfigurableEventBusApi;
import com.calbeza.sharedresources.eventbus.Event;
import com.calbeza.sharedresources.eventbus.EventBusManager;
import com.calbeza.sharedresources.eventbus.EventBusProvider;
import com.calbeza.sharedresources.error.AppError;
import com.calbeza.sharedresources.error.AppErrorCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The location callbacks form a chain: locationFound asks for a country code, countryCodeFound
 * asks whether that code is permitted, and countryCodePermitted either loads content or shows an
 * error. Either errored callback ends the chain with a location error dialog.
 */
public class MainPanelActivity extends BaseActivity implements GTMembersDropDownViewController.Listener, MenuDelegateOwner, LocationFinderListener {

    /**
     * Static, so it is shared across instances and the last onCreate wins. It is true only when
     * the activity was created without saved state, and gotContentComplete reads it to decide
     * whether a pending deep link is handled.
     */
    public static boolean isCreatedWithNoSavedInstanceState;

    private static final String LOG_TAG = MainPanelActivity.class.getCanonicalName();
    /**
     * Static, so the scroll state tied to the content scroll view outlives recreation of the
     * activity. It is told about every pause and resume of this activity.
     */
    private static ScrollViewState scrollViewPositionPreserver = new ScrollViewState(R.id.contentScrollView);

    /**
     * Set when a game result reports logout together with game close (request 1, result 3), and
     * cleared again in logoutComplete.
     */
    boolean loggingOut;

    /**
     * Null until the first location search, and replaced by a new LocationFinder on every search.
     * The location callbacks read it, so they assume a search has started.
     */
    private LocationFinder locationManager;
    /**
     * Allows one domain retry per launch. retryDomainCheck sets it, and only initialInit clears
     * it.
     */
    private boolean retriedDomain;
    private final ErrorDialogs errorHandler = new ErrorDialogs(this);

    /**
     * Bound by ButterKnife only after gotContent sets the main_panel layout, so it is null while
     * the launch screen shows.
     */
    @BindView(R.id.spinnerPanel) View spinnerPanel;

    /**
     * Replaceable through setMenuDelegate, so callers must not cache the first instance.
     */
    MenuController menuDelegate = new MenuController(this);

    /**
     * Stops the upgrade activity from being started more than once by repeated content requests on
     * this instance.
     */
    private boolean isShowingAppUpgradeScreen = false;

    private NavbarController navBarChanger = new NavbarController(this);
    /**
     * Becomes true in gotContent, in the recheck runnable's else branch, and in onDestroy. It
     * stops the recheck loop, and it lets onNewIntent handle a deep link at once.
     */
    private boolean contentReceived = false;
    /**
     * Main-thread handler, created anew for each content request and used to post and cancel the
     * recheck runnable. It is null before the first request, hence the null checks.
     */
    private Handler recheckContentHandler = null;

    /**
     * Safety net for the launch screen, posted 7000 ms after each content request. If the launch
     * progress bar is still showing and no content has arrived, it requests content again, which
     * schedules another check. This repeats every 7 s until content arrives, the launch layout
     * is replaced or the activity is destroyed.
     */
    private Runnable recheckContentRunnable = new Runnable() {
        @Override
        public void run() {

            // The new Throwable only carries a stack trace into the log, so each firing records
            // where logging happened.
            GTGamingApplication.getLogger().log(Logger.Severity.WARN, "using recheck content runnable", new Throwable());

            // The progress bar exists only in the launch_screen layout. After gotContent installs
            // main_panel, findViewById returns null, so the loop ends even if contentReceived was
            // never set.
            if (findViewById(R.id.launchScreenProgressBar) != null
                    && !contentReceived) {
                getContent();
            } else {
                contentReceived = true;
            }
        }
    };

    /**
     * Registered in setupNotifications from onCreate and onResume, and unregistered in onPause.
     * Broadcasts sent while the activity is paused never reach it. Actions in the filter that have
     * no case below fall through the switch with no effect.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "requestContent":
                    getContent();
                    break;
                case "contentLoaded":
                    gotContent();
                    break;
                case "loginClicked":
                    loginClicked();
                    break;
                case "joinClicked":
                    joinClicked();
                    break;
                case "lostLoginClicked":
                    lostLoginClicked();
                    break;
                case "LoginComplete":
                    loginComplete();
                    break;
                case "LogoutComplete":
                    logoutComplete();
                    break;
                case "insufficientFunds":
                    insufficientFunds();
                    break;
                case "closeMenu":
                    menuDelegate.closeMenuPanel();
                    break;
                case "retryDomain":
                    retryDomainCheck();
                    break;
                // Prefers a ready AppError parcelable under "Error", the form retryDomainCheck
                // sends. Otherwise it builds one from the "code", "message" and "error" extras. A
                // missing code reads as 0 and missing strings become "". The extras bundle must be
                // present.
                case "apiError": {
                    Bundle bundle = intent.getExtras();

                    AppError appError = (AppError) bundle.getParcelable("Error");

                    if (appError != null) {
                        errorHandler.handleError(appError);
                    } else {
                        int errorCode = bundle.getInt("code");
                        String message = bundle.getString("message", "");
                        String error = bundle.getString("error", "");

                        AppErrorCode appErrorCode = AppErrorCode.get(errorCode);

                        appError = new AppError(appErrorCode, message, error);
                        errorHandler.handleError(appError);
                    }
                }
                    break;
            }
        }
    };

    private boolean membersDropDownDisabledForRC = false;

    /**
     * Runs once the optional session refresh has finished. The activity is registered as provider
     * first, then listeners get the launch intent, then the location check leads on to the content
     * request.
     */
    private void afterOnAppLaunch() {
        onPostInit();

        //pass the launch intent on to the event bus listeners
        notifyOnAppLaunch();

        checkLocation();
    }

    /**
     * The keep-me-logged-in setting decides whether the automatic, non-user-initiated authenticate
     * calls in this class happen.
     */
    private boolean alternativeAuthEnabled() {
        return AuthenticationManager.get().keepMeLoggedInIsEnabled();
    }

    /**
     * Used on relaunch after a session refresh. It passes false and no completion, so nothing
     * follows whether or not authentication succeeds.
     */
    private void autoLoginOperation() {
        if (alternativeAuthEnabled() && !UserAccount.sharedInstance.authenticated) {
            getModalViewCoordinator().authenticate(false, null);
        }
    }

    private void debug_fillInLoadingScreenInfo() {
    }

    private ActivityProviderHolder getDialogFragmentFactory() {
        return ActivityProviderHolder.get();
    }

    private ConfigurableEventBusApi getEventBus() {
        return EventBusManager.get();
    }

    private ContentManager getGTContentRequestManager() {
        return GTGamingApplication.contentRequestManager;
    }

    private LocationPolicy getLocationPolicy() {
        return GTGamingApplication.getLocationPolicy();
    }

    private AuthCoordinator getModalViewCoordinator() {
        return GTGamingApplication.modalViewCoordinator;
    }

    private UserLocationData getUserLocationData() {
        return UserLocationData.getInstance();
    }

    private GTWebViewCoordinator getWebViewCoordinator() {
        return GTGamingApplication.webViewCoordinator;
    }

    /**
     * setContentView must come before ButterKnife.bind, or spinnerPanel stays null. With
     * auto-login active, setup waits for authenticate to finish and runs gotContentComplete
     * whatever the outcome. Otherwise setup finishes at once.
     */
    private void gotContent() {
        contentReceived = true;
        setContentView(R.layout.main_panel);
        ButterKnife.bind(this);
        if (alternativeAuthEnabled() && !UserAccount.sharedInstance.authenticated) {
            AuthCoordinator modalViewCoordinator = getModalViewCoordinator();
            modalViewCoordinator.authenticate(false, new FinalCompletion() {
                @Override
                public void completion(boolean success, UserAccount userAccount, AuthError authError) {
                    gotContentComplete();
                }
            });
        } else {
            gotContentComplete();
        }
    }

    /**
     * A stored deep link is handled here only on a fresh launch. A restored instance leaves it for
     * onNewIntent. Crash state is then initialised with a null intent, unlike onCreate, which
     * passes the launch intent.
     */
    private void gotContentComplete() {
        menuDelegate.gotContent();
        navBarChanger.setupNavbar();

        if (isCreatedWithNoSavedInstanceState) {
            DeepLinkManager.getInstance().handlePendingDeepLink(this);
        }
        initCrashState(null);
    }

    private void initCrashState(Intent intent) {
        CrashHandler.initCrashState(intent);
    }

    /**
     * When the join web view closes, the saved ISO2 code is set from the user location, content is
     * marked unchecked, and a new content request runs. A Tap event is posted on completion
     * whether the request succeeded or not.
     */
    private void joinClicked() {
        getWebViewCoordinator().presentMembersWebView(AppUrls.kJoinNowUrl, new CompletionListener() {
            @Override
            public void onComplete() {
                /**re-executing the content request now that the country is known**/
                getUserLocationData().setLocationISO2Code(UserLocationData.getInstance().getUserLocation());

                GTGamingApplication.contentRequestManager.setContentChecked(false);

                GTGamingApplication.contentRequestManager.executeContentRequestWithCompletion(
                        new com.calbeza.bet365App.managers.CompletionListener() {
                            @Override
                            public void onComplete(boolean didSucceed, boolean isFirstRun, AppError appError) {
                                EventBusManager.get().post(new GameEvents.Gestures.Tap());
                            }
                        }
                );
            }
        });
    }

    /**
     * Opens authentication only for an unauthenticated user, passing true. The completion ignores
     * the result, so nothing here reacts to success or failure.
     */
    private void loginClicked() {
        if (!UserAccount.sharedInstance.authenticated) { //maybe show a modal saying you are already logged in
            AuthCoordinator modalViewCoordinator = getModalViewCoordinator();
            modalViewCoordinator.authenticate(true, new FinalCompletion() {
                @Override
                public void completion(boolean success, UserAccount userAccount, AuthError authError) {

                }
            });
        }
    }

    /**
     * loginClicked is posted to the main looper, so the login modal is opened on the UI thread
     * whatever thread calls onComplete.
     */
    private void lostLoginClicked() {
        String lostLoginUrl = AppUrls.kLostLoginUrl;
        getWebViewCoordinator().presentMembersWebView(lostLoginUrl, new CompletionListener() {
            @Override
            public void onComplete() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loginClicked();
                    }
                });
            }
        });
    }

    private void notifyE(Event notification) {
        getEventBus().post(notification);
    }

    private void notifyOnAppLaunch() {
        EventBusProvider.ActivityEvents.IntentEvent event = new EventBusProvider.ActivityEvents.IntentEvent(getIntent());
        notifyE(event);
    }

    /**
     * Each closed notification maps to one event type: game closed posts RoomLeft, members closed
     * posts ScrollEnd, and web view closed posts EmptyUrlEvent.
     */
    private void notifyOnGameClosed() {
        notifyE(new GameEvents.Games.RoomLeft());
    }

    private void notifyOnMembersClosed() {
        notifyE(new GameEvents.Scroll.ScrollEnd());
    }

    private void notifyOnWebViewClosed() {
        notifyE(new EventBusProvider.UrlEvents.EmptyUrlEvent());
    }

    //the start of the app on launch
    private void onAppLaunch() {

        // The launch screen is set up before the session check, so it is showing while the refresh
        // is pending.
        initialInit();

        //get Auth data
        if (UserAccount.sharedInstance.has04SessionCookie()) {
            SessionRequestHandler.SessionCompletion completion = new SessionRequestHandler.SessionCompletion() {

                public void onComplete(UserAccount user, AuthError error) {
                    // The error is ignored, so launch continues after both successful and failed
                    // session refreshes.
                    afterOnAppLaunch();
                }
            };

            // A false return means a refresh is already running. The completion is only queued and
            // runs when that refresh reaches multiUseCompletion.onComplete, so a second request is
            // not started.
            if (this.multiUseCompletion.addCompletion(completion)) {
                AuthenticationManager.get().updateAuthenticationStatus(multiUseCompletion);
            }

        } else {
            afterOnAppLaunch();
        }
    }

    /**
     * Without a session cookie, or while additional authentication is in progress, a restart does
     * nothing here. Otherwise the session is refreshed and auto-login is attempted afterwards.
     */
    private void onAppReLaunch() {
        //app comes back into focus

        if (UserAccount.sharedInstance.has04SessionCookie() && !AuthenticationManager.get().isInProgressOfAdditionalAuthentication()) {
            SessionRequestHandler.SessionCompletion completion = new SessionRequestHandler.SessionCompletion() {
                @Override
                public void onComplete(UserAccount user, AuthError error) {
                    autoLoginOperation();
                }
            };

            if (this.multiUseCompletion.addCompletion(completion)) {
                AuthenticationManager.get().updateAuthenticationStatus(multiUseCompletion);
            }
        }
    }

    /**
     * The web view coordinator's completion runs only after the session refresh answers. It shares
     * the queued refresh with any other pending caller.
     */
    private void onCloseWebViewPerformSessionAndCompletion(){
        SessionRequestHandler.SessionCompletion completion = new SessionRequestHandler.SessionCompletion() {
            @Override
            public void onComplete(UserAccount user, AuthError error) {
                getWebViewCoordinator().completion();
            }
        };
        if (this.multiUseCompletion.addCompletion(completion)) {
            AuthenticationManager.get().updateAuthenticationStatus(multiUseCompletion);
        }
    }

    /**
     * The first failure in a launch clears stored user defaults and runs checkLocation again. A
     * second failure broadcasts an apiError carrying a ready AppError, which messageReceiver
     * passes to errorHandler through the parcelable branch.
     */
    private void retryDomainCheck() {

        if (!retriedDomain) {
            retriedDomain = true;

            //clear user defaults
            getUserLocationData().clearUserDefaults();

            //restart
            checkLocation();
        } else {
            //show error that can't load
            AppError appError = new AppError(AppErrorCode.AD_1_ERROR, "retryDomainCheck", CrashHandler.getErrorReport(new Throwable()).toString());
            LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).sendBroadcast(new Intent("apiError").putExtra("Error", appError));
        }
    }

    /**
     * Safe to call before main_panel is installed, since the bound view is null then and the call
     * is skipped.
     */
    private void showSpinner() {
        if (spinnerPanel != null)
            spinnerPanel.setVisibility(View.VISIBLE);
    }

    //Location stuff
    private void startFindingLocation() {
        // The listener is set before the search starts, so found and errored callbacks reach this
        // activity. The new finder is stored first because those callbacks read locationManager.
        setLocationManager(new LocationFinder());
        locationManager.init(this);
        locationManager.setListener(this);

        locationManager.startFindingLocation(this);
    }

    /**
     * data must not be null. A missing or empty targetUrl falls back to the completed members URL
     * before appendGN is applied. If authentication succeeds, members reopens at that URL; if it
     * fails, the user is logged out.
     */
    private void tryReAuthenticateFromMembers(Intent data) {

        //auth check here. If not authed then log the user out
        String targetUrl = data.getStringExtra("targetUrl");
        if (targetUrl == null || targetUrl.isEmpty()) {
            targetUrl = AppUrls.getCompletedUrl(AppUrls.kMembersUrl);
        }
        final String finalUrl = AppUrls.appendGN(targetUrl);

        FinalCompletion authCompletion = new FinalCompletion() {
            @Override
            public void completion(boolean success, UserAccount userAccount, AuthError authError) {
                if (success) {
                    getWebViewCoordinator().presentMembersWebViewWithFullUrl(finalUrl, null);
                } else {
                    logout();
                }
            }
        };
        getModalViewCoordinator().authenticate(false, authCompletion);

    }

    // uses the stored country check if the policy allows it, otherwise finds the location again
    void checkLocation() {

        // The stored answer is used only when the policy does not demand a check on every launch
        // and a country check was saved. Otherwise a full location search runs, and its callbacks
        // end in getContent or an error dialog.
        if (!getLocationPolicy().checkEveryLaunch() && getUserLocationData().hasCountryBeenChecked()) {

            if (getUserLocationData().isLocationPermitted()) {
                getContent(); //if you already know if you are permitted
            } else {
                errorHandler.showLocationNotPermitted();
            }
        } else
            startFindingLocation();
    }
    //Location gathering delegates
    /*
     * @brief is invoked if the country code could not be obtained
     */
    @Override
    public void countryCodeErrored() {
        GTGamingApplication.getLogger().log(Logger.Severity.WARN, "country code error", new Throwable());
        errorHandler.showLocationError();
    }

    /*
     * @brief is invoked after obtaining country code
     */
    @Override
    public void countryCodeFound() {
        locationManager.checkCountryCodePermitted(locationManager.getCountryCode());
    }

    /*
     * @brief is invoked after checking country code permission
     */
    @Override
    public void countryCodePermitted(boolean granted) {

        // This is saved before branching, so the hasCountryBeenChecked guard in getContent passes,
        // and a denied result is remembered too.
        getUserLocationData().saveCountryChecked();

        if (granted) {

            getUserLocationData().setLocationPermitted();

            String iso2Code = getUserLocationData().getSavedLocationISO2Code();

            // When the detected code differs from the saved ISO2 code, the new code is stored and
            // authentication methods are requested again with false.
            if (!iso2Code.contentEquals(locationManager.getCountryCode())) {
                getUserLocationData().setLocationISO2Code(locationManager.getCountryCode());
                AuthenticationManager.get().requestAuthenticationMethods(false, null); //not user initiated
            }

            getContent();
        } else
            errorHandler.showLocationNotPermitted();
    }

    void gameLaunchError() {
        getModalViewCoordinator().presentGameLaunchError();
    }

    //this should be done once all Location stuff is done
    @TargetApi(17)
    public void getContent() {

        new Thread(new Runnable() {
            public void run() {

                if (getUserLocationData().hasCountryBeenChecked()) {
                    ContentManager contentRequestManger = getGTContentRequestManager();
                    if (!contentRequestManger.getIsAppUpgradeRequired()) {
                        contentRequestManger.executeContentRequestWithCompletion(null);
                        reCheckContentReceived();
                    } else {
                        if (!isShowingAppUpgradeScreen) {
                            if (recheckContentHandler != null) {
                                recheckContentHandler.removeCallbacks(recheckContentRunnable);
                            }
                            GTAppUpgradeException appUpgradeException = contentRequestManger.getAppUpgradeException();
                            UpgradeNavigator.startVersionUpgradeActivity(appUpgradeException.getGTReason(), appUpgradeException.getGTUrl(), MainPanelActivity.this);
                            isShowingAppUpgradeScreen = true;
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public MenuController getMenuDelegate() {
        return menuDelegate;
    }

    //Auth library bootstrap
    /*
    * @brief initialises the Auth library only when there is no saved instance state
    */
    void initAuthenticationLibrary(Bundle instanceState) {
        // AppConfiguration and an AuthDelegate are passed to the library here. A restored instance
        // (non-null state) skips this step.
        if (instanceState == null) {
            AuthenticationManager manager = AuthenticationManager.get();
            manager.init(AppConfiguration.get(), new AuthDelegate());
        }
    }

    /*
    * @brief shows the launch screen and resets the domain retry state
    */
    public void initialInit() {

        // A window feature has to be requested before setContentView. The check avoids requesting
        // one that is already set.
        if (!getWindow().hasFeature(Window.FEATURE_NO_TITLE)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.launch_screen);
        refreshActivityRef();

        //remove the window background
        getWindow().setBackgroundDrawable(null);

        // Clearing the flag gives each launch its own single domain retry.
        retriedDomain = false;
    }

    /**
     * The web view coordinator's completion runs after the modal finishes, whatever its success
     * value.
     */
    void insufficientFunds() {
        getModalViewCoordinator().presentInsufficientFundsModalWithCompletion(
                new FinalCompletion() {
                    @Override
                    public void completion(boolean success, UserAccount userAccount, AuthError authError) {
                        getWebViewCoordinator().completion();
                    }
                }
        );
    }

    public boolean isPanelExpanded(){
        return menuDelegate.getPanelExpanded();
    }

    /*
     * @brief is invoked if the current location could not be obtained
     */
    @Override
    public void locationErrored() {
        GTGamingApplication.getLogger().log(Logger.Severity.WARN, "location code error", new Throwable());
        errorHandler.showLocationError();
    }

    /*
     * @brief is invoked after obtaining the current location
     */
    @Override
    public void locationFound() {
        // The next callback is countryCodeFound or countryCodeErrored, depending on the finder's
        // result.
        locationManager.findCountryCode(this, locationManager.getCurrentLocation());
    }

    void loginComplete() {
    }

    public void logout() {
        AuthenticationManager.get().logout();
    }

    /**
     * The account is reset before loggingOut is cleared, so the flag stays set until the user data
     * is gone.
     */
    void logoutComplete() {
        resetUser();
        loggingOut = false;
    }

    // handles the results of the activities started for a result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 3 matches the help and responsible gambling pages started in this class,
        // and codes 1 and 2 carry the game and members results that the case comments mark.
        // Specific results are handled first; the shared error codes are handled after. For
        // example, request 2 with result 1 reaches only onLoginRequired.
        if (requestCode == 1) {

            switch (resultCode){

                case 4:     // game closes
                    notifyOnGameClosed();
                    break;
                case 3:     // logout and game close
                    loggingOut = true;
                    notifyOnGameClosed();
                    break;
                case 0:
                    //reset session and then close the webview
                    onCloseWebViewPerformSessionAndCompletion();
                    notifyOnWebViewClosed();
                    notifyOnGameClosed();
                    break;
            }
        }

        if (requestCode == 2) {

            switch (resultCode) {
                case 4: // re-authenticate from members
                    tryReAuthenticateFromMembers(data);
                    break;
                case 0:
                    onCloseWebViewPerformSessionAndCompletion();
                    notifyOnWebViewClosed();
                    notifyOnMembersClosed();
                    break;
            }
        }

        if (requestCode == 3) {

            switch (resultCode) {
                case 0:
                    notifyOnWebViewClosed();
                    break;
            }
        }

        //global errors
        if (requestCode == 1 || requestCode == 2) {

            switch (resultCode) {

                case 1: // login required
                    onLoginRequired(); //handles reset and redirect to login
                    break;
                case 2: //insufficient funds
                    insufficientFunds();

                    break;
                case 5: //Game Launch Error
                    gameLaunchError();

                    break;
                case 6: //unsupported currency
                    unsupportedCurrencyError();

                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the menu panel is expanded, back only closes it. Otherwise reality checks are
        // suppressed before the activity finishes.
        if (menuDelegate.getPanelExpanded()) {
            menuDelegate.closeMenuPanel();
        } else {
            AuthenticationManager.get().suppressRealityChecks(true);
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {     //called on app launch or first run
        super.onCreate(savedInstanceState);

        initCrashState(getIntent());
        // The deep link is only stored at this point. It is handled later, in gotContentComplete
        // or onNewIntent, once content is showing.
        DeepLinkManager.getInstance().setPendingDeepLink(getIntent().getData());
        // The receiver is registered before the launch path starts, so broadcasts sent during
        // launch, such as "contentLoaded", are received.
        setupNotifications();

        //To have the user defaults in the settings in place
        AppUrls.editorInit();

        //init the Auth Library
        initAuthenticationLibrary(savedInstanceState);

        // A restored instance skips the session and location steps and builds the main panel at
        // once with the saved menu selection.
        if (savedInstanceState == null) { //app launch

            isCreatedWithNoSavedInstanceState = true;

            //Loads content to launch screen
            onAppLaunch();
        } else { // restore the selected menu item
            isCreatedWithNoSavedInstanceState = false;
            //update the menu
            menuDelegate.setSelectedMenuItem(savedInstanceState.getInt("selected_menu_item"));
            //update the navbar
            gotContent();
        }

        register();
    }

    @Override
    public void onDepositButtonClicked() {
        if (membersDropDownDisabledForRC) {
            return;
        }
        getWebViewCoordinator().presentMembersWebView(AppUrls.kDepositUrl, null);
    }

    public void onDepositClicked(View view) {

        // A deposit opens from either the deposit button or the balance group.
        boolean requestedDeposit = (view.getId() == R.id.deposit_button) || (view.getId() == R.id.balance_group);
        if (requestedDeposit) {
            onDepositButtonClicked();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Setting the flag and removing the callbacks stop a pending recheck from requesting
        // content for a destroyed activity.
        contentReceived = true;
        if (recheckContentHandler != null) {
            recheckContentHandler.removeCallbacks(recheckContentRunnable);
        }

        unregister();
    }

    @Override
    public void onHelpButtonClicked() {
        if (membersDropDownDisabledForRC) {
            return;
        }
        Intent intent = new Intent(getActivity(), GTWebViewActivity.class);
        Bundle bundle = new Bundle();
        // Started with request code 3, so closing it with result 0 posts only EmptyUrlEvent.
        bundle.putString("URL", AppUrls.getCompletedUrl("/?gn=1"));
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    public void onJoinClicked(View view) {
        boolean requestedJoin = view.getId() == R.id.join_button;
        if (requestedJoin) {
            joinClicked();
        }
    }

    /**
     * Any BannerVisible event on the bus opens the location error dialog.
     */
    @Subscribe
    public void onLocationCheckDenied(GameEvents.Banner.BannerVisible event) {
        errorHandler.showLocationError();
    }

    /**
     * Re-enables the members actions, marks content unchecked, shows the spinner and broadcasts
     * "requestContent". messageReceiver turns that broadcast into getContent, but only while it is
     * registered, between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoggedOut(AppEvents.Reset event) {
        membersDropDownDisabledForRC = false;

        GTGamingApplication.contentRequestManager.setContentChecked(false);

        showSpinner();
        LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).sendBroadcast(new Intent("requestContent"));
    }

    public void onLoginClicked(View view) {
        if (view.getId() == R.id.login_button) {
            loginClicked();
        }
    }

    /**
     * The user account is reset before login is shown. loginClicked itself opens only for an
     * unauthenticated user.
     */
    public void onLoginRequired() {
        resetUser();
        loginClicked();
    }

    @Override
    public void onLogoutButtonClicked() {
        if (membersDropDownDisabledForRC) {
            return;
        }
        logout();
    }

    /**
     * Because the subscription is sticky, player details posted before this activity registered
     * are still delivered.
     */
    @Subscribe(sticky = true)
    public void onMarsObtained(GameEvents.PlayerDetails playerDetails) {

        //consume the sticky event so it is not handled again
        EventBusManager.get().removeStickyEvent(playerDetails);

        DeepLinkManager.getInstance().handleMars(playerDetails.mars, this);
    }

    @Override
    public void onMembersButtonClicked() {
        if (membersDropDownDisabledForRC) {
            return;
        }
        getWebViewCoordinator().presentMembersWebView(AppUrls.kMembersUrl, null);
    }

    /**
     * The drop-down opens only from the members button, and only while the members actions are
     * enabled.
     */
    public void onMembersClicked(View view) {
        if (view.getId() == R.id.membersButton && !membersDropDownDisabledForRC) {
            AuthCoordinator modalViewCoordinator = getModalViewCoordinator();
            modalViewCoordinator.presentDropDownMenuModal();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        scrollViewPositionPreserver.onPause();
        // Broadcasts sent while the activity is paused are dropped. onResume registers the
        // receiver again.
        removeNotifications();
    }

    public void onPostInit() {
        refreshActivityRef();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRCTimerFired(AppEvents.AlertTimeout event) {
        StringBuilder sb = new StringBuilder();
        sb.append("Reality check timer: time until next alert ").append(event.timeToNextAlert);
    }

    /**
     * The members actions are disabled, and any open drop-down is dismissed, so no members page
     * opens while the alert shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealityChecksAlertWillDisplay(AppEvents.Heartbeat event) {
        membersDropDownDisabledForRC = true;
        getModalViewCoordinator().dismissDropDownMenu();
    }

    /**
     * Sticky, so a Refresh posted before registration still re-enables the members actions and
     * reopens a web view that was closed for the alert.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRealityChecksContinued(AppEvents.Refresh event) {
        membersDropDownDisabledForRC = false;

        GTGamingApplication.webViewCoordinator.reOpenClosedWebViewDueToRC();
    }

    @Override
    public void onResponsibleButtonClicked() {
        if (membersDropDownDisabledForRC) {
            return;
        }
        Intent intent = new Intent(this, GTWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", AppUrls.getCompletedUrl("/en/responsible-gambling/?gn=1"));
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    public void onResponsibleGamblingClicked(View view) {
        if (view.getId() == R.id.responsible_gambling_icon) {
            onResponsibleButtonClicked();
        }
    }

    /**
     * The new link replaces any stored one. If content has not arrived yet, it waits for
     * gotContentComplete, which handles it only on a fresh launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DeepLinkManager.getInstance().setPendingDeepLink(intent.getData());
        if (contentReceived) {
            DeepLinkManager.getInstance().handlePendingDeepLink(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        onAppReLaunch();

        //refresh the activity (mainly for dialog fragment factory)
        onPostInit();
    }

    @Override
    public void onResume() {
        super.onResume();

        scrollViewPositionPreserver.onResume();
        // setupNotifications unregisters first, so calling it from both onCreate and onResume
        // never registers the receiver twice.
        setupNotifications();

        refreshActivityRef();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //save the selected menu item
        if (menuDelegate != null) {
            outState.putInt("selected_menu_item", menuDelegate.getSelectedMenuItem());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        refreshActivityRef();

        navBarChanger.register();
    }

    @Override
    public void onStop() {
        super.onStop();

        navBarChanger.unregister();
    }

    @Override
    public void onWithdrawButtonClicked() {
        if (membersDropDownDisabledForRC) {
            return;
        }
        getWebViewCoordinator().presentMembersWebView(AppUrls.kWithdrawalUrl, null);
    }

    /**
     * Each call replaces the handler field and posts the runnable 7000 ms later. Cancellation in
     * getContent and onDestroy uses whichever handler was created last.
     */
    protected void reCheckContentReceived() {
        recheckContentHandler = new Handler(Looper.getMainLooper());
        recheckContentHandler.postDelayed(recheckContentRunnable, 7000);
    }

    /**
     * Called from initialInit, onPostInit, onStart and onResume, so the holder points at the
     * current instance after recreation or a return to the foreground.
     */
    public void refreshActivityRef() {
        getDialogFragmentFactory().setActivityProvider(this);
    }

    void removeNotifications() {
        LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).unregisterReceiver(messageReceiver);
    }

    public void resetUser() {
        UserAccount.sharedInstance.reset();
    }

    public void setLocationManager(LocationFinder manager) {
        locationManager = manager;
    }

    @Override
    public void setMenuDelegate(MenuController delegate) {
        menuDelegate = delegate;
    }

    void setupNotifications() {

        // Removing first keeps the receiver to a single registration however often setup runs.
        removeNotifications();

        IntentFilter filter = new IntentFilter();
        filter.addAction("requestContent");
        filter.addAction("contentLoaded");

        filter.addAction("loginClicked");
        filter.addAction("joinClicked");
        filter.addAction("lostLoginClicked");
        filter.addAction("LoginComplete");
        filter.addAction("LogoutComplete");

        filter.addAction("insufficientFunds");
        filter.addAction("closeMenu");

        filter.addAction("networkError");
        filter.addAction("apiError");

        filter.addAction("retryDomain");

        filter.addAction("BingoHomeViewControllerLoaded");

        LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).registerReceiver(messageReceiver, filter);
    }

    void unsupportedCurrencyError() {
        getModalViewCoordinator().presentUnsupportedCurrencyError();
    }

    /**
     * A session completion that can also collect other completions, so one session response can
     * serve several callers.
     */
    public interface MultiUseAuthCompletion extends SessionRequestHandler.SessionCompletion {

        boolean addCompletion(SessionRequestHandler.SessionCompletion completion);
    }

    /**
     * Worked example: onRestart adds completion A, gets true and starts a refresh. A web view then
     * closes and adds B, which gets false, so no second request is made. When the manager calls
     * onComplete, A then B run with the same user and error, the list is cleared, and the next add
     * starts a new request. Both methods lock this object, and completions run while the lock is
     * held.
     */
    final MultiUseAuthCompletion multiUseCompletion = new MultiUseAuthCompletion() {

        boolean sessionRequestInProgress = false;
        List<SessionRequestHandler.SessionCompletion> completions = new ArrayList<>();
        /*
        * @return true if a session request should be started, false if one is already in progress
        */
        public synchronized boolean addCompletion(SessionRequestHandler.SessionCompletion completion) {
            // The flag is read before the add and set after it, so only the first caller since the
            // last onComplete gets true.
            boolean callSessionRequest = !sessionRequestInProgress;
            completions.add(completion);
            sessionRequestInProgress = true;
            return callSessionRequest;
        }

        public synchronized void onComplete(UserAccount user, AuthError error) {
            if (!completions.isEmpty()) {
                Iterator<SessionRequestHandler.SessionCompletion> itr = completions.iterator();
                while (itr.hasNext()) {
                    SessionRequestHandler.SessionCompletion completion = itr.next();
                    completion.onComplete(user, error);
                }
                completions.clear();
            }
            // Reset even when the list is empty, so the next addCompletion always starts a fresh
            // request.
            sessionRequestInProgress = false;
        }
    };
}
