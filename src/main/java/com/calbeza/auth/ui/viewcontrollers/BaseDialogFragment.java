package com.calbeza.auth.ui.viewcontrollers;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calbeza.auth.AuthResources;

/**
 * Base of the auth dialogs: inflates getLayoutRes() and binds the subclass's views to it, so
 * bound fields can be used right after super.onCreateView.
 */
public abstract class BaseDialogFragment extends DialogFragment
{
	private Unbinder unbinder;

	protected abstract int getLayoutRes();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, AuthResources.Style.auth_b365dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(getLayoutRes(), container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		unbinder.unbind();
	}
}
