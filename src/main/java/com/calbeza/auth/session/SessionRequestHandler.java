package com.calbeza.auth.session;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.network.handlers.SessionResponseHandler;
import com.calbeza.auth.network.response.SessionResponse;
import com.calbeza.auth.network.requests.SessionRequest;
import com.calbeza.auth.user.UserAccount;

/**
 * Runs the session request. A successful response goes to SessionResponseHandler, which reports
 * back through the listener methods. Every outcome, success or failure, ends in
 * completeWithOptionalError.
 */
public final class SessionRequestHandler implements SessionResponseHandler.SessionResponseListener, SessionRequest.Delegate {

    /**
     * @see AuthRequestExecutor
     */
    private AuthRequestExecutor networkManager;
    /**
     * @see SessionCompletion
     */
    private SessionCompletion sessionCompletion;
    /**
     * @see SessionResponseHandler
     */
    private SessionResponseHandler sessionResponseHandler;

    /**
     * Informs {@link AuthenticationManager} that the session request finished and passes
     * the {@link UserAccount} and the {@link AuthError}, if one occurred, to the completion.
     */
    final void completeWithOptionalError(AuthError error) {

        // The manager is told on every outcome, before the completion runs. This pairs with
        // sessionRequestStarted in executeSessionRequest.
        AuthenticationManager.get().sessionRequestFinished(UserAccount.sharedInstance, error);

        if (sessionCompletion != null) {
            sessionCompletion.onComplete(UserAccount.sharedInstance, error);
        }
    }

    /**
     * Sets {@link #sessionCompletion} to completion and executes session request on
     * {@link #networkManager}.
     * @param completion the completion to run after session request executed
     * @see SessionCompletion
     */
    final void executeSessionRequest(SessionCompletion completion) {

        // Each call replaces the completion, so callbacks from an earlier request reach the latest
        // completion.
        sessionCompletion = completion;
        AuthenticationManager.get().sessionRequestStarted();

        networkManager.executeSessionRequest(this);
    }

    /**
     * Get {@link #networkManager}
     * @return the network manager
     */
    final AuthRequestExecutor getNetworkManager() {

        return networkManager;
    }

    /**
     * Gets the completion
     * @return the {@link #sessionCompletion} set
     */
    final SessionCompletion getSessionCompletion() {

        return sessionCompletion;
    }

    /**
     * A builder method
     * @param networkManager the network manager to use
     * @param realityCheckManager the reality check manager passed to the response handler
     * @param inactivityManager the inactivity manager passed to the response handler
     * @return itself
     */
    public SessionRequestHandler init(AuthRequestExecutor networkManager, RealityCheckManager realityCheckManager, InactivityManager inactivityManager) {

        this.networkManager = networkManager;

        // init must run before executeSessionRequest. networkManager and sessionResponseHandler
        // are set only here or through the setter.
        sessionResponseHandler = new SessionResponseHandler(UserAccount.sharedInstance, realityCheckManager, inactivityManager);

        return this;
    }

    @Override
    public void sessionRequestCompletedSuccessfully(SessionResponse sessionResponse) {
        // The response handler reports to this listener, not to the completion directly.
        sessionResponseHandler.handleResponse(sessionResponse, this);
    }

    @Override
    public void sessionRequestDidFail(AuthError error) {

        // Only a failed network request resets the account, and it does so before reporting.
        // Errors from the response handler do not reset it here.
        UserAccount.sharedInstance.reset();
        completeWithOptionalError(error);
    }

    @Override
    public void sessionResponseHandlerCompleted() {
        completeWithOptionalError(null);
    }

    @Override
    public void sessionResponseHandlerCompletedWithError(AuthError error) {
        completeWithOptionalError(error);
    }

    /**
     * Sets {@link #sessionCompletion}
     * @param sessionCompletion the session completion
     */
    final void setSessionCompletion(SessionCompletion sessionCompletion) {

        this.sessionCompletion = sessionCompletion;
    }

    /**
     * Replaces the handler created in init.
     */
    final void setSessionResponseHandler(SessionResponseHandler sessionResponseHandler) {

        this.sessionResponseHandler = sessionResponseHandler;
    }

    public interface SessionCompletion {

        public void onComplete(UserAccount userAccount, AuthError error);
    }
}
