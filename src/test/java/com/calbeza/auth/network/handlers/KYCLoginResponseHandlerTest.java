/*
 * Sends JSON login replies, each paired with a login-type string, through a
 * KYCLoginResponseHandler bound to one UserAuthenticationData. The tests then check which listener
 * callback fires and what user data is stored. Recorder counts calls across all three callbacks
 * and keeps their arguments. route asserts the count is exactly one before returning it. Errors
 * are compared by domain and by the numeric code of an AuthErrorCode.
 */
package com.calbeza.auth.network.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calbeza.auth.AuthTesting;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.error.AuthErrorCode;
import com.calbeza.auth.network.response.LoginResponse;
import com.calbeza.auth.user.UserAuthenticationData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Login response routing of the handler this app uses (FurtherAuthLoginManager -> KYCLoginResponseHandler):
 * the members login reply (POST /lp/default.aspx) parsed by LoginResponse, then routed to exactly one callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KYCLoginResponseHandlerTest {

    /**
     * Expected domain of every AuthError the handler reports; assertAuthError checks it along with
     * the code.
     */
    private static final String AUTH_DOMAIN = "com.calbeza.bet365AuthenticationErrorDomain";

    private UserAuthenticationData userData;
    private KYCLoginResponseHandler handler;

    /** Records the single callback the handler makes. */
    private static final class Recorder implements KYCLoginResponseHandler.KYCLoginResponseListener {
        /**
         * The count is shared by all three callbacks, so route fails if the handler calls none of
         * them or calls more than one.
         */
        int calls;
        String completedCountry;
        String completedKycUrl;
        String notificationsCountry;
        AuthError error;

        @Override
        public void loginResponseHandlerUserCompleted(String countryCode, String secondaryAuthKYCURL) {
            calls++;
            completedCountry = countryCode;
            completedKycUrl = secondaryAuthKYCURL;
        }

        @Override
        public void loginResponseHandlerNotificationsRequired(String countryCode) {
            calls++;
            notificationsCountry = countryCode;
        }

        @Override
        public void loginResponseHandlerFailedWithError(AuthError error) {
            calls++;
            this.error = error;
        }
    }

    @Before
    public void setUp() {
        AuthTesting.integrate(RuntimeEnvironment.getApplication());
        userData = new UserAuthenticationData();
        // A new handler and new user data for each test keep stored tokens and device ids from
        // leaking between tests. Within one test they do carry over between route calls.
        handler = new KYCLoginResponseHandler(userData);
    }

    private Recorder route(String json, String loginType) throws Exception {
        Recorder recorder = new Recorder();
        handler.handleLoginResponse(new LoginResponse(new JSONObject(json), loginType), recorder);
        assertEquals("exactly one callback", 1, recorder.calls);
        return recorder;
    }

    private static void assertAuthError(AuthErrorCode expected, AuthError error) {
        assertEquals(AUTH_DOMAIN, error.getErrorDomain());
        assertEquals(expected.getErrorCode(), error.getErrorCode());
    }

    @Test
    public void loggedIn_completesWithCountry_andStoresTheStandardOrAlternativeTokenAndKeepMeLoggedIn() throws Exception {
        // A fully authenticated reply with a country, a standard token, its expiry and a device
        // id, sent with login type "0".
        Recorder r = route("{\"authenticationStatus\":\"Authenticated\",\"countryCode\":\"GB\","
                + "\"standardAtTkn\":\"TOKEN-1\",\"standardAtTknExpires\":\"2030-01-01T00:00:00.0000000+0000\","
                + "\"deviceId\":\"DEVICE-1\"}", "0");

        assertEquals("GB", r.completedCountry);
        assertNull("no KYC step", r.completedKycUrl);
        assertNull(r.error);
        assertEquals("DEVICE-1", userData.getDeviceID());
        assertEquals("TOKEN-1", userData.getAuthToken());
        // The token came from standardAtTkn, so it is not flagged as alternative; compare the
        // alternateAtTkn case below.
        assertFalse(userData.isAlternativeToken());
        assertEquals("2030-01-01T00:00:00.0000000+0000", userData.getAuthTokenExpiry());

        // partially authenticated counts as logged in; only the alternative token comes
        r = route("{\"authenticationStatus\":\"PartiallyAuthenticated\",\"countryCode\":\"GB\","
                + "\"alternateAtTkn\":\"ALT-1\",\"alternateAtTknExpires\":\"2030-01-01T00:00:00.0000000+0000\"}", "1");
        assertEquals("GB", r.completedCountry);
        // Only alternateAtTkn is present, so that token is stored and flagged as alternative.
        assertEquals("ALT-1", userData.getAuthToken());
        assertTrue(userData.isAlternativeToken());

        // a keep-me-logged-in log-in with a future expiry turns keep me logged in on
        route("{\"authenticationStatus\":\"Authenticated\",\"countryCode\":\"GB\",\"deviceId\":\"DEVICE-1\","
                + "\"standardAtTkn\":\"TOKEN-1\",\"standardAtTknExpires\":\"2030-01-01T00:00:00.0000000+0000\"}", "3");
        // This reply has the same fields as the first one. Only the login type "3" differs,
        // together with a future expiry, and that is what turns keep-me-logged-in on.
        assertTrue(userData.isKeepMeLoggedInEnabled());
    }

    @Test
    public void loggedIn_withoutCountryCode_isNetworkRequestError() throws Exception {
        // An authenticated reply with no countryCode fails instead of completing, because the
        // completed callback needs a country.
        Recorder r = route("{\"authenticationStatus\":\"Authenticated\",\"standardAtTkn\":\"TOKEN-1\"}", "0");

        assertAuthError(AuthErrorCode.NetworkRequestError, r.error);
    }

    @Test
    public void notAuthenticated_failsWithItsFirstFlag_methodThenPinThenAttempts_orCode11_andStoresNothing() throws Exception {
        // method not allowed: the code of the login type
        String reply = "{\"authenticationStatus\":\"NotAuthenticated\",\"authenticationMethodNotAllowed\":true,"
                + "\"noPinSet\":true,\"exceededAttempts\":true}";
        // All three flags are set, and method-not-allowed is checked first. Its code comes from
        // the login type: "1" gives PIN (code 8), "2" and "5" give touch, "3" gives KML. "0" or
        // null names no method and gives NetworkRequestError.
        AuthError pin = route(reply, "1").error;
        assertAuthError(AuthErrorCode.AuthMethodNotAllowedPin, pin);
        assertEquals(8, pin.getErrorCode());
        assertAuthError(AuthErrorCode.AuthMethodNotAllowedTouch, route(reply, "2").error);
        assertAuthError(AuthErrorCode.AuthMethodNotAllowedKML, route(reply, "3").error);
        assertAuthError(AuthErrorCode.AuthMethodNotAllowedTouch, route(reply, "5").error);
        assertAuthError(AuthErrorCode.NetworkRequestError, route(reply, "0").error);
        assertAuthError(AuthErrorCode.NetworkRequestError, route(reply, null).error);

        // Without the method flag, noPinSet comes before exceededAttempts. It gives code 6 and
        // asks for an update of the authentication methods.
        Recorder r = route("{\"authenticationStatus\":\"NotAuthenticated\",\"noPinSet\":true,\"exceededAttempts\":true}", "1");
        assertAuthError(AuthErrorCode.NoPinSetError, r.error);
        assertEquals(6, r.error.getErrorCode());
        assertTrue(r.error.errorRequiresAuthenticationMethodsUpdate());

        // With exceededAttempts as the only flag, the error is code 4.
        r = route("{\"authenticationStatus\":\"NotAuthenticated\",\"exceededAttempts\":true}", "0");
        assertAuthError(AuthErrorCode.ExceededLoginAttemptsError, r.error);
        assertEquals(4, r.error.getErrorCode());

        // With no flag, a not-authenticated reply gives code 11. The token and device id in the
        // reply are not stored.
        r = route("{\"authenticationStatus\":\"NotAuthenticated\",\"standardAtTkn\":\"TOKEN-X\",\"deviceId\":\"D\"}", "0");
        assertAuthError(AuthErrorCode.LoginNotAuthenticatedError, r.error);
        assertEquals(11, r.error.getErrorCode());
        // This null check holds only because every earlier reply in this test also failed, so none
        // of them stored a token or device id.
        assertNull(userData.getAuthToken());
        assertNull(userData.getDeviceID());
    }

    @Test
    public void notificationsRequired_routesToNotifications() throws Exception {
        // With both notification flags set, the handler routes to the notifications callback
        // instead of completing, and the country is passed through.
        Recorder r = route("{\"authenticationStatus\":\"Authenticated\",\"countryCode\":\"GB\","
                + "\"notificationsActive\":true,\"notificationsRequired\":true}", "0");

        assertEquals("GB", r.notificationsCountry);
    }

    @Test
    public void kyc_completesWithTheKycUrl_orFailsWithoutIt() throws Exception {
        // A partially authenticated KYC reply with a URL completes, and the URL is passed as the
        // second argument.
        Recorder r = route("{\"authenticationStatus\":\"PartiallyAuthenticated\",\"countryCode\":\"GB\","
                + "\"kyc\":true,\"urlKycSecondaryAuth\":\"http://127.0.0.1/he/kyc\"}", "0");
        assertEquals("GB", r.completedCountry);
        assertEquals("http://127.0.0.1/he/kyc", r.completedKycUrl);

        // A secondaryAuth reply with no KYC URL cannot complete, so it fails with
        // NetworkRequestError.
        r = route("{\"authenticationStatus\":\"PartiallyAuthenticated\",\"countryCode\":\"GB\",\"secondaryAuth\":true}", "0");
        assertAuthError(AuthErrorCode.NetworkRequestError, r.error);
    }
}
