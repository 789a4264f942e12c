/*
 * Asks the server whether a two-letter country code is allowed and reports the boolean R to an
 * optional listener. Three cases are broadcast locally as an apiError intent holding an AppError,
 * and the listener is not called for them: a response whose E object has a positive code C, a
 * network failure and a parse failure. On success, a non-empty PD value is stored as the
 * performant domain on UserLocationData before the listener is notified.
 */
package com.calbeza.bet365App.requests;

import android.content.Intent;

import com.calbeza.bet365App.CrashHandler;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.model.userlocation.UserLocationData;
import com.calbeza.net.api.ICommand;
import com.calbeza.sharedresources.error.AppError;
import com.calbeza.sharedresources.error.AppErrorCode;

import java.util.Locale;

import org.json.JSONObject;

public class GTCountryPermittedRequest extends CmdGetRequest {
    private CountryCodeListener listener;
    protected String iso2CountryCode;

    public GTCountryPermittedRequest(String iso2countryCode) {
        this.iso2CountryCode = iso2countryCode;
    }

    @Override
    public String getUrl() {
        return String.format(
                Locale.US,
                AppUrls.getCompletedUrl("/Country/Allowed?iso2Code=%s"),
                iso2CountryCode
        );
    }

    @Override
    public void onFinished(ICommand command) {
        if (command.getStatus() == ICommand.CommandStatus.kSuccess) {
            String result = command.getResult();

            try {
                JSONObject responseBody = new JSONObject(result);

                // An E entry that is not an object, or has a code of zero or less, is ignored and
                // parsing goes on to R.
                if (responseBody.has("E")) {
                    JSONObject error = responseBody.optJSONObject("E");
                    if (error != null) {
                        int errorCode = error.getInt("C");
                        if (errorCode > 0) {
                            String errorDescription = error.getString("D");

                            AppErrorCode appErrorCode = AppErrorCode.get(errorCode);

                            // The report comes from a fresh Throwable, so it records this call
                            // site rather than any caught exception.
                            AppError appError = new AppError(appErrorCode, errorDescription, CrashHandler.getErrorReport(new Throwable()).toString());

                            android.support.v4.content.LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).sendBroadcast(new Intent("apiError").putExtra("Error", appError));
                            return;
                        }
                    }
                }


                // R is required. A missing or non-boolean R throws, and the catch below turns that
                // into a SYSTEM_ERROR broadcast.
                boolean isAllowed = responseBody.getBoolean("R");
                if (responseBody.has("PD")) {
                    String performantDomain = responseBody.getString("PD");
                    if (!performantDomain.isEmpty()) {
                        UserLocationData.getInstance().setPerformantDomain(performantDomain);
                    }
                }
                if (listener != null) {
                    listener.countryCodeResult(isAllowed);
                }
            }
            catch (Exception err) {
                // Catching Exception means runtime errors raised by the listener inside the try
                // also end up as this broadcast.
                AppError appError = new AppError(AppErrorCode.SYSTEM_ERROR, "network error", err.getMessage());

                android.support.v4.content.LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).sendBroadcast(new Intent("apiError").putExtra("Error", appError));
            }
        }
        else {
            AppError appError = new AppError(AppErrorCode.SYSTEM_ERROR, "network error", "");

            android.support.v4.content.LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).sendBroadcast(new Intent("apiError").putExtra("Error", appError));
        }
    }

    public void setListener(CountryCodeListener listener) {
        this.listener = listener;
    }
}
