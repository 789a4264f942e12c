/*
 * Holds the signed-in user's profile, balances and flags in public mutable fields, with one shared
 * instance exposed statically. Session-token questions are delegated to the owned
 * UserAuthenticationData. reset clears the in-memory fields and the 04 session cookies, but leaves
 * the values UserAuthenticationData keeps in shared preferences untouched.
 */
package com.calbeza.auth.user;

public final class UserAccount {

    /**
     * Not final, so any code can replace the shared instance as well as change its fields.
     */
    public static UserAccount sharedInstance = new UserAccount();

    public boolean authenticated = false;

    /**
     * Boxed so that null can mark a balance not yet set; reset returns each of them to null.
     */
    public Double totalBalance;
    public Double bonusBalance;
    public Double withdrawableBalance;
    public Double nonWithdrawableBalance;
    public Double gamingTotalBalance;

    public String username;
    public String currencyCode;
    public String countryCode;
    public String customerID;
    public String lastLoginTime;

    public String codiceFiscale;

    public String telebetReference;

    public boolean playAllowed = true;

    public UserAuthenticationData userAuthenticationData;

    public boolean hasActiveOffers = false;

    public UserAccount() {
        userAuthenticationData = new UserAuthenticationData();
    }

    /**
     * Copies every field except userAuthenticationData; the copy keeps the new instance made by
     * its own constructor instead of sharing the source's. The String and Double fields are
     * immutable, so sharing those references does not link the two objects.
     */
    public static UserAccount clone(UserAccount userAccount) {
        UserAccount userAccountClone = new UserAccount();

        userAccountClone.authenticated = userAccount.authenticated;
        userAccountClone.username = userAccount.username;
        userAccountClone.totalBalance = userAccount.totalBalance;
        userAccountClone.bonusBalance = userAccount.bonusBalance;
        userAccountClone.withdrawableBalance = userAccount.withdrawableBalance;
        userAccountClone.nonWithdrawableBalance = userAccount.nonWithdrawableBalance;
        userAccountClone.gamingTotalBalance = userAccount.gamingTotalBalance;
        userAccountClone.currencyCode = userAccount.currencyCode;
        userAccountClone.countryCode = userAccount.countryCode;
        userAccountClone.customerID = userAccount.customerID;
        userAccountClone.lastLoginTime = userAccount.lastLoginTime;
        userAccountClone.codiceFiscale = userAccount.codiceFiscale;
        userAccountClone.telebetReference = userAccount.telebetReference;
        userAccountClone.playAllowed = userAccount.playAllowed;
        userAccountClone.hasActiveOffers = userAccount.hasActiveOffers;

        return userAccountClone;
    }

    public final String getAnySessionToken() {
        return userAuthenticationData.getAnySessionToken();
    }

    /**
     * True when the cookie manager yields at least one 04 session cookie.
     */
    public final boolean has04SessionCookie() {
        return userAuthenticationData.get04SessionCookie() != null;
    }

    public final void reset() {
        username = null;

        authenticated = false;

        totalBalance = null;
        bonusBalance = null;
        withdrawableBalance = null;
        nonWithdrawableBalance = null;
        gamingTotalBalance = null;

        currencyCode = null;
        countryCode = null;
        customerID = null;
        lastLoginTime = null;

        codiceFiscale = null;
        telebetReference = null;

        // Restores the constructor default of true rather than clearing to false.
        playAllowed = true;

        hasActiveOffers = false;

        userAuthenticationData.remove04SessionCookies();
    }
}
