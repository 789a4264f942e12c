/*
 * Shows a promotion natively by id or loads a promotion URL path.
 */
package com.calbeza.bet365App.deeplink;

import android.app.Activity;

public interface PromotionHandler {
    void launchNativePromo(Activity activity, String promotion);

    void launchPromoUrl(Activity activity, String promoUrl);
}
