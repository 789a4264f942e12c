/*
 * Copies a session response into the shared UserAccount and reports one outcome to the listener.
 * For an authenticated session it first forwards reality-check and inactivity data to whichever
 * optional managers exist. It then overwrites the account fields and resets the account when the
 * session is not authenticated. Finally it reports, in priority order, a notifications-required
 * error, a KYC secondary-auth error carrying the URL, or success. The account fields are written
 * on every path, including error paths.
 */
package com.calbeza.auth.network.handlers;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.network.response.SessionResponse;
import com.calbeza.auth.session.InactivityManager;
import com.calbeza.auth.session.RealityCheckManager;
import com.calbeza.auth.user.UserAccount;

import java.util.Map;

public final class SessionResponseHandler {

    public interface SessionResponseListener {
        void sessionResponseHandlerCompleted();
        void sessionResponseHandlerCompletedWithError(AuthError authError);
    }

    /**
     * Either manager may be null; handleResponse then skips forwarding that manager's data.
     */
    private RealityCheckManager realityChecksManager;
    private InactivityManager inactivityAlertsManager;
    private final UserAccount user;

    public SessionResponseHandler(UserAccount user, RealityCheckManager realityChecksManager, InactivityManager inactivityAlertsManager) {
        this.realityChecksManager = realityChecksManager;
        this.inactivityAlertsManager = inactivityAlertsManager;
        this.user = user;
    }

    public final void handleResponse(SessionResponse sessionResponse, SessionResponseListener listener){

        // The managers and their data may be null
        if (sessionResponse.isAuthenticated()) {
            // Data is forwarded only when both the map and its manager are non-null, and never for
            // an unauthenticated session.
            Map<String, Integer> checkData = sessionResponse.getRealityCheckData();

            if (checkData != null && realityChecksManager != null) {
                realityChecksManager.setRealityCheckData(checkData);
            }

            Map<String, Integer> inactivityData = sessionResponse.getInactivityDetailsData();
            if (inactivityData != null && inactivityAlertsManager != null) {
                inactivityAlertsManager.updateInactivityAlertData(inactivityData);
            }
        }


        // Every field is overwritten unconditionally from the response, so values from an earlier
        // session do not survive.
        user.username = sessionResponse.getUsername();
        user.authenticated = sessionResponse.isAuthenticated();
        user.totalBalance = sessionResponse.getTotalBalance();
        user.bonusBalance = sessionResponse.getBonusBalance();
        user.withdrawableBalance = sessionResponse.getWithdrawableBalance();
        user.nonWithdrawableBalance = sessionResponse.getNonWithdrawableBalance();
        user.gamingTotalBalance = sessionResponse.getGamingTotalBalance();
        user.currencyCode = sessionResponse.getCurrencyCode();
        user.countryCode = sessionResponse.getCountryCode();
        user.customerID = sessionResponse.getCustomerID();
        user.lastLoginTime = sessionResponse.getLastLoginTime();
        user.codiceFiscale = sessionResponse.getCodiceFiscale();
        user.telebetReference = sessionResponse.getTelebetReference();
        // Notifications inactive gives true whatever isPlayAllowed says; notifications active with
        // play not allowed gives false.
        user.playAllowed = (!sessionResponse.isNotificationsActive()||sessionResponse.isPlayAllowed());
        user.hasActiveOffers = sessionResponse.hasActiveOffers();

        // The reset runs after the copy, so an unauthenticated response first writes its values
        // and then lets reset have the last word.
        if (!user.authenticated) {
            user.reset();
        }

        // Handle notifications required response
        if (sessionResponse.isNotificationsActive() && sessionResponse.isNotificationsRequired()) {
            listener.sessionResponseHandlerCompletedWithError(AuthError.notificationsRequired());
            return;
        }

        String secondaryAuthKYCURL = sessionResponse.getSecondaryAuthURL();
        // Both the URL and the flag are required; a URL without the flag, or the flag without a
        // URL, completes successfully.
        if (secondaryAuthKYCURL != null && sessionResponse.isSecondaryAuthRequired()) {
            //should fail with KYC error, so the user can complete the task
            listener.sessionResponseHandlerCompletedWithError(AuthError.KYCSecondaryAuthRequiredError(secondaryAuthKYCURL));
            return;
        }

        //otherwise the session response completes successfully
        listener.sessionResponseHandlerCompleted();
    }

}
