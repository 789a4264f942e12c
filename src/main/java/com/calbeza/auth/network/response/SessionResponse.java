/*
 * Builds a snapshot of the user's session from a reply made of up to four independent blocks: user
 * details under "UD", balances under "UB", reality-check counters under "RC" and inactivity data
 * under "IA". An "E" object with a positive "C" stops parsing before any block is read, so only
 * getError is meaningful then. Each block is optional, anything missing keeps its field default,
 * and the getters return these values without further work.
 */
package com.calbeza.auth.network.response;

import java.util.HashMap;
import java.util.Map;

import com.calbeza.auth.error.AuthError;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionResponse {

    /**
     * Both maps are null unless their block is present. When present, they always hold every key
     * filled in below, with 0 for missing values.
     */
    private Map<String, Integer> inactivityDetailsData;
    private Map<String, Integer> realityCheckData;

    private AuthError error;

    private String codiceFiscale;
    private String countryCode;
    private String currencyCode;
    private String customerID;
    private String lastLogin;
    private String secondaryAuthURL;
    private String telebetReference;
    private String username;

    private boolean authenticated = false;
    private boolean secondaryAuthRequired = false;
    private boolean notificationsActive = false;
    private boolean notificationsRequired = false;
    /**
     * playAllowed alone defaults to true, so a reply with no "UD" block, with a "UD" lacking "PA",
     * or ending in an error still reports play as allowed.
     */
    private boolean playAllowed = true;
    private boolean hasActiveOffers = false;

    /**
     * Balances stay 0.0 when "UB" is absent but become NaN when "UB" is present and a specific key
     * is missing, because optDouble falls back to NaN. Callers comparing balances must allow for
     * both.
     */
    private double bonusBalance;
    private double gamingTotalBalance;
    private double nonWithdrawableBalance;
    private double totalBalance;
    private double withdrawableBalance;

    public SessionResponse(JSONObject session) throws JSONException {

        if (session.has("E")) {

            JSONObject err = session.optJSONObject("E");
            if (err != null && err.getInt("C") > 0){

                error = AuthError.errorFromJSONError(err);
                return;
            }
        }

        if (session.has("UD")) {

            // Blocks are read with getJSONObject, so a key that is present but not an object
            // throws JSONException instead of being skipped.
            JSONObject userData = session.getJSONObject("UD");
            // Most strings use a null fallback, but CF and TB below use plain optString and so
            // read as the empty string when missing.
            username = userData.optString("UN", null);
            countryCode = userData.optString("CN", null);
            authenticated = userData.optBoolean("A", false);
            secondaryAuthRequired = userData.optBoolean("SA", false);
            secondaryAuthURL = userData.optString("SAU", null);
            customerID = userData.optString("GR", null);
            notificationsActive = userData.optBoolean("NA");
            notificationsRequired = userData.optBoolean("NR");
            lastLogin = userData.optString("LL", null);
            codiceFiscale = userData.optString("CF");
            telebetReference = userData.optString("TB");
            playAllowed = userData.optBoolean("PA", true);
            hasActiveOffers = userData.optBoolean("AO", false);
        }

        if (session.has("UB")) {

            JSONObject userBalances = session.getJSONObject("UB");
            totalBalance = userBalances.optDouble("TB");
            bonusBalance = userBalances.optDouble("BB");
            withdrawableBalance = userBalances.optDouble("WB");
            currencyCode = userBalances.optString("CC", null);
            nonWithdrawableBalance = userBalances.optDouble("NWB");
            gamingTotalBalance = userBalances.optDouble("GTB");
        }

        // Reality check values
        if (session.has("RC")) {

            // Same four counters and defaults as the continue-session reply, so {"LT":5,"TU":2}
            // gives I=0, LT=5, TU=2, LTO=0.
            JSONObject rcData = session.getJSONObject("RC");
            realityCheckData = new HashMap<String, Integer>();
            realityCheckData.put("I", rcData.optInt("I", 0));
            realityCheckData.put("LT", rcData.optInt("LT", 0));
            realityCheckData.put("TU", rcData.optInt("TU", 0));
            realityCheckData.put("LTO", rcData.optInt("LTO", 0));
        }

        // Inactivity alert values
        if (session.has("IA")) {

            // Only "TU" is copied, and any other keys in "IA" are dropped.
            JSONObject iaData = session.getJSONObject("IA");
            inactivityDetailsData = new HashMap<String, Integer>();
            inactivityDetailsData.put("TU", iaData.optInt("TU", 0));
        }
    }

    public final double getBonusBalance() {
        return bonusBalance;
    }

    public final String getCodiceFiscale() {
        return codiceFiscale;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public final String getCurrencyCode() {
        return currencyCode;
    }

    public final String getCustomerID() {
        return customerID;
    }

    public final AuthError getError() {
        return error;
    }

    public final double getGamingTotalBalance() {
        return gamingTotalBalance;
    }

    public final boolean hasActiveOffers() {
        return hasActiveOffers;
    }

    public final Map<String, Integer> getInactivityDetailsData() {
        return inactivityDetailsData;
    }

    public final String getLastLoginTime() {
        return lastLogin;
    }

    public final double getNonWithdrawableBalance() {
        return nonWithdrawableBalance;
    }

    public final Map<String, Integer> getRealityCheckData() {
        return realityCheckData;
    }

    public final String getSecondaryAuthURL() {
        return secondaryAuthURL;
    }

    public final String getTelebetReference() {
        return telebetReference;
    }

    public final double getTotalBalance() {
        return totalBalance;
    }

    public final String getUsername() {
        return username;
    }

    public final double getWithdrawableBalance() {
        return withdrawableBalance;
    }

    public final boolean isAuthenticated() {
        return authenticated;
    }

    public final boolean isNotificationsActive() {
        return notificationsActive;
    }

    public final boolean isNotificationsRequired() {
        return notificationsRequired;
    }

    public final boolean isPlayAllowed() {
        return playAllowed;
    }

    public final boolean isSecondaryAuthRequired() {
        return secondaryAuthRequired;
    }
}
