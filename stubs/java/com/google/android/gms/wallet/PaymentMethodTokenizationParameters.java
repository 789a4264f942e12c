package com.google.android.gms.wallet;

/**
 * Stand-in for Google Pay's PaymentMethodTokenizationParameters (play-services-wallet, not served).
 * The stand-in PaymentsClient never pays, so nothing reads what the app sets: the builder keeps none
 * of it.
 */
public final class PaymentMethodTokenizationParameters {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setPaymentMethodTokenizationType(int type) {
            return this;
        }

        public Builder addParameter(String name, String value) {
            return this;
        }

        public PaymentMethodTokenizationParameters build() {
            return new PaymentMethodTokenizationParameters();
        }
    }
}
