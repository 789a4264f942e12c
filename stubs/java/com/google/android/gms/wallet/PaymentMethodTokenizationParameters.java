package com.google.android.gms.wallet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Pay's PaymentMethodTokenizationParameters (play-services-wallet, not served):
 * holds what the app puts in.
 */
public final class PaymentMethodTokenizationParameters {
    public int paymentMethodTokenizationType;
    public final Map<String, String> parameters = new LinkedHashMap<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final PaymentMethodTokenizationParameters params = new PaymentMethodTokenizationParameters();

        public Builder setPaymentMethodTokenizationType(int type) {
            params.paymentMethodTokenizationType = type;
            return this;
        }

        public Builder addParameter(String name, String value) {
            params.parameters.put(name, value);
            return this;
        }

        public PaymentMethodTokenizationParameters build() {
            return params;
        }
    }
}
