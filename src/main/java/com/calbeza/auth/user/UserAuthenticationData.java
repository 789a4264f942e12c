/*
 * Persists the user's authentication settings in a private SharedPreferences file: device ID, auth
 * token and its expiry, username, chosen sign-in mode, PIN attempt and offer counters, and an
 * encrypted PIN with its IV. Session cookies are reached through an owned SessionCookieManager.
 * The preferences are opened lazily, through the application context from AuthenticationManager.
 * Each setter writes one key with apply, while removeAllAuthCookies clears the whole file with
 * commit. The mode checks combine the stored UserAuthenticationState with authTokenIsValid, so an
 * enabled mode counts only while a token is stored and its expiry is still in the future.
 */
package com.calbeza.auth.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.SessionCookieManager;
import com.calbeza.auth.error.AuthenticationRuntimeException;
import com.calbeza.auth.helper.PinCipher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Cookie;

public final class UserAuthenticationData {

    public static final String SHARED_PREFS_AUTH_NAME = "authModulePrefs";

    /**
     * These are the keys in the preferences file; renaming one makes values saved under the old
     * key unreadable.
     */
    private static final String DEVICE_ID_KEY = "deviceIDKey";
    private static final String AUTH_TOKEN_KEY = "authTokenKey";
    private static final String AUTH_TOKEN_EXPIRY_KEY = "authTokenExpiryKey";
    private static final String IS_ALTERNATIVE_TOKEN_KEY = "isAlternativeTokenKey";
    private static final String USERNAME_KEY = "usernameKey";
    private static final String CURRENT_STATE_KEY = "currentStateKey";
    private static final String PIN_ENTRY_ATTEMPTS_KEY = "pinEntryAttemptsKey";
    private static final String ENCODED_PIN = "encodedPin";
    private static final String ENCODED_IV = "encodedIV";

    private static final String TIMES_PIN_OFFERED_KEY = "timesOfferedKey";
    private static final String TIMES_TOUCH_OFFERED_KEY = "timesTouchOfferedKey";

    /**
     * Each instance owns its own cookie manager, and every cookie method here delegates to it.
     */
    private final SessionCookieManager cookieStorage = new SessionCookieManager();

    private SharedPreferences userSharedPref;

    private PinCipher pinHelper;

    public UserAuthenticationData() {
        this.pinHelper = new PinCipher();
    }

    /**
     * Retries init on each call while the field is null, which stays true as long as
     * AuthenticationManager has no application context.
     */
    private SharedPreferences getUserSharedPref() {
        if (userSharedPref == null) {
            init();
        }

        return userSharedPref;
    }

    private void removeAAATCookie() {
        cookieStorage.removeAAATCookie();
    }

    /**
     * A missing expiry, or one that does not parse, counts as expired; otherwise the parsed
     * instant is compared with the current time.
     */
    final boolean authTokenHasNotExpired() {
        String authTokenExpiry = getAuthTokenExpiry();
        if (authTokenExpiry != null) {
            // The stored expiry text must match this pattern, read in UTC; any ParseException
            // makes the method return false below.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZZZZ", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            long currentMoment = (new Date(System.currentTimeMillis())).getTime();
            Date now = new Date(currentMoment);
            Date expiry = null;

            try {
                expiry = dateFormat.parse(authTokenExpiry);
            } catch (ParseException e) {
                return false;
            }

            // Strictly after, so an expiry equal to the current millisecond already counts as
            // expired.
            return expiry.after(now);
        }

        return false;
    }

    /**
     * Needs both a stored token and a parseable future expiry; for example, a token with no expiry
     * stored gives false.
     */
    public final boolean authTokenIsValid() {
        return getAuthToken() != null && authTokenHasNotExpired();
    }

    public final boolean fingerprintIsEnabled() {
        return getCurrentState() == UserAuthenticationState.TouchEnabled &&
                authTokenIsValid();
    }

    /**
     * Returns only the first cookie of the list; a null or empty list yields null.
     */
    final Cookie get04SessionCookie() {
        List<Cookie> cookies = cookieStorage.get04SessionCookie();
        return (cookies != null && cookies.size() > 0) ? cookies.get(0) : null;
    }

    public final String get04SessionToken() {
        return cookieStorage.get04SessionToken();
    }

    public final String getAnySessionToken() {
        return cookieStorage.getAnySessionToken();
    }

    public final String getAuthToken() {
        return getUserSharedPref().getString(AUTH_TOKEN_KEY, null);
    }

    final SessionCookieManager getCookieStorage() {
        return cookieStorage;
    }

    public final String getAuthTokenExpiry() {
        return getUserSharedPref().getString(AUTH_TOKEN_EXPIRY_KEY, null);
    }

