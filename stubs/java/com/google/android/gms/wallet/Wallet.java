package com.google.android.gms.wallet;

import android.content.Context;

/**
 * Stand-in for Google Pay's Wallet (play-services-wallet, which no public registry serves): hands out
 * a PaymentsClient that is never ready and never pays.
 */
public final class Wallet {

    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient(options.environment);
    }

    public static final class WalletOptions {
        public final int environment;

        WalletOptions(int environment) {
            this.environment = environment;
        }

        public static final class Builder {
            private int environment;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }
}
