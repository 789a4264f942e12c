/*
 * Launches the card.io scanner for a result and turns the outcome into a "CardIO_broadcast" local
 * broadcast, then finishes. The broadcast carries either a serialized CardIO_ScanDetails or
 * canceled=true. The static inProcess flag is set when a scan starts and cleared on any activity
 * result. It stops onCreate from launching a second scan while one is running, for example when
 * the activity is recreated.
 */
package com.calbeza.bet365App.cardio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

public class CardIO_Activity extends FragmentActivity {

    private static final int MY_SCAN_REQUEST_CODE = 100;
    /**
     * The field is static so its value outlives any one instance of the activity.
     */
    private static boolean inProcess = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MY_SCAN_REQUEST_CODE) {
            Intent intent = new Intent("CardIO_broadcast");
            CardIO_ScanDetails cardDetails = new CardIO_ScanDetails();
            // Null result data and data without a scan result are both reported as a cancel.
            if (data != null && data.hasExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT)){
                intent.putExtra("canceled",false);
                CreditCard scanResult = data.getParcelableExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT);
                cardDetails.setCardN(scanResult.cardNumber);

                // When card.io reports an invalid expiry, both expiry fields stay 0, and the
                // bridge then sends 0 for the month and the year.
                if (scanResult.isExpiryValid()) {
                    cardDetails.setExpiryY(scanResult.expiryYear);
                    cardDetails.setExpiryM(scanResult.expiryMonth);
                }

                cardDetails.setPostalCode(scanResult.postalCode);
                cardDetails.setCvv(scanResult.cvv);
                Bundle bundle = new Bundle();
                bundle.putSerializable(CardIO_ScanDetails.class.getName(),cardDetails);
                intent.putExtras(bundle);
            }else
                intent.putExtra("canceled", true);

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            this.finish();
        }
        // This is cleared for any request code, not only the scan request.
        inProcess = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!inProcess)
            scanCardRequested();
    }

    public void scanCardRequested() {
        inProcess = true;
        Intent scanIntent = new Intent(this, CardIOActivity.class);
        // The scan requires an expiry date but asks for no CVV or postal code, and the card.io
        // logo is hidden.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        this.startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }
}
