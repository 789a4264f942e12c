/*
 * Shared base for the app's activities: it wraps the incoming context with a locale filter before
 * the activity uses it, forwards results for request code 991 to the application's payment
 * provider, and passes each new intent to Localytics after the superclass has handled it.
 */
package com.calbeza.bet365App.activity;

import android.content.Context;
import android.content.Intent;

import com.calbeza.bet365App.AppConstants;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.sharedresources.Utils;
import com.localytics.android.Localytics;

public abstract class BaseActivity extends com.calbeza.sharedresources.BaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Utils.filterLocale(newBase, AppConstants.ENFORCED_LOCALE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is forwarded; results for any other request code are ignored
        // here.
        if (requestCode == 991) {
            ((GTGamingApplication) getApplication()).getGooglePayProvider().handlePaymentResult(resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // handle intents for localytics
        Localytics.onNewIntent(this, intent);
    }

}
