package com.calbeza.auth.session;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.network.requests.RevertAuthTokenRequest;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.auth.user.UserAuthenticationData;

/**
 * Reverts the stored auth token. Only one completion is held, so a second call replaces the first,
 * and the earlier completion is never called.
 */
public final class AuthTokenReverter implements RevertAuthTokenRequest.Delegate {

    /**
     * Completion set on each call to {@link #revertAuthToken(RevertCompletion)},
     * cleared on either a success or a failure callback.
     *
     * @see #revertAuthToken(RevertCompletion)
     * @see #revertAuthTokenRequestCompletedSuccessfully(RevertAuthTokenRequest)
     * @see #revertAuthTokenRequestDidFail(AuthError)
     */
    private RevertCompletion completion;
    /**
     * @see AuthRequestExecutor
     */
    private AuthRequestExecutor networkManager;

    /**
     * Sets network manager
     *
     * @param networkManager the network manager to use
     * @return itself
     */
    public AuthTokenReverter init(AuthRequestExecutor networkManager) {

        this.networkManager = networkManager;
        return this;
    }

    /**
     * Given a completion, currently saved auth token and device id are reverted.
     * {@link #completion} is set to completion. If either auth token or device id do not exist,
     * don't do request. Request executed with info.
     * {@link RevertAuthTokenRequest.Delegate} used for execution in {@link AuthRequestExecutor}.
     *
     * @param completion the completion to run on request callback
     * @see AuthRequestExecutor
     * @see RevertAuthTokenRequest
     */
    final void revertAuthToken(RevertCompletion completion) {

        this.completion = completion;

        UserAuthenticationData userAuthenticationData = UserAccount.sharedInstance.userAuthenticationData;

        final String authenticationToken = userAuthenticationData.getAuthToken();
        final String deviceID = userAuthenticationData.getDeviceID();

        // With no token or device id, no request is sent. The completion stored above is then
        // cleared and told of failure.
        if (authenticationToken != null && deviceID != null) {

            this.networkManager.executeRevertAuthTokenRequest(deviceID, authenticationToken, this);
        } else if (this.completion != null) {
            RevertCompletion pending = this.completion;
            this.completion = null;
            pending.complete(false, null);
        }
    }

    @Override
    public void revertAuthTokenRequestCompletedSuccessfully(RevertAuthTokenRequest request) {

        // The token is marked as not alternative before the completion is told of success.
        UserAccount.sharedInstance.userAuthenticationData.setAlternativeToken(false);

        if (completion != null) {
            completion.complete(true, null);
            // Cleared after use so a repeated callback cannot run the completion twice.
            completion = null;
        }
    }

    @Override
    public void revertAuthTokenRequestDidFail(AuthError authError) {

        if (completion != null) {
            completion.complete(false, authError);
            completion = null;
        }
    }

    /**
     * Callback for the outcome of reverting the auth token
     */
    interface RevertCompletion {
        void complete(boolean success, AuthError error);
    }
}
