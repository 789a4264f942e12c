package com.google.android.gms.wallet;

import java.util.ArrayList;

/**
 * Stand-in for Google Pay's IsReadyToPayRequest (play-services-wallet, not served): holds what the
 * app puts in.
 */
public final class IsReadyToPayRequest {
    public final ArrayList<Integer> allowedPaymentMethods = new ArrayList<>();
    public final ArrayList<Integer> allowedCardNetworks = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final IsReadyToPayRequest request = new IsReadyToPayRequest();

        public Builder addAllowedPaymentMethod(int method) {
            request.allowedPaymentMethods.add(method);
            return this;
        }

        public Builder addAllowedCardNetwork(int network) {
            request.allowedCardNetworks.add(network);
            return this;
        }

        public IsReadyToPayRequest build() {
            return request;
        }
    }
}
