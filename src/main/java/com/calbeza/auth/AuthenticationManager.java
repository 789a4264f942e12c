/*
 * Acts as the single entry point of the authentication library: a lazily created singleton that
 * init wires into a graph of session managers, login coordinators and view factories, all sharing
 * one request executor, one modal presenter and one view factory. authenticate chooses a login
 * route from the stored user authentication data and the methods the backend allows. The private
 * login listener then sends each outcome either to the post-login fingerprint or passcode offers
 * or back to the delegate. Session callbacks go first to an internal event bus, whose subscribers
 * are limited to a fixed list of classes, and then to the product configuration.
 */
package com.calbeza.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.calbeza.bet365BingoApp.R;

import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.factory.ViewControllerFactory;
import com.calbeza.auth.fingerprint.FingerprintAuthenticator;
import com.calbeza.auth.fingerprint.LoginCoordinator;
import com.calbeza.auth.fingerprint.PasscodeSetupCoordinator;
import com.calbeza.auth.interfaces.AnalyticsTracker;
import com.calbeza.auth.interfaces.Logger;
import com.calbeza.auth.interfaces.ProductConfig;
import com.calbeza.auth.session.AdditionalAuthManager;
import com.calbeza.auth.session.AlternativeAuthManager;
import com.calbeza.auth.session.AuthRequestExecutor;
import com.calbeza.auth.session.AuthTokenReverter;
import com.calbeza.auth.session.AuthenticationMethods;
import com.calbeza.auth.session.FurtherAuthLoginManager;
import com.calbeza.auth.session.InactivityManager;
import com.calbeza.auth.session.LoginManager;
import com.calbeza.auth.session.LogoutManager;
import com.calbeza.auth.session.MembersNotificationsHandler;
import com.calbeza.auth.session.RealityCheckManager;
import com.calbeza.auth.session.SessionRequestHandler;
import com.calbeza.auth.session.StandardLoginManager;
import com.calbeza.auth.ui.viewcontrollers.ConfirmationAlertController;
import com.calbeza.auth.ui.viewcontrollers.ConfirmationAlertDrawableController;
import com.calbeza.auth.ui.viewcontrollers.FingerprintViewController;
import com.calbeza.auth.ui.viewcontrollers.InactivityAlertActivity;
import com.calbeza.auth.ui.viewcontrollers.LoginViewController;
import com.calbeza.auth.ui.viewcontrollers.ModalViewControllerManager;
import com.calbeza.auth.ui.viewcontrollers.PasscodeSetupViewController;
import com.calbeza.auth.ui.viewcontrollers.PasscodeViewController;
import com.calbeza.auth.ui.viewcontrollers.RealityChecksActivity;
import com.calbeza.auth.ui.viewcontrollers.login.LoginListener;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.auth.user.UserAuthenticationData;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Core access point to Auth library.
 * Any operation with this library must be done via {@link AuthenticationManager}
 */
public class AuthenticationManager implements SessionDelegate {

    /**
     * Used as the prefix of the warning that loginDidFail logs.
     */
    private static final String TAG = AuthenticationManager.class.getSimpleName();

    /**
     * Static and atomic, so the flag is shared by the whole process rather than by one instance,
     * and the static getter and setter need no lock.
     */
    private static final AtomicBoolean debugMode = new AtomicBoolean(false);

    /**
     * Allowed subscribers for {@link #internalEventBusRegister(Object)} method
     * If subscriber is not inside this array the registration is refused and logged
     */
    private static final String[] allowedSubscribers = new String[]{
            // Register here each new subscriber of internalEventBus
            ModalViewControllerManager.class.getCanonicalName(),
            LogoutManager.class.getCanonicalName(),
            RealityChecksActivity.class.getCanonicalName(),
            RealityCheckManager.class.getCanonicalName(),
            InactivityManager.class.getCanonicalName(),
            InactivityAlertActivity.class.getCanonicalName(),
            PasscodeSetupViewController.class.getCanonicalName(),
            ConfirmationAlertController.class.getCanonicalName(),
            ConfirmationAlertDrawableController.class.getCanonicalName()
    };
    /**
     * Fixed-size list view over the array, used by internalEventBusRegister for a contains check
     * on canonical names. A subclass of a listed class has its own canonical name, so it is
     * refused.
     */
    private static final List<String> allowedSubscribersList = Arrays.asList(allowedSubscribers);

    /**
     * The instance of the Auth library
     */
    private static AuthenticationManager authentication;

    /**
     * Instance of core event bus
     */
    private org.greenrobot.eventbus.EventBus internalEventBus;

    /**
     * Set when initialise call ends, this is an thread safe attributed
     */
    private final Object initialisationLock = new Object();
    /**
     * Guarded by initialisationLock. Only setInitialised writes it, at the very end of init, and
     * nothing sets it back to false, so a second init leaves it true.
     */
    private boolean initialised;

    /**
     * Null until integration or setLifecycleCallbacks runs. getApplicationContext,
     * getCurrentActivity and isForeground dereference it directly, so one of those setters must
     * run before authenticate.
     */
    private ActivityTracker lifecycleCallbacks;

