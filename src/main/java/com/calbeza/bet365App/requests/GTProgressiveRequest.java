/*
 * Polls jackpot amounts for the device locale's currency code and gives the listener a map from
 * each key of the Amounts object to its numeric value. A positive error code in E is broadcast as
 * an apiError intent and also reported as jackpotRequestFailed. JSON errors and a non-success
 * command status report failure without a broadcast. The listener may be null, in which case
 * results are dropped.
 */
package com.calbeza.bet365App.requests;

import android.content.Intent;

import com.calbeza.bet365App.CrashHandler;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.net.api.ICommand;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.error.AppError;
import com.calbeza.sharedresources.error.AppErrorCode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GTProgressiveRequest extends CmdGetRequest {

    private final ProgressiveRequestListener listener;

    /**
     * JSON keys for the success flag and the amounts object.
     */
    private static final String JackpotSuccess = "Success";
    private static final String JackpotAmounts = "Amounts";

    public interface ProgressiveRequestListener {
        void jackpotRequestFailed();
        void jackpotRequestSuccess(Map<String, Double> jackpotsData);
    }

    public GTProgressiveRequest(ProgressiveRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return String.format(
                Locale.US,
                AppUrls.getCompletedUrl("/Jackpots/Poll/?currencyCode=%s"),
                Utils.get().getLocaleCurrencyCode()
        );
    }

    @Override
    public void onFinished(ICommand command) {
        if (command.getStatus() == ICommand.CommandStatus.kSuccess) {
            String result = command.getResult();

            try {
                JSONObject responseBody = new JSONObject(result);

                // An E that is not an object, or has a code of zero or less, is ignored and
                // parsing goes on to Success.
                if (responseBody.has("E")) {
                    JSONObject error = responseBody.optJSONObject("E");
                    if (error != null) {
                        int errorCode = error.getInt("C");
                        if (errorCode > 0) {
                            String errorDescription = error.getString("D");

                            AppErrorCode appErrorCode = AppErrorCode.get(errorCode);

                            // The report is taken from a new Throwable at this point, not from a
                            // caught exception.
                            AppError appError = new AppError(appErrorCode, errorDescription, CrashHandler.getErrorReport(new Throwable()).toString());

                            android.support.v4.content.LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).sendBroadcast(new Intent("apiError").putExtra("Error", appError));

                            if (listener != null) {
                                listener.jackpotRequestFailed();
                            }
                            return;
                        }
                    }
                }

                // When Success is false, neither callback runs, so the listener hears nothing for
                // that poll.
                boolean success = responseBody.getBoolean(JackpotSuccess);

                if (success) {
                    Map<String, Double> jackpotsData = new HashMap<>();
                    // For example, Amounts {"a":1.5} gives a map with a=1.5. A value getDouble
                    // cannot read throws and leads to the failure callback, and any amounts
                    // already put into the map are discarded.
                    JSONObject amounts = responseBody.getJSONObject(JackpotAmounts);
                    Iterator<String> keys = amounts.keys();

                    while(keys.hasNext()) {
                        String key = keys.next();
                        jackpotsData.put(key, amounts.getDouble(key));
                    }

                    if (listener != null) {
                        listener.jackpotRequestSuccess(jackpotsData);
                    }
                }

            } catch (JSONException error) {
                if (listener != null) {
                    listener.jackpotRequestFailed();
                }

            }

        } else {
            if (listener != null) {
                listener.jackpotRequestFailed();
            }
        }
    }
}
