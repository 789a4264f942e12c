/*
 * Callbacks that a scan receiver uses: deliver the scanned card details, then clean up.
 */
package com.calbeza.bet365App.cardio;

public interface CardIOListener {
    void sendScannedCardDetails(CardIO_ScanDetails details);
    void onDestroy();
}