    /**
     * An absent key reads as Standard's value 0, and any stored int outside 1–5 also maps to
     * Standard through get. Errors from reading the preference, such as a non-int stored under the
     * key, are rethrown unchecked as AuthenticationRuntimeException.
     */
    final UserAuthenticationState getCurrentState() {
        try {
            return UserAuthenticationState.get(getUserSharedPref().getInt(CURRENT_STATE_KEY, UserAuthenticationState.Standard.getValue()));
        } catch (Exception e) {
            throw new AuthenticationRuntimeException("Invalid variable state, caused potentially by OOM", e);
        }
    }

    public final String getDeviceID() {
        return getUserSharedPref().getString(DEVICE_ID_KEY, null);
    }

    public final String getEncodedIv() {
        return getUserSharedPref().getString(ENCODED_IV, null);
    }

    public final String getEncodedPin() {
        return getUserSharedPref().getString(ENCODED_PIN, null);
    }

    /**
     * Returns null unless both the encoded PIN and the IV are stored. Both Base64 strings are
     * decoded and passed to PinCipher, and its StringBuffer result is returned as is.
     */
    public final StringBuffer getGeneratedPin() {
        StringBuffer pin = null;
        String encodedPin = getEncodedPin();
        String encodedIV = getEncodedIv();

        if (encodedPin != null && encodedIV != null) {
            byte[] cipherTextBytes = Base64.decode(encodedPin, Base64.DEFAULT);
            byte[] ivBytes = Base64.decode(encodedIV, Base64.DEFAULT);
            pin = pinHelper.decryptPin(cipherTextBytes, ivBytes);
        }

        return pin;
    }

    public final int getPinEntryAttempts() {
        return getUserSharedPref().getInt(PIN_ENTRY_ATTEMPTS_KEY, 0);
    }

    public final int getTimesPinAuthOffered() {
        return getUserSharedPref().getInt(TIMES_PIN_OFFERED_KEY, 0);
    }

    public final int getTimesTouchAuthOffered() {
        return getUserSharedPref().getInt(TIMES_TOUCH_OFFERED_KEY, 0);
    }

    public final String getUsername() {
        return getUserSharedPref().getString(USERNAME_KEY, null);
    }

    final boolean hasUsernameCookie() {
        return cookieStorage.hasUsernameCookie();
    }

    /**
     * apply updates the in-memory preferences at once, so the next read already sees the
     * incremented count even before the disk write finishes.
     */
    public final void incrementTimesPinOffered() {
        setTimesPinOffered(getTimesPinAuthOffered() + 1);
    }

    public final void incrementTimesTouchOffered() {
        setTimesTouchOffered(getTimesTouchAuthOffered() + 1);
    }

    /**
     * When the context is null the field keeps its previous value, so later accesses call init
     * again.
     */
    public final void init() {
        Context context = AuthenticationManager.get().getApplicationContext();

        if (context != null) {
            userSharedPref = context.getSharedPreferences(SHARED_PREFS_AUTH_NAME, Context.MODE_PRIVATE);
        }
    }

    public final boolean isAlternativeToken() {
        return getUserSharedPref().getBoolean(IS_ALTERNATIVE_TOKEN_KEY, false);
    }

    public final boolean isKeepMeLoggedInEnabled() {
        return getCurrentState() == UserAuthenticationState.KMLEnabled &&
                authTokenIsValid();
    }

    public final boolean passcodeIsEnabled() {
        return getCurrentState() == UserAuthenticationState.PinEnabled &&
                authTokenIsValid();
    }

    public final void remove04SessionCookies() {
        cookieStorage.remove04SessionCookies();
    }

    /**
     * commit writes synchronously. clear removes every key in the file, including username, device
     * ID and the offer counters, not only token data.
     */
    @SuppressLint("ApplySharedPref")
    public final void removeAllAuthCookies() {
        cookieStorage.removeAllAuthCookies();

        getUserSharedPref()
                .edit()
                .clear()
                .commit();
    }

    public final void resetAlternativeAuthOfferedCount() {
        setTimesPinOffered(0);
        setTimesTouchOffered(0);
    }

    /**
     * Resets keys one at a time rather than clearing the file, so the stored username is kept. The
     * state returns to Standard and the AAAT cookie is dropped. A null passed to putString removes
     * that key, so the string getters then return null.
     */
    public final void resetAuthenticationData() {
        setDeviceID(null);
        setAuthToken(null);
        setAuthTokenExpiry(null);
        setAlternativeToken(false);
        setPinEntryAttempts(0);
        setEncodedPin(null);
        setEncodedIv(null);
        setTimesPinOffered(0);
        setTimesTouchOffered(0);
        setCurrentState(UserAuthenticationState.Standard);
        removeAAATCookie();
    }