    /**
     * Set by init. The SessionDelegate forwards null-check it, but enableRealityChecks,
     * suppressRealityChecks, the lazy manager getters and requestAuthenticationMethods use it
     * directly.
     */
    private ProductConfig configuration;
    private LoginManager loginManager;
    private LogoutManager logoutManager;
    /**
     * This field and the inactivity manager below are null whenever the configuration does not
     * support their feature; init clears them in that case, so null here means the feature is off.
     */
    private RealityCheckManager realityChecksManager;
    private InactivityManager inactivityAlertManager;
    /**
     * Caches the login methods the backend allows; authenticate calls isValid on it to decide
     * whether to fetch them again before choosing a login route.
     */
    private AuthenticationMethods membersServiceManager;
    private AlternativeAuthManager authSetupManager;
    private AdditionalAuthManager additionalAuthManager;
    private FingerprintAuthenticator fingerprintCoordinator;
    private MembersNotificationsHandler notificationsManager;
    private PasscodeSetupCoordinator passcodeSetupCoordinator;
    private LoginCoordinator keepMeLoggedInCoordinator;
    /**
     * Package-private and replaced on every successful authenticate call. The listener and
     * dismissAndComplete null-check it because they can run before any delegate was stored.
     */
    AuthenticationDelegate authenticationDelegate;
    /**
     * Built eagerly so it exists before init; init hands this same instance to every manager and
     * coordinator it creates, and injectManagers can swap it.
     */
    private ModalViewControllerManager presentationCoordinator = new ModalViewControllerManager();
    private ViewControllerFactory viewControllerFactory = new ViewControllerFactory();
    private AuthRequestExecutor networkManager;
    private AuthTokenReverter revertAuthTokenManager;

    /**
     * Delegate interface
     */
    private final LoginListener loginDelegate = new LoginListener() {
        // With a delegate, the delegate gets the shared account and a callback that starts the
        // post-login offers; without one, the offers start at once. Both paths end in
        // dismissAndComplete through presentPostModals.
        @Override
        public void loginDidAuthenticateUser() {
            if (authenticationDelegate != null) {
                authenticationDelegate.authenticationDidFinishLogin(UserAccount.sharedInstance, () -> presentPostModals());
            } else {
                presentPostModals();
            }
        }

        @Override
        public void loginDidCancel() {
            dismissAndComplete();
        }

        @Override
        public void loginDidFail(AuthError error) {
            AuthLogger.log(Logger.Severity.WARN, TAG + ".loginManagerDidFail code=" + error.getErrorCode() + ", desc=" + error.getErrorDescription(), null);

            // Reset the user account
            resetUserData();
            // Besides clearing the account, this wipes the stored authentication data that
            // presentAvailableLogin consults, so the next attempt is not routed to the same
            // fingerprint, passcode or keep-me-logged-in path.
            getUserAuthenticationData().resetAuthenticationData();

            // Errors the library cannot handle close the current modal and then reach the
            // delegate; all others show an alert whose action reopens the standard login, keeping
            // the user inside the login flow.
            if (error.cannotBeHandledWithinLibrary()) {
                presentationCoordinator.dismissCurrentlyPresentedModalController(() -> {
                    if (authenticationDelegate != null) {
                        authenticationDelegate.authenticationDidFail(error);
                    }
                });
            } else {
                presentationCoordinator.presentModalViewController(viewControllerFactory.alertForLoginFailedError(error, () -> presentStandardLoginView()));
            }
        }

        @Override
        public void loginDidRequestFallback() {
            // Same reset as loginDidFail, but goes straight to the standard login with no alert
            // and no delegate call.
            resetUserData();
            getUserAuthenticationData().resetAuthenticationData();
            presentStandardLoginView();
        }

        @Override
        public void loginTappedForgotPasscode() {
            // Confirming clears only the stored authentication data, not the account, and reopens
            // the standard login; declining ends the flow through dismissAndComplete.
            presentationCoordinator.presentModalViewController(viewControllerFactory.resetPasscodeAlertView(confirmed -> {
                if (confirmed) {
                    getUserAuthenticationData().resetAuthenticationData();
                    presentStandardLoginView();
                } else {
                    dismissAndComplete();
                }
            }));
        }

        @Override
        public void loginTappedJoin() {
            // Join and lost-login taps close the modal before the delegate hears of them; neither
            // resets any data.
            presentationCoordinator.dismissCurrentlyPresentedModalController(() -> {
                if (authenticationDelegate != null) {
                    authenticationDelegate.authenticationTappedJoin();
                }
            });
        }

        @Override
        public void loginTappedLostLogin() {
            presentationCoordinator.dismissCurrentlyPresentedModalController(() -> {
                if (authenticationDelegate != null) {
                    authenticationDelegate.authenticationTappedLostLogin();
                }
            });
        }

        // Passes dismissAndComplete as the completion, so the delegate's finish callback comes
        // only after any fingerprint or passcode offer is settled.
        private void presentPostModals() {
            presentPostLoginView(() -> dismissAndComplete());
        }

    };

