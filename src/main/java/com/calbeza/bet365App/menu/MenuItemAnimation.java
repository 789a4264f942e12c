/*
 * Animates one menu list item as a translation with a given duration and start delay, and starts
 * itself from the constructor. The item is made visible only when the animation actually starts,
 * so a caller can hide items first and stagger several instances by delay.
 */
package com.calbeza.bet365App.menu;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class MenuItemAnimation extends TranslateAnimation implements Animation.AnimationListener {
	
	private final View menuItem;

	public MenuItemAnimation(View item, int panelWidth, int duration, int delay, int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
		
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		menuItem = item;

		setStartOffset(delay);
		setDuration(duration);
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
		setAnimationListener(this);

		menuItem.startAnimation(this);
	}

	
	
	@Override
	public void onAnimationStart(Animation animation) {		
		// Visibility is set here rather than in the constructor, so the item stays hidden for the
		// whole start offset.
		menuItem.setVisibility(View.VISIBLE);
	}

	
	
	@Override
	public void onAnimationEnd(Animation animation) {}

	
	
	@Override
	public void onAnimationRepeat(Animation animation) {}

}
