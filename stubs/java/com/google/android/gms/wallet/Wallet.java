package com.google.android.gms.wallet;

import android.content.Context;

/**
 * Stand-in for Google Pay's Wallet (play-services-wallet, which no public registry serves): hands out
 * a PaymentsClient that is never ready and never pays, whatever the options.
 */
public final class Wallet {

    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient();
    }

    public static final class WalletOptions {

        public static final class Builder {
            public Builder setEnvironment(int environment) {
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }
}
