/*
 * Extends the confirmation alert with an optional drawable for its positive button. The resource
 * id is stored in the fragment arguments next to the parent's own values. onCreate reads it back,
 * and onCreateView applies it after the parent has inflated the view.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ConfirmationAlertDrawableController extends ConfirmationAlertController
{
	private static final String DRAWABLE_KEY = "DrawableResId";
	private int buttonPositiveDrawable;

	public static ConfirmationAlertDrawableController newInstance(int message, int buttonPositiveTxt,
	                                                              int buttonNegativeTxt, int positiveBtnContentDescription,
	                                                              int backgroundResId)
	{
		// The parent's bundle is reused, so its keys stay intact and the drawable id is added
		// under a separate key.
		Bundle bundle = createBundle(message, buttonPositiveTxt, buttonNegativeTxt, positiveBtnContentDescription);
		bundle.putInt(DRAWABLE_KEY, backgroundResId);
		ConfirmationAlertDrawableController extendedController = new ConfirmationAlertDrawableController();
		extendedController.setArguments(bundle);
		return extendedController;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Arguments exist only when newInstance built the fragment; any other construction fails
		// here instead of silently using a zero drawable.
		if (getArguments() == null)
			throw new IllegalStateException("ConfirmationAlertExtendedController should be created with newInstance()");

		buttonPositiveDrawable = getArguments().getInt(DRAWABLE_KEY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View inflatedView = super.onCreateView(inflater, container, savedInstanceState);
		// A value of 0 means no drawable was requested, for example when backgroundResId is passed
		// as 0, so the button keeps the parent's look.
		if (buttonPositiveDrawable != 0)
		{
			positiveButton.setDrawable(buttonPositiveDrawable);
		}
		return inflatedView;
	}
}
