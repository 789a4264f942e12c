package com.calbeza.auth.interfaces;

import com.calbeza.auth.SessionDelegate;
import com.calbeza.auth.callbacks.Completion;

import java.util.Locale;

/**
 * Per-product settings read by the auth library. It also extends SessionDelegate, so one object
 * fills both roles.
 */
public interface ProductConfig extends SessionDelegate {
    /**
     * The result comes back through the Completion delegate, not as a return value.
     */
    void loadNotificationsUrl(String countryCode, Completion delegate);

    // Whether to perform inactivity alerts logic
    boolean supportsInactivityMode();

    // Whether to perform reality checks logic
    boolean supportsRealityChecks();

    // Whether authentication methods should be requested
    boolean getShouldRequestAuthMethods();

    boolean supportsExternalWebViewHandling();

    void dismissExternalNotifications();

    boolean supportsFullKYC();

    // Product specific URLs
    String getBaseCSPURL();
    String getBaseMembersURL();
    String getBaseHelpURL();
    String getCompleteMembersURL(String customEndPoint);
    String getCompleteHelpURL(String customEndPoint);

    // Global app properties
    String getProductID();
    String getPlatformID();
    String getCountryCode();
    String getProductLoginType();
    Locale getEnforcedLocale();
}
