package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Google Pay's PaymentDataRequest (play-services-wallet, not served): holds what the
 * app puts in.
 */
public final class PaymentDataRequest {
    public boolean phoneNumberRequired;
    public boolean emailRequired;
    public boolean shippingAddressRequired;
    public boolean uiRequired;
    public TransactionInfo transactionInfo;
    public CardRequirements cardRequirements;
    public PaymentMethodTokenizationParameters paymentMethodTokenizationParameters;
    public final ArrayList<Integer> allowedPaymentMethods = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final PaymentDataRequest request = new PaymentDataRequest();

        public Builder setPhoneNumberRequired(boolean required) {
            request.phoneNumberRequired = required;
            return this;
        }

        public Builder setEmailRequired(boolean required) {
            request.emailRequired = required;
            return this;
        }

        public Builder setShippingAddressRequired(boolean required) {
            request.shippingAddressRequired = required;
            return this;
        }

        public Builder setTransactionInfo(TransactionInfo transactionInfo) {
            request.transactionInfo = transactionInfo;
            return this;
        }

        public Builder addAllowedPaymentMethods(Collection<Integer> methods) {
            request.allowedPaymentMethods.addAll(methods);
            return this;
        }

        public Builder setCardRequirements(CardRequirements cardRequirements) {
            request.cardRequirements = cardRequirements;
            return this;
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            request.paymentMethodTokenizationParameters = parameters;
            return this;
        }

        public Builder setUiRequired(boolean required) {
            request.uiRequired = required;
            return this;
        }

        public PaymentDataRequest build() {
            return request;
        }
    }
}
