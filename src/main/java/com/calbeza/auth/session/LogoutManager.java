/*
 * Sends a logout request and clears the shared user account on a background handler, then tells
 * the authentication manager on the main thread. init must run before any logout, because it
 * creates the handler that logoutForType posts to.
 */
package com.calbeza.auth.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.SessionEvents.AuthenticationDidFailEvent;
import com.calbeza.auth.network.requests.LogoutRequest;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.auth.user.UserAuthenticationData;

import org.greenrobot.eventbus.Subscribe;

/**
 * Logs out on its own background thread and reports on the main thread. It listens for
 * AuthenticationDidFailEvent on the internal bus from init onward.
 */
public class LogoutManager implements LogoutRequest.Delegate {
    private static final String THREAD_NAME = "LogoutProcess";
    private Handler logoutHandler;
    private AuthRequestExecutor networkManager;

    private void createLogoutHandler() {
        // getLooper returns null unless the thread has been started, so start must come first.
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        thread.start();
        this.logoutHandler = new Handler(thread.getLooper());
    }

    public LogoutManager init(AuthRequestExecutor networkMan) {
        this.networkManager = networkMan;
        register();
        createLogoutHandler();
        return this;
    }

    public void logout() {
        logoutForType(LogoutRequest.LogoutType.normal);
    }

    public void logoutForType(final LogoutRequest.LogoutType logoutType) {
        // The account and its auth data are captured before posting, and the background task
        // clears these same objects.
        final UserAccount user = UserAccount.sharedInstance;
        final UserAuthenticationData userAuthenticationData = user.userAuthenticationData;
        this.logoutHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                LogoutManager.this.networkManager.executeLogoutRequest(LogoutManager.this, logoutType);
                // Stored auth data is wiped only for keep-me-logged-in users; for other users it
                // is left in place.
                if (userAuthenticationData.isKeepMeLoggedInEnabled()) {
                    userAuthenticationData.resetAuthenticationData();
                }
                // The account is reset right after the request call and does not wait on the
                // request's result. Both delegate callbacks below are empty.
                user.reset();
                // loggedOut is posted to the main looper, so it runs on the main thread after the
                // local reset.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        AuthenticationManager.get().loggedOut();
                    }
                });
            }
        });
    }

    @Override // com.calbeza.auth.network.requests.LogoutRequest.Delegate
    public void logoutRequestCompletedSuccessfully(LogoutRequest request) {
    }

    @Override // com.calbeza.auth.network.requests.LogoutRequest.Delegate
    public void logoutRequestDidFail(AuthError error) {
    }

    @Subscribe
    public void onLogoutNotification(AuthenticationDidFailEvent params) {
        logout();
    }

    public void register() {
        AuthenticationManager.get().internalEventBusRegister(this);
    }

    public void unregister() {
        AuthenticationManager.get().internalEventBusUnregister(this);
    }
}
