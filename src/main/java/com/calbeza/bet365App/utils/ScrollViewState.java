package com.calbeza.bet365App.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ScrollView;

import com.calbeza.sharedresources.BaseActivity;

public final class ScrollViewState 
{	
	private int scrollViewPositionX;
	private int scrollViewPositionY;
	private int scrollViewId;
	
	
	public ScrollViewState(int scrollViewId)
	{
		this.scrollViewId = scrollViewId;
	}

	
	/**
	 * Returns the scroll view from the current activity.
	 * 
	 * @return The scroll view or null if it is not found.
	 */
	public final ScrollView getContentScrollView()
	{
		// Looked up from the current activity on every call rather than held, so no view reference
		// is kept past its activity.
		Activity activity = BaseActivity.getActivityUnsafe();
		if (activity != null && activity.findViewById(scrollViewId) != null)
		{
			return (ScrollView) activity.findViewById(scrollViewId);
		}
		
		return null;
	}
	
	
	public final void onPause()
	{
		if (getContentScrollView() != null)
		{
			// If the view is absent at pause, the earlier positions are kept; before any pause
			// both are 0.
			scrollViewPositionY = getContentScrollView().getScrollY();
			scrollViewPositionX = getContentScrollView().getScrollX();
		}
	}
	
	
	public final void onResume()
	{
		// When the app is resumed we need to give
		// the views a moment to draw themselves.
		Handler handler = new Handler(Looper.getMainLooper());
		
		// The positions are read when the task runs, so a pause within the 200 ms changes what is
		// restored.
		handler.postDelayed(new Runnable() 
		{

			@Override
			public void run() {
				
				if (getContentScrollView() != null)
				{
					getContentScrollView().setScrollY(scrollViewPositionY);
					getContentScrollView().setScrollX(scrollViewPositionX);
				}
			}
		}, 200);

		
	}
	
}
