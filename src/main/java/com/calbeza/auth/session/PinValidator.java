/*
 * Checks a proposed PIN against rules fetched from the server. requestPinRules clears any cached
 * rules and asks the executor for fresh ones, with this object as the delegate. validatePin then
 * tests a PIN synchronously against whatever rules are cached and reports the result through a
 * one-shot callback.
 */
package com.calbeza.auth.session;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.network.response.PinRulesResponse;
import com.calbeza.auth.network.requests.PinValidationRulesRequest;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.auth.user.UserAuthenticationData;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class PinValidator implements PinValidationRulesRequest.Delegate {

    private static final String MISSING_PIN = "Pin is missing";
    private final AuthRequestExecutor networkManager;
    /**
     * The cached rules. This is null before a fetch completes or after requestPinRules clears it,
     * and while it is null validatePin accepts any non-null PIN.
     */
    PinRulesResponse rulesResponse;
    private AlternativeAuthManager.PinValidationCallback completion;

    public PinValidator(AuthRequestExecutor networkManager){
	    this.networkManager = networkManager;
    }

    /**
     * Fires the stored callback at most once and then clears it, so later results are dropped
     * until a new callback is stored.
     */
    final void completeValidation(boolean isValid, AuthError error){
        if (completion != null) {
            completion.complete(isValid, error);
            completion = null;
        }
    }

    final void requestPinRules() {
        rulesResponse = null;

        UserAuthenticationData uad = UserAccount.sharedInstance.userAuthenticationData;
        String authToken = uad.getAuthToken();
        String deviceId = uad.getDeviceID();

        // Without a token or a device id, no request is sent and the rules stay null.
        if (authToken != null && deviceId != null) {
            this.networkManager.executePinValidationRulesRequest(authToken, deviceId, "Pin", this);
        }
    }

    final void validatePin(String newPin, AlternativeAuthManager.PinValidationCallback completion) {
        this.completion = completion;

        if (newPin == null) {
            completeValidation(false, AuthError.pinSetupValidationError(MISSING_PIN));
            return;
        }

        Map<String, String> patterns = rulesResponse != null ? rulesResponse.getPatterns() : null;
        // Each pattern describes a disallowed pin; stop at the first one that matches
        boolean noPatternMatched = true;
        AuthError validationError = null;

        if (patterns != null) {
            // Pattern.matches requires the whole PIN to match, so a rule of "1234" rejects "1234"
            // but not "12345". Once one pattern has matched, the remaining patterns are skipped. A
            // pattern that fails to compile marks the PIN invalid, with an error built from the
            // PIN.
            for (String pattern : patterns.values()) {
                try {
                    if (!noPatternMatched) continue;
                    noPatternMatched = !Pattern.matches(pattern, newPin);
                } catch (PatternSyntaxException e) {
                    validationError = AuthError.pinSetupValidationError(newPin);
                    noPatternMatched = false;
                }
            }
        }

        List<String> excludedPIN = rulesResponse != null ? rulesResponse.getSpecificInvalidPins() : null;
        // If no pattern matched and a list of specific invalid PINs exists, the PIN is valid only
        // when it is not in that list. For example, "0000" checked against the list ["0000"] gives
        // false with no error. Otherwise the pattern result alone decides.
        boolean isValid = excludedPIN != null && noPatternMatched? !excludedPIN.contains(newPin): noPatternMatched ;
        completeValidation(isValid, validationError);
    }

    @Override
    public void pinValidationRulesRequestCompletedSuccessfully(PinRulesResponse response) {
        this.rulesResponse = response;
        // Reports success only to a callback that is still stored. validatePin always completes
        // and clears its own callback before returning.
        completeValidation(true, null);
    }

    @Override
    public void pinValidationRulesRequestDidFail(AuthError error) {
        completeValidation(false, error);
    }
}
