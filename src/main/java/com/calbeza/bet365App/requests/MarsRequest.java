/*
 * Fetches app and web links for an offer from the mobile site and posts them through postSticky as
 * a PlayerDetails event. Either link may be absent, in which case it is passed as null. A parse
 * error is broadcast as an apiError intent, while a non-success command status produces nothing.
 */
package com.calbeza.bet365App.requests;

import android.content.Intent;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365App.model.entities.AppWebUrls;
import com.calbeza.net.api.ICommand;
import com.calbeza.sharedresources.error.AppError;
import com.calbeza.sharedresources.error.AppErrorCode;
import com.calbeza.sharedresources.eventbus.EventBusManager;

import org.json.JSONObject;

public class MarsRequest extends CmdGetRequest {
    final String offerId;

    public MarsRequest(String offerId) {
        this.offerId = offerId;
    }

    @Override
    String getUrl() {
        // The offer id is appended to the path as is, without encoding; for example, id 12 gives
        // the mobile URL followed by /mem/mars/12.
        return AppUrls.getMobileUrl() + "/mem/mars/" + this.offerId;
    }

    @Override
    public void onFinished(ICommand command) {
        if (command.getStatus() == ICommand.CommandStatus.kSuccess) {
            String result = command.getResult();

            try {
                JSONObject resultObj = new JSONObject(result);

                String appUrl = null;
                // Pairing has with getString leaves a missing key as null instead of throwing.
                if (resultObj.has("appurl")) {
                    appUrl = resultObj.getString("appurl");
                }

                String webUrl = null;
                if (resultObj.has("weburl")) {
                    webUrl = resultObj.getString("weburl");
                }

                AppWebUrls appWebUrls = new AppWebUrls(appUrl, webUrl);
                EventBusManager.get().postSticky(new GameEvents.PlayerDetails(appWebUrls));
            } catch (Exception err) {
                AppError appError = new AppError(AppErrorCode.SYSTEM_ERROR, "network error", err.getMessage());

                android.support.v4.content.LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).sendBroadcast(new Intent("apiError").putExtra("Error", appError));
            }

        }
    }
}
