/*
 * Applies the configured enforced locale to the activity's base context once the authentication
 * module is initialised, then inflates the layout each subclass supplies and binds its views with
 * ButterKnife, releasing the binding when the activity is destroyed.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.sharedresources.Utils;

public abstract class BaseActivity extends FragmentActivity
{
	private Unbinder unbinder;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // The configuration is read only after the manager reports it is initialised; before that
        // the context is used exactly as given.
        if(AuthenticationManager.get().isInitialised())
        {
            super.attachBaseContext(Utils.filterLocale(newBase, AuthenticationManager.get().getConfiguration().getEnforcedLocale()));
        }
        else
        {
            super.attachBaseContext(newBase);
        }
    }

	protected abstract int getLayoutRes();

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes());
		unbinder = ButterKnife.bind(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// unbinder is assigned in onCreate, so a subclass must let onCreate run through before the
		// activity can be destroyed.
		unbinder.unbind();
	}

}