    private AuthenticationManager() {
        // Private, so instances come only from get.
        org.greenrobot.eventbus.EventBusBuilder builder = org.greenrobot.eventbus.EventBus.builder();
        // With this set, an exception thrown by a subscriber comes back out of post, wrapped by
        // EventBus, instead of only being logged. loggedOut and the session callbacks post before
        // calling the configuration, so such an exception means the configuration is not called.
        builder.throwSubscriberException(true);
        internalEventBus = builder.build();
    }

    /**
     * Thread safe singleton
     *
     * @return the instance of the auth library
     */
    public static synchronized AuthenticationManager get() {
        // The whole method is synchronized, so two threads calling get at the same time cannot
        // each create an instance.
        if (authentication == null) {
            authentication = new AuthenticationManager();
        }

        return authentication;
    }

    @Deprecated
    public static void set(AuthenticationManager authentication) {
        // Replaces the instance that get returns; passing null makes the next get build a new one.
        AuthenticationManager.authentication = authentication;
    }

    /**
     * Check debug mode
     *
     * @return debug mode
     */
    public static boolean isDebugModeEnabled() {
        return debugMode.get();
    }

    /**
     * Enable or disable debug mode
     *
     * @param value true to enable debug mode
     */
    public static void setDebugModeEnabled(boolean value) {
        debugMode.set(value);
    }

    /**
     * Set the initialisation flag
     */
    private void setInitialised() {
        // Shares the lock with isInitialised so a reader on another thread sees the write.
        synchronized (initialisationLock) {
            initialised = true;
        }
    }

    /**
     * Authenticate the user
     * Fails immediately if the library is not initialised, not in foreground or has no members service manager.
     * Otherwise presents the available login:
     * <ul>
     * <li>
     * if fingerprint is enabled in @[UserAuthenticationData] and allowed then @[FingerprintViewController] will be shown
     * </li>
     * <li>
     * otherwise if passcode is enabled and allowed then @[PasscodeViewController] will be shown
     * </li>
     * <li>
     * otherwise if keep me logged in is enabled and allowed then re-authentication is requested
     * </li>
     * <li>
     * otherwise @[LoginViewController] will be shown
     * </li>
     * </ul>
     */
    public void authenticate(AuthenticationDelegate authenticationDelegate) {
        // Failure goes to the delegate passed in, which is not stored, and onAuthenticateTriggered
        // is not called on this path. Any one of the three checks failing gives the same
        // not-initialised error.
        if (!isInitialised() || !isForeground() || membersServiceManager == null) {
            authenticationDelegate.authenticationDidFail(AuthError.libraryNotInitialised());
            return;
        }

        // Stored before any asynchronous work so that the login listener's later callbacks reach
        // this caller.
        this.authenticationDelegate = authenticationDelegate;
        onAuthenticateTriggered();

        // With valid cached methods the route is chosen at once; otherwise they are fetched behind
        // a loading modal, which is dismissed before presentAvailableLogin runs.
        if (membersServiceManager.isValid()) {
            presentAvailableLogin(membersServiceManager);
        } else {
            requestAuthenticationMethods(true, () -> presentAvailableLogin(membersServiceManager));
        }
    }

    public void clearCookies() {
        getUserAuthenticationData().removeAllAuthCookies();
    }

    /**
     * Reports the shared account as finished only after the current modal is closed.
     */
    void dismissAndComplete() {
        presentationCoordinator.dismissCurrentlyPresentedModalController(() -> {
            if (authenticationDelegate != null) {
                authenticationDelegate.authenticationDidFinish(UserAccount.sharedInstance);
            }
        });
    }

    /**
     * Enable or disable fingerprint login
     *
     * @param enable     true to enable fingerprint login, false to go back to standard login
     * @param completion handling of the result
     */
    public void enableFingerprintAuthentication(boolean enable, final BooleanCompletion completion) {
        // Both the enable and disable paths reset the offered counter first.
        getUserAuthenticationData().resetAlternativeAuthOfferedCount();

        // The preference is set before setup starts, and the coordinator's success value is passed
        // on unchanged to the caller.
        if (enable) {
            getUserAuthenticationData()
                    .setCurrentState(UserAuthenticationData.UserAuthenticationState.PrefersTouch);

            fingerprintCoordinator.enableFingerprintAuthentication(success -> {
                if (completion != null) {
                    completion.onComplete(success);
                }
            });
        } else {
            // Disabling only switches the state to Standard and reports true at once, with no
            // coordinator call.
            getUserAuthenticationData()
                    .setCurrentState(UserAuthenticationData.UserAuthenticationState.Standard);

            if (completion != null) {
                completion.onComplete(true);
            }
        }
    }

