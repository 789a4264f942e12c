package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Pay's PaymentsClient (play-services-wallet, not served): the device is never
 * ready to pay and every payment request comes back cancelled, so no path turns into a payment.
 * The last request of each kind is kept, so a run or a test can show what was asked.
 */
public final class PaymentsClient {
    public final int environment;
    public IsReadyToPayRequest lastReadyRequest;
    public PaymentDataRequest lastPaymentRequest;

    PaymentsClient(int environment) {
        this.environment = environment;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        lastReadyRequest = request;
        return Tasks.forResult(false);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        lastPaymentRequest = request;
        return Tasks.forCanceled();
    }
}
