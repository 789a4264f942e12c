/*
 * Reuses the parent's creation, back handling and logout, swapping only the inflated layout.
 */
package com.calbeza.bet365App.error;

import com.calbeza.bet365BingoApp.R;

public class UserCountryLocationRestrictedActivity extends LocationErrorActivity
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.user_country_location_restricted;
    }
}
