package com.google.android.gms.wallet;

/**
 * Stand-in for Google Pay's IsReadyToPayRequest (play-services-wallet, not served). The stand-in
 * PaymentsClient is never ready, so nothing reads what the app sets: the builder keeps none of it.
 */
public final class IsReadyToPayRequest {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder addAllowedPaymentMethod(int method) {
            return this;
        }

        public Builder addAllowedCardNetwork(int network) {
            return this;
        }

        public IsReadyToPayRequest build() {
            return new IsReadyToPayRequest();
        }
    }
}
