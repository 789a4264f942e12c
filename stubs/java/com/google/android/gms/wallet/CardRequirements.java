package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Google Pay's CardRequirements (play-services-wallet, not served): holds what the app
 * puts in.
 */
public final class CardRequirements {
    public final ArrayList<Integer> allowedCardNetworks = new ArrayList<>();
    public boolean allowPrepaidCards;
    public boolean billingAddressRequired;
    public int billingAddressFormat;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final CardRequirements requirements = new CardRequirements();

        public Builder addAllowedCardNetworks(Collection<Integer> networks) {
            requirements.allowedCardNetworks.addAll(networks);
            return this;
        }

        public Builder setAllowPrepaidCards(boolean allow) {
            requirements.allowPrepaidCards = allow;
            return this;
        }

        public Builder setBillingAddressRequired(boolean required) {
            requirements.billingAddressRequired = required;
            return this;
        }

        public Builder setBillingAddressFormat(int format) {
            requirements.billingAddressFormat = format;
            return this;
        }

        public CardRequirements build() {
            return requirements;
        }
    }
}
