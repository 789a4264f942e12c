/*
 * Saves a ViewPager's current page on pause and restores it on resume. The pager is looked up by
 * id in the activity that BaseActivity returns at that moment.
 */
package com.calbeza.bet365App.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.calbeza.sharedresources.BaseActivity;

public final class ViewPagerState 
{	
	private int viewPagerCurrentItem;
	private int viewPagerId;
	
	
	/**
	 * Although the parameter is named scrollViewId, it holds the pager's view id.
	 */
	public ViewPagerState(int scrollViewId)
	{
		this.viewPagerId = scrollViewId;
	}

	
	private ViewPager getViewPager()
	{
		Activity activity = BaseActivity.getActivityUnsafe();
		if (activity != null && activity.findViewById(viewPagerId) != null)
		{
			return (ViewPager) activity.findViewById(viewPagerId);
		}
		
		return null;
	}
	
	
	public final void onPause()
	{
		if (getViewPager() != null)
		{
			// If the pager is not found, the index from the last successful pause is kept, or 0 if
			// none has succeeded.
			viewPagerCurrentItem = getViewPager().getCurrentItem();
		}
	}
	
	
	public final void onResume()
	{
		// When the app is resumed we need to give
		// the views a moment to draw themselves.
		Handler handler = new Handler(Looper.getMainLooper());
		
		// The restore runs 200 ms later on the main thread. If the pager is gone by then, nothing
		// happens.
		handler.postDelayed(new Runnable() 
		{

			@Override
			public void run() 
			{
				if (getViewPager() != null)
				{
					// Restore the page without smooth scrolling.
					getViewPager().setCurrentItem(viewPagerCurrentItem, false);
				}
			}
		}, 200);

		
	}
	
}
