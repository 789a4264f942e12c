/*
 * Keeps location and country-check state in a private SharedPreferences file, reached through a
 * lazily created singleton, and serves the stored domain to PerformantDomainProvider callers.
 * Every write uses commit, so each change reaches storage synchronously before the call returns.
 * The preferences must be initialised through getInstance before any other method runs, because
 * each method reads or edits userData.
 */
package com.calbeza.bet365App.model.userlocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.sharedresources.Utils;

import java.util.concurrent.TimeUnit;

public final class UserLocationData implements PerformantDomainProvider {

    //===================================================================================
    // Class variables
    //===================================================================================

    private static UserLocationData instance = null;

    /**
     * Sentinel for an unknown country code, used by LocationFinder; getSavedLocationISO2Code uses
     * the same literal as its default.
     */
    public static String CSP_FORMATTED_NULL = "(null)";

    //===================================================================================
    // Variables
    //===================================================================================

    protected SharedPreferences userData = null;

    //===================================================================================
    // Class methods
    //===================================================================================

    public static UserLocationData getInstance(){
        // Creates the instance on first use and initialises it with GTGamingApplication's context;
        // an instance given to setInstance is returned as it is.
        if(instance == null)
        {
            instance = new UserLocationData();
            instance.init(GTGamingApplication.getContext());
        }
        return instance;
    }

    public static void setInstance(UserLocationData instance) {
        UserLocationData.instance = instance;
    }

    //===================================================================================
    // Private methods
    //===================================================================================

    private UserLocationData(){}

    //===================================================================================
    // Instance methods
    //===================================================================================

    @SuppressLint("CommitPrefEdits")
    public void clearCountryChecked(){
        // Removes both keys that hasCountryBeenChecked requires, each in its own commit.
        userData.edit().remove("countryChecked").commit();
        userData.edit().remove("performantDomain").commit();
    }

    @SuppressLint("CommitPrefEdits")
    public void clearLocationPermitted(){
        userData.edit().remove("locationPermitted").commit();
    }

    @SuppressLint("CommitPrefEdits")
    public void clearUserDefaults() {
        userData.edit().clear().commit();
    }

    @Override
    public String getPerformantDomain(){
        // The fallback applies both when the key is missing and when an empty string was stored.
        String domain = userData.getString("performantDomain", "default-domain.example");
        if(domain.isEmpty()){
            domain = "default-domain.example";
        }
        return domain;
    }

    public String getSavedLocationISO2Code(){
        return userData.getString("locationISO2Code", "(null)");
    }
    /**
     * An authenticated UserAccount's country code takes precedence over the saved ISO2 code, which
     * defaults to "(null)".
     */
    public String getUserLocation() {
        UserAccount userAccount = UserAccount.sharedInstance;
        if(userAccount.authenticated) {
            return(userAccount.countryCode);
        }
        return getSavedLocationISO2Code();
    }

    /**
     * True only after both saveCountryChecked and setPerformantDomain have run since the last
     * clear, because each one writes one of the two keys.
     */
    public boolean hasCountryBeenChecked(){
        return userData.contains("countryChecked") && userData.contains("performantDomain");
    }

    void init(Context c) {
        userData = c.getSharedPreferences("userLocationData", Context.MODE_PRIVATE);
    }

    /**
     * Fresh means less than one whole day since setFreshContentObtainedDateTime. The millisecond
     * duration is truncated to days, so 23 hours gives 0 and counts as fresh, while 25 hours gives
     * 1. No stored time counts as stale.
     */
    public boolean isContentFresh(){
        String val = userData.getString("CONTENT_CHECK_DATE_TIME", null);
        if(val != null) {
            return TimeUnit.DAYS.convert(Utils.getDurationFromNow(val), TimeUnit.MILLISECONDS) < 1;
        }
        return false;
    }

    public boolean isLocationPermitted(){
        return userData.getBoolean("locationPermitted",false);
    }

    @SuppressLint("CommitPrefEdits")
    public void saveCountryChecked(){
        userData.edit().putBoolean("countryChecked", true).commit();
    }

    public void setFreshContentObtainedDateTime() {
        userData.edit().putString("CONTENT_CHECK_DATE_TIME",  Utils.getCurrentDateTime()).commit();
    }

    @SuppressLint("CommitPrefEdits")
    public void setLocationISO2Code(String locationISO2Code){
        userData.edit().putString("locationISO2Code", locationISO2Code).commit();
    }

    @SuppressLint("CommitPrefEdits")
    public void setLocationPermitted(){
        userData.edit().putBoolean("locationPermitted", true).commit();
    }

    @SuppressLint("CommitPrefEdits")
    public void setPerformantDomain(String domain){
        // Null or empty input is stored as the fallback domain, so this setter never writes an
        // empty value.
        if(domain == null || domain.isEmpty()){
            domain = "default-domain.example";
        }
        userData.edit().putString("performantDomain", domain).commit();
    }
}