    /**
     * Enable or disable passcode login
     *
     * @param enable     true to enable passcode login, false to go back to standard login
     * @param completion handling of the result
     */
    public void enablePasscodeAuthentication(boolean enable, final BooleanCompletion completion) {
        // Mirrors enableFingerprintAuthentication, using the passcode setup view and the
        // PrefersPin state instead.
        getUserAuthenticationData().resetAlternativeAuthOfferedCount();

        if (enable) {
            getUserAuthenticationData()
                    .setCurrentState(UserAuthenticationData.UserAuthenticationState.PrefersPin);

            passcodeSetupCoordinator.presentPasscodeSetupView(success -> {
                if (completion != null) {
                    completion.onComplete(success);
                }
            });
        } else {
            getUserAuthenticationData()
                    .setCurrentState(UserAuthenticationData.UserAuthenticationState.Standard);

            if (completion != null) {
                completion.onComplete(true);
            }
        }
    }

    /**
     * Enable or disable showing of the reality checks (depends on config)
     *
     * @param enable true to start @[RealityCheckManager] else to stop it
     */
    public void enableRealityChecks(boolean enable) {
        // Does nothing when the configuration lacks reality checks, because the manager is null in
        // that case.
        if (configuration.supportsRealityChecks()) {
            realityChecksManager.enableChecks(enable);
        }
    }

    /**
     * Tells if fingerprint authentication is allowed by backend
     *
     * @return true if fingerprint can be allowed
     */
    public boolean fingerprintAuthAllowed() {
        // Reads the backend's allowance from the cached methods, not the user's own choice.
        return membersServiceManager.isFingerprintAuthenticationAllowed();
    }

    /**
     * Tells if user prefer fingerprint authentication according @[UserAuthenticationData]
     *
     * @return true if it is preferred
     */
    public boolean fingerprintAuthenticationIsPreferred() {
        return getUserAuthenticationData().userPrefersTouch();
    }

    /**
     * Check if fingerprint authentication can be enabled
     *
     * @return enable value
     */
    public boolean fingerprintCanBeEnabled() {
        // Asks the coordinator whether fingerprint can be enabled, separate from whether the user
        // has enabled it.
        return fingerprintCoordinator.canEnableFingerprintAuthentication();
    }

    /**
     * Check if fingerprint authentication is enabled at the {@link UserAccount#userAuthenticationData} data
     *
     * @return enable value
     */
    public boolean fingerprintIsEnabled() {
        return getUserAuthenticationData().fingerprintIsEnabled();
    }

    /**
     * Retrieve the application context
     */
    public Context getApplicationContext() {
        return lifecycleCallbacks.getApplicationContext();
    }

    public AuthenticationDelegate getAuthenticationDelegate() {
        return authenticationDelegate;
    }

    /**
     * Get Auth library configuration
     */
    public ProductConfig getConfiguration() {
        return configuration;
    }

    public Activity getCurrentActivity() {
        return lifecycleCallbacks.getCurrentActivity();
    }

    public InactivityManager getInactivityAlertManager() {
        // Created on first call only when the feature is supported; otherwise returns null. init
        // calls this getter and then init on the result.
        if (inactivityAlertManager == null && configuration.supportsInactivityMode()) {
            inactivityAlertManager = new InactivityManager();
        }

        return inactivityAlertManager;
    }

    /**
     * Return the internal event bus without checks
     *
     * @return internalEventBus
     */
    protected org.greenrobot.eventbus.EventBus getInternalEventBus() {
        // Every bus helper goes through this getter rather than the field.
        return internalEventBus;
    }

