/*
 * Converts density-independent units to pixels and reads screen dimensions from display metrics or
 * a window's default display.
 */
package com.calbeza.bet365App.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

public final class ScreenUtils 
{
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 11 dip at density 1.5 gives 16.5
	 * + 0.5 = 17.
	 */
	public final static int dipToPixels(Context context, float dip)
	{
	   	// Get the screen's density scale
		final float scale = context.getResources().getDisplayMetrics().density;
		
		// Convert the dps to pixels, based on density scale
		return (int) (dip * scale + 0.5f);
	}
	
	
	public final static int getHeight(Window window)
	{
	   	Display display = window.getWindowManager().getDefaultDisplay();
	   	Point size = new Point();
	   	
	   	display.getSize(size);
	   	
    	return size.y;
	}
	
	
	/**
	 * Returns the shorter screen side in dp, whatever the orientation. For example, 1080x1920 px
	 * at density 3 gives 360 x 640 dp, so the result is 360.
	 */
	public final static int getSW(Context context)
	{
	    DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();

	    float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
	    // The height is truncated to int before the comparison, while the width stays a float
	    // until it is returned.
	    int dpHeight = (int) (displayMetrics.heightPixels / displayMetrics.density);
	    
	    if (dpHeight > dpWidth)
	    {
	    	return (int)dpWidth;
	    }
	    
	    return dpHeight;
	}
	
	
	public final static int getWidth(Window window)
	{
	   	Display display = window.getWindowManager().getDefaultDisplay();
	   	Point size = new Point();
	   	
	   	display.getSize(size);
	   	
    	return size.x;
	}
}
