package com.google.android.gms.wallet;

import java.util.Collection;

/**
 * Stand-in for Google Pay's CardRequirements (play-services-wallet, not served). The stand-in
 * PaymentsClient never pays, so nothing reads what the app sets: the builder keeps none of it.
 */
public final class CardRequirements {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder addAllowedCardNetworks(Collection<Integer> networks) {
            return this;
        }

        public Builder setAllowPrepaidCards(boolean allow) {
            return this;
        }

        public Builder setBillingAddressRequired(boolean required) {
            return this;
        }

        public Builder setBillingAddressFormat(int format) {
            return this;
        }

        public CardRequirements build() {
            return new CardRequirements();
        }
    }
}
