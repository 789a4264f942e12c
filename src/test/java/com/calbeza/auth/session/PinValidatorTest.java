/*
 * Checks that PinRulesResponse reads a rules reply, with its named regex patterns and list of
 * banned PINs, or reads the API error instead. It also checks that PinValidator, once given those
 * rules, rejects a PIN that matches a whole pattern or equals a banned PIN. validatePin reports
 * through a callback; Result records it, and validate asserts it is called exactly once.
 * Rejections by rule carry no error. Only a null PIN or a pattern that cannot compile gives the
 * PIN setup validation error.
 */
package com.calbeza.auth.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.error.AuthErrorCode;
import com.calbeza.auth.network.response.PinRulesResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The passcode rules: the reply of POST /Authentication/PinValidationRules (InvalidPinPatterns, SpecificInvalidPins)
 * parsed by PinRulesResponse and applied by PinValidator to a new passcode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinValidatorTest {

    /**
     * "\\\\d" in this source becomes \\d in the JSON text and \d in the parsed regex. So AllSame
     * is (\d)\1{3}, which matches four equal digits. Ascending lists the runs of four ascending
     * digits. StartsWith19 is the literal 19.
     */
    private static final String RULES = "{"
            + "\"InvalidPinPatterns\":{"
            + "\"AllSame\":\"(\\\\d)\\\\1{3}\","
            + "\"Ascending\":\"0123|1234|2345|3456|4567|5678|6789\","
            + "\"StartsWith19\":\"19\""
            + "},"
            + "\"SpecificInvalidPins\":[\"2580\",\"1397\"]"
            + "}";

    private PinValidator validator;

    /** Result of one validatePin call. */
    private static final class Result implements AlternativeAuthManager.PinValidationCallback {
        int calls;
        boolean valid;
        AuthError error;

        @Override
        public void complete(boolean isValid, AuthError error) {
            calls++;
            valid = isValid;
            this.error = error;
        }
    }

    @Before
    public void setUp() {
        validator = new PinValidator(null);
    }

    private void loadRules(String json) throws Exception {
        // Hands the parsed rules to the validator through its success callback, as a completed
        // rules request would.
        validator.pinValidationRulesRequestCompletedSuccessfully(new PinRulesResponse(new JSONObject(json)));
    }

    private Result validate(String pin) {
        Result result = new Result();
        validator.validatePin(pin, result);
        assertEquals(1, result.calls);
        return result;
    }

    @Test
    public void rulesReply_isParsed_orCarriesTheApiErrorAndNoRules() throws Exception {
        PinRulesResponse rules = new PinRulesResponse(new JSONObject(RULES));

        assertNull(rules.getError());
        assertEquals(3, rules.getPatterns().size());
        assertEquals("0123|1234|2345|3456|4567|5678|6789", rules.getPatterns().get("Ascending"));
        assertEquals(2, rules.getSpecificInvalidPins().size());
        assertTrue(rules.getSpecificInvalidPins().contains("2580"));

        // The reply has both an "E" error with code 2 and a banned-PIN list. The error is
        // reported, and no banned PINs are kept.
        rules = new PinRulesResponse(new JSONObject(
                "{\"E\":{\"C\":2,\"D\":\"Unauthenticated\"},\"SpecificInvalidPins\":[\"1234\"]}"));
        assertNotNull(rules.getError());
        assertEquals(2, rules.getError().getErrorCode());
        assertTrue(rules.getError().isAPIErrorDomain());
        assertNull(rules.getSpecificInvalidPins());
    }

    @Test
    public void aPinMatchingAWholePatternOrASpecificPinIsRejectedWithoutError_othersAccepted() throws Exception {
        loadRules(RULES);

        // 7777 matches AllSame: the first 7 is captured and then repeated three more times.
        Result sameDigits = validate("7777");
        assertFalse(sameDigits.valid);
        assertNull("a pattern rejection carries no error", sameDigits.error);
        // 3456 is one of the alternatives in Ascending.
        assertFalse(validate("3456").valid);

        // "19" only matches a PIN that is exactly "19"; "1985" is accepted.
        assertTrue(validate("1985").valid);
        assertFalse(validate("19").valid);

        Result specific = validate("2580");
        assertFalse(specific.valid);
        assertNull(specific.error);
        assertFalse(validate("1397").valid);

        Result other = validate("4821");
        assertTrue(other.valid);
        assertNull(other.error);
        // 9071 passes: its digits differ, it is not an ascending run, and it is not a banned PIN.
        assertTrue(validate("9071").valid);
    }

    @Test
    public void withoutRules_anyPinIsAccepted_andSpecificPinsOrPatternsWorkAlone() throws Exception {
        // Before any rules are loaded, even a PIN of four equal digits is accepted.
        assertTrue(validate("1111").valid);

        loadRules("{\"SpecificInvalidPins\":[\"0000\"]}");
        assertFalse(validate("0000").valid);
        // With only a banned list loaded there are no patterns, so 1111 passes.
        assertTrue(validate("1111").valid);

        loadRules("{\"InvalidPinPatterns\":{\"AllSame\":\"(\\\\d)\\\\1{3}\"}}");
        assertFalse(validate("1111").valid);
        // 0001 has only three equal digits, so (\d)\1{3} does not match it.
        assertTrue(validate("0001").valid);
    }

    @Test
    public void aMissingPinOrABrokenPattern_isRejectedWithTheSetupValidationError() throws Exception {
        Result result = validate(null);
        assertFalse(result.valid);
        assertNotNull(result.error);
        assertEquals(AuthErrorCode.PinSetupValidationError.getErrorCode(), result.error.getErrorCode());

        // "(" opens a group that is never closed, so it cannot compile as a regex. 4821, which
        // passes every real rule, is then rejected with the setup error.
        loadRules("{\"InvalidPinPatterns\":{\"Broken\":\"(\"}}");
        result = validate("4821");
        assertFalse(result.valid);
        assertEquals(AuthErrorCode.PinSetupValidationError.getErrorCode(), result.error.getErrorCode());
    }
}
