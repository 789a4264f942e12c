/*
 * Full-screen error activity: on creation it drops the title bar, inflates the layout that
 * getLayoutId returns so subclasses can swap it, clears the window background and logs out an
 * authenticated user.
 */
package com.calbeza.bet365App.error;

import android.os.Bundle;
import android.view.Window;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.activity.BaseActivity;
import com.calbeza.bet365BingoApp.R;

public class LocationErrorActivity extends BaseActivity
{
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId());

        getWindow().setBackgroundDrawable(null);

        autoLogout();
    }

    protected int getLayoutId()
    {
        return R.layout.activity_location_error;
    }

    /**
     * Logs the user out if they are authenticated
     */
    protected void autoLogout()
    {
        if (UserAccount.sharedInstance.authenticated)
            AuthenticationManager.get().logout();
    }
}