    public final void setAlternativeToken(boolean isAlternative) {
        getUserSharedPref().edit()
                .putBoolean(IS_ALTERNATIVE_TOKEN_KEY, isAlternative)
                .apply();
    }

    public final void setAuthToken(String authToken) {
        getUserSharedPref().edit()
                .putString(AUTH_TOKEN_KEY, authToken)
                .apply();
    }

    public final void setAuthTokenExpiry(String authTokenExpiry) {
        getUserSharedPref().edit()
                .putString(AUTH_TOKEN_EXPIRY_KEY, authTokenExpiry)
                .apply();
    }

    public final void setCurrentState(UserAuthenticationState state) {
        getUserSharedPref().edit()
                .putInt(CURRENT_STATE_KEY, state.getValue())
                .apply();
    }

    public final void setDeviceID(String deviceID) {
        getUserSharedPref().edit()
                .putString(DEVICE_ID_KEY, deviceID)
                .apply();
    }

    public final void setEncodedIv(String encodedIv) {
        getUserSharedPref().edit()
                .putString(ENCODED_IV, encodedIv)
                .apply();
    }

    public final void setEncodedPin(String encodedPin) {
        getUserSharedPref().edit()
                .putString(ENCODED_PIN, encodedPin)
                .apply();
    }

    /**
     * A non-null PIN is encrypted, then the helper's IV is read and stored beside it, so
     * getGeneratedPin can hand both back to decryptPin. A null PIN removes only the encoded PIN
     * and leaves the stored IV, after which getGeneratedPin returns null.
     */
    public final void setGeneratedPin(String pin) {
        String encodedPin = null;

        if (pin != null) {
            byte[] encryptedPin = pinHelper.encryptPin(new StringBuffer(pin));
            String encodedIV = Base64.encodeToString(pinHelper.getIv(), Base64.DEFAULT);
            encodedPin = Base64.encodeToString(encryptedPin, Base64.DEFAULT);

            setEncodedIv(encodedIV);
        }

        setEncodedPin(encodedPin);
    }

    public final void setPinEntryAttempts(int pinEntryAttempts) {
        getUserSharedPref().edit()
                .putInt(PIN_ENTRY_ATTEMPTS_KEY, pinEntryAttempts)
                .apply();
    }

    public final void setTimesPinOffered(int timesPinOffered) {
        getUserSharedPref().edit()
                .putInt(TIMES_PIN_OFFERED_KEY, timesPinOffered)
                .apply();
    }

    public final void setTimesTouchOffered(int timesTouchOffered) {
        getUserSharedPref().edit()
                .putInt(TIMES_TOUCH_OFFERED_KEY, timesTouchOffered)
                .apply();
    }

    public final void setUsername(String username) {
        getUserSharedPref().edit()
                .putString(USERNAME_KEY, username)
                .apply();
    }

    /**
     * Counts 0 to 2 pass, so PIN auth is offered at most three times when each offer goes through
     * incrementTimesPinOffered.
     */
    public final boolean shouldOfferPinAuth() {
        return getTimesPinAuthOffered() < 3;
    }

    /**
     * Counts 0 to 3 pass, one more than shouldOfferPinAuth allows, so touch auth can be offered
     * four times.
     */
    public final boolean shouldOfferTouchAuth() {
        return getTimesTouchAuthOffered() <= 3;
    }

    public final boolean shouldRememberUsername() {
        return cookieStorage.hasUsernameCookie();
    }

    /**
     * True for the stored preference alone, or for PinEnabled only while the auth token is valid;
     * PinEnabled with an expired token counts as neither.
     */
    public final boolean userPrefersPin() {
        return getCurrentState() == UserAuthenticationState.PrefersPin ||
                passcodeIsEnabled();
    }

    public final boolean userPrefersTouch() {
        return getCurrentState() == UserAuthenticationState.PrefersTouch ||
                fingerprintIsEnabled();
    }

    /**
     * Persisted by its int value, which getCurrentState reads back, so renumbering the constants
     * changes how saved state is interpreted.
     */
    public enum UserAuthenticationState {
        Standard(0), PrefersPin(1), PrefersTouch(2),
        PinEnabled(3), TouchEnabled(4), KMLEnabled(5);

        final int value;

        UserAuthenticationState(int value) {
            this.value = value;
        }

        /**
         * Any value outside 1–5, including 0, yields Standard instead of throwing.
         */
        public static UserAuthenticationState get(int variable) {
            switch (variable) {
                case 1:
                    return PrefersPin;
                case 2:
                    return PrefersTouch;
                case 3:
                    return PinEnabled;
                case 4:
                    return TouchEnabled;
                case 5:
                    return KMLEnabled;
                default:
                    return Standard;
            }
        }

        final int getValue() {
            return value;
        }
    }
}
