package com.google.android.gms.wallet;

/**
 * Stand-in for Google Pay's TransactionInfo (play-services-wallet, not served). The stand-in
 * PaymentsClient never pays, so nothing reads what the app sets: the builder keeps none of it.
 */
public final class TransactionInfo {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setTotalPriceStatus(int status) {
            return this;
        }

        public Builder setTotalPrice(String price) {
            return this;
        }

        public Builder setCurrencyCode(String code) {
            return this;
        }

        public TransactionInfo build() {
            return new TransactionInfo();
        }
    }
}
