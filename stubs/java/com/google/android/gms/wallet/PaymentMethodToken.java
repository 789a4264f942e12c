package com.google.android.gms.wallet;

/**
 * Stand-in for Google Pay's PaymentMethodToken (play-services-wallet, not served); never made, as no
 * payment is ever made here.
 */
public final class PaymentMethodToken {
    private String token;

    private PaymentMethodToken() {
    }

    public String getToken() {
        return token;
    }
}
