package com.google.android.gms.wallet;

import android.content.Intent;

/**
 * Stand-in for Google Pay's PaymentData (play-services-wallet, not served). No payment is ever made
 * here, so no result carries payment data: getFromIntent always answers null.
 */
public final class PaymentData {
    private PaymentMethodToken paymentMethodToken;

    private PaymentData() {
    }

    public static PaymentData getFromIntent(Intent data) {
        return null;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }
}