    /**
     * Get the lifecycleCallbacks
     */
    ActivityTracker getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public LoginListener getLoginDelegate() {
        return loginDelegate;
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    public AuthenticationMethods getMembersServiceManager() {
        return membersServiceManager;
    }

    public ModalViewControllerManager getPresentationCoordinator() {
        return presentationCoordinator;
    }

    public RealityCheckManager getRealityChecksManager() {
        // Same lazy rule as getInactivityAlertManager: null when reality checks are unsupported.
        if (realityChecksManager == null && configuration.supportsRealityChecks()) {
            realityChecksManager = new RealityCheckManager();
        }

        return realityChecksManager;
    }

    /**
     * Shortcut to the user authentication data, aka {@link UserAccount#userAuthenticationData}
     */
    UserAuthenticationData getUserAuthenticationData() {
        // Read from the shared account on each call rather than cached here, so it always follows
        // that account's current field.
        return UserAccount.sharedInstance.userAuthenticationData;
    }

    ViewControllerFactory getViewControllerFactory() {
        return viewControllerFactory;
    }

    /**
     * @see ProductConfig#inactivityAlertContinued()
     */
    @Override
    public void inactivityAlertContinued() {
        // This forward and the other SessionDelegate forwards null-check the configuration, so
        // they do nothing before init.
        if (null != configuration) configuration.inactivityAlertContinued();
    }

    /**
     * @see ProductConfig#inactivityAlertWillDisplay()
     */
    @Override
    public void inactivityAlertWillDisplay() {
        if (null != configuration) configuration.inactivityAlertWillDisplay();
    }

    /**
     * Initialise the Auth library.
     * This method must be called before {@code authenticate}, otherwise authentication fails as not initialised
     *
     * @return NOT null instance of {@link AuthenticationManager}
     */
    public AuthenticationManager init(final ProductConfig configuration, final AnalyticsTracker analytics) {
        // Stored first because several managers below and later checks read it.
        this.configuration = configuration;

        UserAccount.sharedInstance.userAuthenticationData.init();
        com.calbeza.auth.session.AnalyticsTracker.get().setAnalyticsManager(analytics);

        // Built before any manager because each one below takes this executor.
        networkManager = new AuthRequestExecutor().init(configuration);
        membersServiceManager = new AuthenticationMethods().init(networkManager);
        logoutManager = new LogoutManager().init(networkManager);
        // Created before the alternative auth manager, which receives it.
        revertAuthTokenManager = new AuthTokenReverter().init(networkManager);
        authSetupManager = new AlternativeAuthManager().init(networkManager, revertAuthTokenManager, presentationCoordinator, viewControllerFactory);

        // When supported, the lazy getter creates the manager and init configures it; otherwise
        // the field is cleared so a re-init with the feature off drops any earlier manager. Either
        // way the field is read below when building the session handler.
        if (configuration.supportsRealityChecks()) {
            getRealityChecksManager().init(networkManager, viewControllerFactory, logoutManager, presentationCoordinator, configuration);
        } else {
            realityChecksManager = null;
        }

        if (configuration.supportsInactivityMode()) {
            getInactivityAlertManager().init(networkManager, viewControllerFactory, logoutManager, presentationCoordinator, configuration);
        } else {
            inactivityAlertManager = null;
        }

        // Built before the login manager, which takes it as a dependency.
        additionalAuthManager = new AdditionalAuthManager().init(presentationCoordinator, viewControllerFactory);

        // Built after the optional managers so it receives their current values, which are null
        // when the features are off.
        SessionRequestHandler sessionHandler = new SessionRequestHandler().init(networkManager, realityChecksManager, inactivityAlertManager);
        notificationsManager = new MembersNotificationsHandler(sessionHandler, configuration, viewControllerFactory, presentationCoordinator);

        // supportsFullKYC picks StandardLoginManager; otherwise FurtherAuthLoginManager. Both
        // receive the same dependencies.
        if (configuration.supportsFullKYC()) {
            loginManager = new StandardLoginManager().init(networkManager, membersServiceManager, additionalAuthManager, sessionHandler, notificationsManager, realityChecksManager, configuration);
        } else {
            loginManager = new FurtherAuthLoginManager().init(networkManager, membersServiceManager, additionalAuthManager, sessionHandler, notificationsManager, realityChecksManager, configuration);
        }

        // The coordinators come last because they need the login manager and the alternative auth
        // manager built above.
        keepMeLoggedInCoordinator = new LoginCoordinator().init(loginManager, presentationCoordinator, viewControllerFactory);
        passcodeSetupCoordinator = new PasscodeSetupCoordinator().init(authSetupManager, presentationCoordinator, viewControllerFactory);
        fingerprintCoordinator = new FingerprintAuthenticator().init(loginManager, authSetupManager, presentationCoordinator, viewControllerFactory);

        // Fetched early with no loading view and no completion. The response leaves whatever
        // modal is presented at that moment in place.
        if (this.configuration.getShouldRequestAuthMethods()) {
            requestAuthenticationMethods(false/*don't show loading*/, null);
        }

        // Set before the early methods fetch has answered, so authenticate may run first; it then
        // relies on isValid to decide whether to fetch again.
        setInitialised();

        return this;
    }

    /**
     * Replace the managers used by the library
     */
    public void injectManagers(AuthRequestExecutor networkManager,
                               AuthenticationMethods membersServiceManager,
                               LogoutManager logoutManager,
                               ModalViewControllerManager presentationCoordinator,
                               ViewControllerFactory viewControllerFactory,
                               RealityCheckManager realityChecksManager,
                               LoginManager loginManager,
                               LoginCoordinator keepMeLoggedInCoordinator,
                               PasscodeSetupCoordinator passcodeSetupCoordinator,
                               FingerprintAuthenticator fingerprintCoordinator) {
        // Only these ten fields are replaced. The alternative auth, additional auth,
        // notifications, inactivity and token reverter managers and the configuration keep what
        // init set, and the initialised flag is not touched, so authenticate still needs init.
        this.networkManager = networkManager;
        this.membersServiceManager = membersServiceManager;
        this.logoutManager = logoutManager;
        this.presentationCoordinator = presentationCoordinator;
        this.viewControllerFactory = viewControllerFactory;
        this.realityChecksManager = realityChecksManager;
        this.loginManager = loginManager;
        this.keepMeLoggedInCoordinator = keepMeLoggedInCoordinator;
        this.passcodeSetupCoordinator = passcodeSetupCoordinator;
        this.fingerprintCoordinator = fingerprintCoordinator;
    }

    /**
     * To be used when the application wants to integrate the auth lib
     *
     * @param application The application where the library is integrated
     */
    public void integration(Application application) {
        // Stores the tracker returned for the application; isForeground and getCurrentActivity
        // depend on it.
        lifecycleCallbacks = ActivityTracker.init(application);
    }

    /**
     * Send core event to listener
     *
     * @param event something from {@link SessionEvents}
     */
    public void internalEventBusPost(SessionEvents.SessionEvent event) {
        // Because subscriber exceptions are rethrown, such an exception also comes back out of
        // this call.
        getInternalEventBus().post(event);
    }

    /**
     * Subscribe an object to core event listener
     *
     * @param object its class must be listed in {@code allowedSubscribers}
     * @return true if the object is registered
     */
    public boolean internalEventBusRegister(Object object) {
        // Checks the runtime class's canonical name. Anonymous and local classes have a null
        // canonical name, which the list never contains, so they are refused.
        if (!allowedSubscribersList.contains(object.getClass().getCanonicalName())) {
            // Not allowed to register this object
            // The class of the object must be added to allowedSubscribers array
            AuthLogger.log(Logger.Severity.ERROR, "internalEventBusRegister failed attempt to register " + object.getClass().getCanonicalName(), null);
            return false;
        }

        // EventBus throws when an object is registered twice, so this check lets repeated calls
        // return true without error.
        if (!getInternalEventBus().isRegistered(object)) {
            getInternalEventBus().register(object);
        }

        return true;
    }

    /**
     * Unsubscribe
     *
     * @param object the subscriber to remove
     */
    public void internalEventBusUnregister(Object object) {
        // Has no allow-list check, unlike register.
        getInternalEventBus().unregister(object);
    }

    /**
     * Tells if the user is authenticated.
     * Aka {@link UserAccount#sharedInstance#authenticated} attribute
     *
     * @return authenticated
     */
    public boolean isAuthenticated() {
        return UserAccount.sharedInstance.authenticated;
    }

    /**
     * The application state: Foreground or Background
     *
     * @return true if the application is running in foreground.
     */
    public boolean isForeground() {
        return lifecycleCallbacks.isForeground();
    }

    public boolean isInProgressOfAdditionalAuthentication() {
        // True while either the additional authentication flow or the members notifications flow
        // is in progress.
        return additionalAuthManager.isInProgress() || notificationsManager.isInProgress();
    }

    public boolean isInactivityAlertShowing() {
        // True only when the activity in front is the inactivity alert itself; a plain alert
        // inside another activity does not count.
        return configuration.supportsInactivityMode()
                && getCurrentActivity() != null
                && getCurrentActivity() instanceof InactivityAlertActivity;
    }

    public boolean isInitialised() {
        // Reads under the same lock that setInitialised uses.
        synchronized (initialisationLock) {
            return initialised;
        }
    }

    public boolean isRealityChecksShowing() {
        return configuration.supportsRealityChecks()
                && getCurrentActivity() != null
                && getCurrentActivity() instanceof RealityChecksActivity;
    }

    /**
     * Query to check if 'Keep me logged in' is enabled for the current user
     *
     * @return <code>true</code> if users data has Keep me logged in" enabled, <code>false</code> if the login data is empty or in any other state
     */
    public boolean keepMeLoggedInIsEnabled() {
        return getUserAuthenticationData().isKeepMeLoggedInEnabled();
    }

    /**
     * @see ProductConfig#loggedOut()
     * @see SessionEvents.LoggedOutEvent
     */
    @Override
    public void loggedOut() {
        // Bus subscribers hear of the logout before the configuration does.
        internalEventBusPost(new SessionEvents.LoggedOutEvent());

        if (null != configuration) configuration.loggedOut();
    }

    public void logout() {
        // Delegates entirely to the logout manager built in init or injected.
        logoutManager.logout();
    }

    /**
     * @see ProductConfig#onAuthenticateTriggered()
     */
    @Override
    public void onAuthenticateTriggered() {
        if (null != configuration) configuration.onAuthenticateTriggered();
    }

    public boolean passcodeAuthAllowed() {
        return membersServiceManager.isPasscodeAuthenticationAllowed();
    }

    public boolean passcodeAuthenticationIsPreferred() {
        return getUserAuthenticationData().userPrefersPin();
    }

    public boolean passcodeIsEnabled() {
        return getUserAuthenticationData().passcodeIsEnabled();
    }

    /**
     * Routes in fixed priority, each needing both the user's setting and the backend's allowance:
     * fingerprint, then passcode, then keep-me-logged-in, then standard. For example, with
     * passcode enabled but not allowed and keep-me-logged-in enabled and allowed, the
     * re-authentication request runs. Fingerprint enabled and allowed on a device where it cannot
     * be enabled fails through loginDidFail, which resets the data.
     */
    void presentAvailableLogin(AuthenticationMethods authenticationMethods) {
        if (getUserAuthenticationData().fingerprintIsEnabled()
                && authenticationMethods.isFingerprintAuthenticationAllowed()) {
            if (fingerprintCoordinator.canEnableFingerprintAuthentication()) {
                presentFingerprintAuthenticationView();
                // Each route tags its screen only after starting its view or request.
                com.calbeza.auth.session.AnalyticsTracker.get().tagScreen("Fingerprint Login Dialog", null);
            } else {
                // fingerprint login type
                getLoginDelegate().loginDidFail(AuthError.loginTypeNotAllowedError("5"));
            }

        } else if (getUserAuthenticationData().passcodeIsEnabled()
                && authenticationMethods.isPasscodeAuthenticationAllowed()) {

            presentPasscodeAuthenticationView();
            com.calbeza.auth.session.AnalyticsTracker.get().tagScreen("Passcode Login Dialog", null);

        } else if (getUserAuthenticationData().isKeepMeLoggedInEnabled()
                && authenticationMethods.isKeepMeLoggedInAuthenticationAllowed()) {

            keepMeLoggedInCoordinator.executeKeepMeLoggedInReAuthenticationRequest();
            com.calbeza.auth.session.AnalyticsTracker.get().tagScreen("KML Login Dialog", null);

        } else {
            presentStandardLoginView();
            com.calbeza.auth.session.AnalyticsTracker.get().tagScreen("Standard Login Dialog", null);
        }
    }

    void presentFingerprintAuthenticationView() {
        FingerprintViewController fingerprintViewController = viewControllerFactory.fingerprintLoginViewController(fingerprintCoordinator);
        // Static fields on the view class, so they are shared by every instance; assigned before
        // the controller is presented.
        FingerprintViewController.authenticationData = getUserAuthenticationData();

        presentationCoordinator.presentModalViewController(fingerprintViewController);
    }

    void presentPasscodeAuthenticationView() {
        PasscodeViewController passcodeViewController = viewControllerFactory.passcodeLoginViewController(getLoginDelegate());
        // Held through a weak reference, so this static field does not by itself keep the login
        // manager alive.
        PasscodeViewController.loginManagerWR = new WeakReference<>(loginManager);
        PasscodeViewController.authenticationData = getUserAuthenticationData();

        presentationCoordinator.presentModalViewController(passcodeViewController);
    }

    void presentPostLoginView(Completion completion) {
        // Offers fingerprint first and passcode second, and only to an authenticated user. With no
        // offer, the completion runs at once without dismissing anything.
        if (isAuthenticated() && shouldOfferFingerprintLogin()) {
            com.calbeza.auth.session.AnalyticsTracker.get().tagScreen("Offer Fingerprint Dialog", null);
            fingerprintCoordinator.offerFingerprintSetup(createFingerprintSetupCompletion(completion));

        } else if (isAuthenticated() && shouldOfferPasscodeLogin()) {
            com.calbeza.auth.session.AnalyticsTracker.get().tagScreen("Offer Passcode Dialog", null);
            passcodeSetupCoordinator.offerPasscodeSetup(createPasscodeSetupCompletion(completion));

        } else if (completion != null) {
            completion.onComplete();
        }
    }

    private FingerprintAuthenticator.FingerprintSetupCallback createFingerprintSetupCompletion(final Completion completion) {
        // Declining sets the state back to Standard and accepting leaves it as is; either way the
        // offer modal closes before the completion runs.
        return accept -> {
            if (!accept) {
                getUserAuthenticationData().setCurrentState(UserAuthenticationData.UserAuthenticationState.Standard);
            }

            presentationCoordinator.dismissCurrentlyPresentedModalController(() -> {
                if (completion != null) {
                    completion.onComplete();
                }
            });
        };
    }

    private PasscodeSetupCoordinator.Completion createPasscodeSetupCompletion(final Completion completion) {
        // Same handling as the fingerprint setup completion, for the passcode offer.
        return accept -> {
            if (!accept) {
                getUserAuthenticationData().setCurrentState(UserAuthenticationData.UserAuthenticationState.Standard);
            }

            presentationCoordinator.dismissCurrentlyPresentedModalController(() -> {
                if (completion != null) {
                    completion.onComplete();
                }
            });
        };
    }

    void presentStandardLoginView() {
        LoginViewController loginController = viewControllerFactory.loginViewController();
        // Reuses any arguments already on the controller so their other keys survive; a fresh
        // bundle is made only when there are none.
        Bundle args = loginController.getArguments();
        if (args == null) args = new Bundle();
        // For example, keep-me-logged-in allowed by the backend with neither passcode nor
        // fingerprint enabled stores true under this key.
        args.putBoolean("SHOW_KEEP_ME_LOGGED_IN_KEY", shouldShowKeepMeLoggedIn());
        loginController.setArguments(args);

        presentationCoordinator.presentModalViewController(loginController);
    }

    /**
     * @see ProductConfig#realityChecksAlertWillDisplay()
     */
    @Override
    public void realityChecksAlertWillDisplay() {
        if (null != configuration) configuration.realityChecksAlertWillDisplay();
    }

    /**
     * @see ProductConfig#realityChecksContinued()
     */
    @Override
    public void realityChecksContinued() {
        if (null != configuration) configuration.realityChecksContinued();
    }

    /**
     * @see ProductConfig#realityChecksTimerIncremented(int)
     */
    @Override
    public void realityChecksTimerIncremented(int secondsRemaining) {
        // Passes the remaining seconds through unchanged.
        if (null != configuration) configuration.realityChecksTimerIncremented(secondsRemaining);
    }

    public void requestAuthenticationMethods(boolean presentLoading, Completion completion) {
        if (presentLoading) {

            // The loading modal is shown before the request so it covers the wait.
            presentationCoordinator.presentModalViewController(
                    viewControllerFactory.loadingViewController(R.string.auth_loading));
        }

        // The fetched methods passed to the callback are not used here; the manager keeps them and
        // later checks read them through it.
        membersServiceManager.updateAuthenticationMethods(configuration.getCountryCode(),
                authenticationMethods -> {

                    // The dismissal runs only when presentLoading was true and a loading view was shown.
                    if (presentLoading) {
                        presentationCoordinator.dismissCurrentlyPresentedModalController(() -> {
                            if (completion != null) completion.onComplete();
                        });
                    } else if (completion != null) {
                        completion.onComplete();
                    }
                });
    }

    /**
     * Remove the authentication data
     *
     */
    public void resetAuthenticationData() {
        // Clears only the stored authentication data; resetUserData clears the whole shared
        // account instead.
        getUserAuthenticationData().resetAuthenticationData();
    }

    void resetUserData() {
        UserAccount.sharedInstance.reset();
    }

    /**
     * @see ProductConfig#sessionRequestFinished(UserAccount, AuthError)
     * @see SessionEvents.SessionRequestFinishedEvent
     */
    @Override
    public void sessionRequestFinished(UserAccount user, AuthError error) {
        // As with loggedOut, bus subscribers see the result before the configuration does.
        internalEventBusPost(new SessionEvents.SessionRequestFinishedEvent(user, error));

        if (null != configuration) configuration.sessionRequestFinished(user, error);
    }

    /**
     * @see ProductConfig#sessionRequestStarted()
     * @see SessionEvents.SessionRequestStartedEvent
     */
    @Override
    public void sessionRequestStarted() {
        internalEventBusPost(new SessionEvents.SessionRequestStartedEvent());

        if (null != configuration) configuration.sessionRequestStarted();
    }

    /**
     * Set the ActivityTracker object to track activity life cycle call backs
     * @param tracker the current activity life cycler
     */
    public void setLifecycleCallbacks(ActivityTracker tracker) {
        // An alternative to integration for supplying an already built tracker.
        this.lifecycleCallbacks = tracker;
    }

    /**
     * Set the logger for auth library
     * @param l the given logger
     */
    public void setLogger(Logger l) {
        AuthLogger.setLogger(l);
    }

    boolean shouldOfferFingerprintLogin() {
        // All six conditions must hold. For example, fingerprint allowed and possible on the
        // device, but keep-me-logged-in enabled, gives false, so no fingerprint offer follows
        // login.
        return getUserAuthenticationData().shouldOfferTouchAuth()
                && !getUserAuthenticationData().fingerprintIsEnabled()
                && membersServiceManager.isFingerprintAuthenticationAllowed()
                && fingerprintCoordinator.canEnableFingerprintAuthentication()
                && !getUserAuthenticationData().isKeepMeLoggedInEnabled()
                && !getUserAuthenticationData().passcodeIsEnabled();
    }

    boolean shouldOfferPasscodeLogin() {
        // Same shape as the fingerprint check, but with no device capability check, since the
        // passcode needs none here.
        return getUserAuthenticationData().shouldOfferPinAuth()
                && !getUserAuthenticationData().passcodeIsEnabled()
                && membersServiceManager.isPasscodeAuthenticationAllowed()
                && !getUserAuthenticationData().isKeepMeLoggedInEnabled()
                && !getUserAuthenticationData().fingerprintIsEnabled();
    }

    boolean shouldShowKeepMeLoggedIn() {
        // For example, keep-me-logged-in allowed with passcode enabled gives false, so the login
        // view hides that option.
        return membersServiceManager.isKeepMeLoggedInAuthenticationAllowed()
                && !getUserAuthenticationData().passcodeIsEnabled()
                && !getUserAuthenticationData().fingerprintIsEnabled();
    }

    /**
     * suppress or allow showing of the reality checks (depends on config)
     *
     * @param suppress true to disable real checks to be shown
     */
    public void suppressRealityChecks(boolean suppress) {
        // Does nothing when the configuration lacks reality checks, as in enableRealityChecks.
        if (configuration.supportsRealityChecks()) {
            realityChecksManager.suppressChecks(suppress);
        }
    }

    public void updateAuthenticationStatus(final SessionRequestHandler.SessionCompletion completion) {
        if (this.loginManager == null) {
            AuthLogger.log(Logger.Severity.FATAL, "Login manager should not be null, apparently system crash occurred", null);
        }

        // A members-notifications-required error is reported to the caller as a plain result with
        // a null error; any other error passes through. With a null completion the result is
        // dropped.
        loginManager.executeSessionRequest((user, error) -> {
            if (completion != null) {
                if (error != null && error.isMembersNotificationsRequiredError()) {
                    completion.onComplete(user, null);
                } else {
                    completion.onComplete(user, error);
                }
            }
        });
    }

    /**
     * Complete interface for Boolean
     */
    public interface BooleanCompletion {
        /**
         * Receives whether the enable or disable request succeeded; disabling always reports true.
         */
        void onComplete(boolean completed);
    }
}
