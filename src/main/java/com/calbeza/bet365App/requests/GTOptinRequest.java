/*
 * Opts the user into an offer by POSTing a URL-encoded offerId form parameter, then maps the
 * server's Status string onto GTOptinRequestStatus and hands the result to the listener. On
 * success the listener gets the mapped status. When the command fails it gets
 * UserHasTriedToOptInButSomethingUnexpectedWentWrong. Unparseable JSON, a missing Status or an
 * unknown value all fall back to None.
 */
package com.calbeza.bet365App.requests;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.net.api.ICommand;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GTOptinRequest extends CmdPostRequest {
    protected OptinRequestListener listener;
    protected String offerId;
    protected String params;

    /**
     * Each constant's text equals its name, and toString returns that text. These strings are the
     * Status values matched in onFinished, so adding a value needs both a constant and a switch
     * case.
     */
    public enum GTOptinRequestStatus {
        None("None"),
        UserIsNotCurrentlyLoggedIn("UserIsNotCurrentlyLoggedIn"),
        UserIsLoggedInAndCanAttemptToOptInNow("UserIsLoggedInAndCanAttemptToOptInNow"),
        UserHasJustSuccessfullyOptedIn("UserHasJustSuccessfullyOptedIn"),
        UserHasTriedToOptInButWasAlreadyOptedInToThisOffer("UserHasTriedToOptInButWasAlreadyOptedInToThisOffer"),
        UserHasTriedToLogInToOptInButAuthenticationFailed("UserHasTriedToLogInToOptInButAuthenticationFailed"),
        UserHasTriedToOptInButSomethingUnexpectedWentWrong("UserHasTriedToOptInButSomethingUnexpectedWentWrong"),
        OfferIsNotAvailable("OfferIsNotAvailable");


        private final String text;

        GTOptinRequestStatus(String text) {
            this.text = text;
        }

        @Override
        public final String toString() {
            return text;
        }
    }

    public interface OptinRequestListener {
        /**
         * Called from onFinished with one status for each finished command.
         */
        void OptinRequestComplete(GTOptinRequestStatus status);
    }

    public GTOptinRequest(String offerId, OptinRequestListener listener) {
        this.offerId = offerId;
        this.listener = listener;
    }

    @Override
    String getParams() {
        String encodedId = null;

        // If encoding fails, the error is logged and encodedId stays null, so the body becomes
        // offerId=null.
        try {
            encodedId = URLEncoder.encode(offerId, StandardCharsets.UTF_8.name());
        } catch(UnsupportedEncodingException error) {
            GTGamingApplication.getLogger().log(Logger.Severity.ERROR, "UTF-8 unsupported encoding exception", error);
        }

        // The result is also kept in params and is rebuilt on every call; for example, offerId "a
        // b" gives offerId=a+b.
        params = String.format(Locale.US, "offerId=%s", encodedId);

        return params;
    }


    @Override
    String getUrl() {
        return AppUrls.getCompletedUrl("/Optin/Optin");
    }

    @Override
    public void onFinished(ICommand command) {
        GTOptinRequestStatus returnValue = GTOptinRequestStatus.None;

        if (command.getStatus() == ICommand.CommandStatus.kSuccess) {
            String result = command.getResult();

            // Starting at None means a parse failure or a missing Status key falls through to the
            // None case.
            String status = "None";

            try {
                JSONObject responseBody = new JSONObject(result);
                status = responseBody.getString("Status");
            } catch (JSONException error) {
                //do nothing
            }

            // A value that matches no case leaves returnValue at its initial None.
            switch (status) {
                case "None":
                    returnValue = GTOptinRequestStatus.None;
                    break;
                case "UserIsNotCurrentlyLoggedIn":
                    returnValue = GTOptinRequestStatus.UserIsNotCurrentlyLoggedIn;
                    break;
                case "UserIsLoggedInAndCanAttemptToOptInNow":
                    returnValue = GTOptinRequestStatus.UserIsLoggedInAndCanAttemptToOptInNow;
                    break;
                case "UserHasJustSuccessfullyOptedIn":
                    returnValue = GTOptinRequestStatus.UserHasJustSuccessfullyOptedIn;
                    break;
                case "UserHasTriedToOptInButWasAlreadyOptedInToThisOffer":
                    returnValue = GTOptinRequestStatus.UserHasTriedToOptInButWasAlreadyOptedInToThisOffer;
                    break;
                case "UserHasTriedToLogInToOptInButAuthenticationFailed":
                    returnValue = GTOptinRequestStatus.UserHasTriedToLogInToOptInButAuthenticationFailed;
                    break;
                case "UserHasTriedToOptInButSomethingUnexpectedWentWrong":
                    returnValue = GTOptinRequestStatus.UserHasTriedToOptInButSomethingUnexpectedWentWrong;
                    break;
                case "OfferIsNotAvailable":
                    returnValue = GTOptinRequestStatus.OfferIsNotAvailable;
                    break;
            }

            listener.OptinRequestComplete(returnValue);
        } else {
            // A failed command is reported with the unexpected-error status, which differs from
            // the None used for unreadable successful replies.
            returnValue = GTOptinRequestStatus.UserHasTriedToOptInButSomethingUnexpectedWentWrong;
            listener.OptinRequestComplete(returnValue);
        }
    }

}
