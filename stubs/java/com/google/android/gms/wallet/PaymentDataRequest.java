package com.google.android.gms.wallet;

import java.util.Collection;

/**
 * Stand-in for Google Pay's PaymentDataRequest (play-services-wallet, not served). The stand-in
 * PaymentsClient never pays, so nothing reads what the app sets: the builder keeps none of it.
 */
public final class PaymentDataRequest {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setPhoneNumberRequired(boolean required) {
            return this;
        }

        public Builder setEmailRequired(boolean required) {
            return this;
        }

        public Builder setShippingAddressRequired(boolean required) {
            return this;
        }

        public Builder setTransactionInfo(TransactionInfo transactionInfo) {
            return this;
        }

        public Builder addAllowedPaymentMethods(Collection<Integer> methods) {
            return this;
        }

        public Builder setCardRequirements(CardRequirements cardRequirements) {
            return this;
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            return this;
        }

        public Builder setUiRequired(boolean required) {
            return this;
        }

        public PaymentDataRequest build() {
            return new PaymentDataRequest();
        }
    }
}
