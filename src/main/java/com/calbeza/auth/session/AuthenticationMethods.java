/*
 * Caches which login methods the server allows for one country code, and reports through a single
 * pending completion block. updateAuthenticationMethods does one of three things: it answers from
 * the cache, it chains onto a request already in flight, or it resets to defaults and asks the
 * request executor. The executor then calls back into one of the two delegate methods. Both
 * callbacks clear the in-flight flag, mark the data valid and run the stored block once. The
 * defaults allow Standard only, and they are restored on every new request and on failure.
 */
package com.calbeza.auth.session;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.network.requests.AuthenticationMethodsRequest;
import com.calbeza.auth.network.response.AuthenticationMethodsResponse;

import java.util.ArrayList;

public final class AuthenticationMethods implements AuthenticationMethodsRequest.Delegate {
    /**
     * Holds the block to run when the current request finishes. Wrapper blocks built by calls
     * queued during a request are stored here as well.
     */
    CompletionBlock completionBlock;
    String countryCode;
    AuthRequestExecutor requestManager;
    /**
     * Stays false until a response or failure arrives for countryCode. invalidate clears it, so
     * the next update for the same country asks the server again.
     */
    boolean isValid = false;
    boolean standardAuthenticationAllowed = true;
    boolean passcodeAuthenticationAllowed = false;
    boolean fingerprintAuthenticationAllowed = false;
    boolean keepMeLoggedInAuthenticationAllowed = false;
    boolean isRequestingMethods = false;

    public interface CompletionBlock {
        void completion(AuthenticationMethods method);
    }

    @Override // com.calbeza.auth.network.requests.AuthenticationMethodsRequest.Delegate
    public final void authenticationMethodsRequestCompletedSuccessfully(AuthenticationMethodsResponse response) {
        this.isRequestingMethods = false;
        // Names are matched exactly. For example, a list of Standard and Pin enables those two and
        // turns Fingerprint and KML off. A null list keeps the defaults set when the request
        // started.
        ArrayList<String> methods = response.methods;
        if (methods != null) {
            this.standardAuthenticationAllowed = methods.contains("Standard");
            this.fingerprintAuthenticationAllowed = methods.contains("Fingerprint");
            this.keepMeLoggedInAuthenticationAllowed = methods.contains("KML");
            this.passcodeAuthenticationAllowed = methods.contains("Pin");
        }
        this.isValid = true;
        runCompletionBlock();
    }

    /**
     * Cleared before the call, so each block runs at most once.
     */
    private void runCompletionBlock() {
        CompletionBlock block = this.completionBlock;
        this.completionBlock = null;
        if (block != null) {
            block.completion(this);
        }
    }

    @Override // com.calbeza.auth.network.requests.AuthenticationMethodsRequest.Delegate
    public final void authenticationMethodsRequestDidFail(AuthError error) {
        this.isRequestingMethods = false;
        // A failure still counts as valid. Later calls for the same country therefore get the
        // Standard-only defaults without a new request, until invalidate is called.
        this.isValid = true;
        resetAuthMethods();
        runCompletionBlock();
    }

    public final String getCountryCode() {
        return this.countryCode;
    }

    /**
     * Clears the country and the pending block, so the first update always sends a request. The
     * allowed flags keep whatever values they already hold.
     */
    public final AuthenticationMethods init(AuthRequestExecutor requestMan) {
        this.requestManager = requestMan;
        this.isValid = false;
        this.countryCode = null;
        this.isRequestingMethods = false;
        this.completionBlock = null;
        return this;
    }

    public final void invalidate() {
        this.isValid = false;
    }

    public final boolean isFingerprintAuthenticationAllowed() {
        return this.fingerprintAuthenticationAllowed;
    }

    public final boolean isKeepMeLoggedInAuthenticationAllowed() {
        return this.keepMeLoggedInAuthenticationAllowed;
    }

    public final boolean isPasscodeAuthenticationAllowed() {
        return this.passcodeAuthenticationAllowed;
    }

    public final boolean isStandardAuthenticationAllowed() {
        return this.standardAuthenticationAllowed;
    }

    public final boolean isValid() {
        return this.isValid;
    }

    final void resetAuthMethods() {
        this.standardAuthenticationAllowed = true;
        this.passcodeAuthenticationAllowed = false;
        this.fingerprintAuthenticationAllowed = false;
        this.keepMeLoggedInAuthenticationAllowed = false;
    }

    public final void updateAuthenticationMethods(String countryCode, CompletionBlock completionBlock) {
        // countryCode must not be null, since equals is called on it. A cached answer runs the
        // block at once, on the caller's thread.
        if (this.isValid && countryCode.equals(this.countryCode)) {
            if (completionBlock != null) {
                completionBlock.completion(this);
                return;
            }
            return;
        }
        // A call made while a request is pending is queued and handled once that request finishes.
        if (this.isRequestingMethods) {
            final CompletionBlock previous = this.completionBlock;
            final String nextCountryCode = countryCode;
            final CompletionBlock nextBlock = completionBlock;
            // Example: a call for B while A is pending makes the wrapper run A's callers first,
            // then re-enter this method for B. By then A is valid, so B differs and a new request
            // starts. A second call for A would instead be answered from the cache.
            this.completionBlock = new CompletionBlock() {
                @Override
                public void completion(AuthenticationMethods method) {
                    if (previous != null) {
                        previous.completion(method);
                    }
                    updateAuthenticationMethods(nextCountryCode, nextBlock);
                }
            };
            return;
        }
        this.completionBlock = completionBlock;
        // Resetting before the request means readers see the defaults, not the previous country's
        // flags, while it is in flight.
        resetAuthMethods();
        this.countryCode = countryCode;
        this.isValid = false;
        this.isRequestingMethods = true;
        this.requestManager.executeGetAuthenticationMethodsRequest(countryCode, this);
    }
}
