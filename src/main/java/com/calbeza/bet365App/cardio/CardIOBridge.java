/*
 * Answers card-scan requests from a WebView page. A URL of the custom scheme either asks whether
 * the device has a camera, and gets true or false back through a JavaScript handler, or starts a
 * scan. A scan registers this bridge's receiver for "CardIO_broadcast" and opens the scan
 * activity. The receiver later calls sendScannedCardDetails to push the card fields into the page,
 * then calls onDestroy to unregister.
 */
package com.calbeza.bet365App.cardio;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

public final class CardIOBridge implements CardIOListener {

    private String url;
    private WebView webView;
    private CardIOReceiver mCardIOReceiver;
    private Activity parentActivity;

    public CardIOBridge(Activity callingActivity, WebView controller, String URL) {
        webView = controller;
        url = URL;
        parentActivity = callingActivity;
        // One receiver is made per bridge, but it only listens once handle() registers it for a
        // scan.
        setBroadcastReceiver(new CardIOReceiver(CardIOBridge.this));
    }

    private WebView getWebView() {
        return webView;
    }

    private void queryScanCardSupported() {
        // A null activity and a null package manager both lead to a false reply, the same as a
        // device with no camera.
        if (parentActivity != null && parentActivity.getPackageManager() != null) {
            if (parentActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                sendScanCardSupportedResponse(true);
            } else {
                sendScanCardSupportedResponse(false);
            }
        } else {
            sendScanCardSupportedResponse(false);
        }
    }

    private void sendScanCardSupportedResponse(boolean CardScanSupported) {
        // The boolean is concatenated as a literal, so a device with a camera gives
        // "javascript:CardScanManager.CardIOSupportedResponseHandler(true);".
        String CardScanSupportedResult = "javascript:CardScanManager.CardIOSupportedResponseHandler(" + CardScanSupported + ");";
        getWebView().evaluateJavascript(CardScanSupportedResult, null);
    }

    /**
     * Returns true only for the two recognised URLs, matched without regard to case. Any other URL
     * returns false and triggers no action.
     */
    public final boolean handle() {
        boolean handled = true;

        if (url.equalsIgnoreCase("bet365://queryScanCardSupported")) {
            queryScanCardSupported();
        }else if(url.equalsIgnoreCase("bet365://scanCard")){
            // The receiver is registered before the activity starts, so it is already listening
            // when the result broadcast is sent.
            LocalBroadcastManager.getInstance(parentActivity).registerReceiver(mCardIOReceiver, new IntentFilter("CardIO_broadcast"));
            Intent intent = new Intent(parentActivity,CardIO_Activity.class);
            parentActivity.startActivity(intent);
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public final void onDestroy () {
        // Undoes the registration made in handle().
        LocalBroadcastManager.getInstance(parentActivity).unregisterReceiver(mCardIOReceiver);
        try {
            this.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public final void sendScannedCardDetails(CardIO_ScanDetails scanDetails) {
        String fName;
        String issueNumber;
        // A missing first name is sent as an empty quoted JavaScript string.
        if(scanDetails.getFName()!=null)
            fName = "'"+scanDetails.getFName()+"'";
        else
            fName = "''";

        // An issue number of 0 counts as absent and is sent as ''.
        if(scanDetails.getIssueN()!=0)
            issueNumber = String.valueOf(scanDetails.getIssueN());
        else
            issueNumber = "''";

        // Only the card number and first name are quoted, while the month and year values go in as
        // bare numbers. With no first name, start date or issue number set, this builds
        // ScanCardResponseHandler('<number>', '', 0, 0, <month>, <year>, '').
        String CardScanSupportedResult = "CardScanManager.ScanCardResponseHandler('"+scanDetails.getCardN()+"', "
                                         +fName+", "+scanDetails.getStartM()+", "+scanDetails.getStartY()
                                         +", "+scanDetails.getExpiryM()+", "+scanDetails.getExpiryY()
                                         +", "+issueNumber+");";
        getWebView().evaluateJavascript(CardScanSupportedResult, null);
    }

    protected final void setBroadcastReceiver(CardIOReceiver broadcastReceiver) {
        this.mCardIOReceiver = broadcastReceiver;
    }
}
