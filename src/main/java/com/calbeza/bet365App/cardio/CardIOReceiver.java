/*
 * Passes one scan-result broadcast on to its listener and then tells the listener to clean up.
 */
package com.calbeza.bet365App.cardio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class CardIOReceiver extends BroadcastReceiver {

    private CardIOListener listener;

    public CardIOReceiver(CardIOListener callbackListener){
        listener = callbackListener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing "canceled" extra counts as not canceled. Only then are the details read from
        // the bundle, keyed by the details class name. onDestroy runs in both cases.
        if (!intent.getBooleanExtra("canceled",false)) {
            Bundle extras = intent.getExtras();
            CardIO_ScanDetails details = (CardIO_ScanDetails) extras.getSerializable(CardIO_ScanDetails.class.getName());
            listener.sendScannedCardDetails(details);
        }
        listener.onDestroy();
    }
}
