/*
 * Slides the main content layout from its current horizontal offset back to zero over 300 ms,
 * after first resetting the main layout's left and right margins to 0. When the animation ends,
 * every child view of the menu list and then the menu layout itself are set to INVISIBLE. The
 * animation starts from inside the constructor, so creating an instance is enough to run it.
 */
package com.calbeza.bet365App.menu;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calbeza.bet365BingoApp.R;

public final class MenuCloseAnimation extends TranslateAnimation implements Animation.AnimationListener {
	
	private final int           menuType;
	private final FrameLayout   menuLayout;
	

	public MenuCloseAnimation(RelativeLayout mainLayout, FrameLayout menuLayout, int panelWidth, float currentPos, int menuType) {
		
		// currentPos is a fraction of the main layout's own width, e.g. 0.8 starts it 80% of its
		// width to the right; the vertical values are all zero, so there is no vertical movement.
		super(TranslateAnimation.RELATIVE_TO_SELF, currentPos, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);

		this.menuLayout = menuLayout;
		this.menuType   = menuType;
		
		setDuration(300);
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
		setAnimationListener(this);

		final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
		
		// Margins are cleared before the animation starts, so the layout already sits in its
		// closed position and the translation only shows the motion back to it.
		layoutParams.rightMargin 	= 0;
		layoutParams.leftMargin 	= 0;

		mainLayout.setLayoutParams(layoutParams);
		mainLayout.requestLayout();
		mainLayout.startAnimation(this);
	}

	
	
	@Override
	public void onAnimationStart(Animation animation) {}
	
	

	@Override
	public void onAnimationEnd(final Animation animation) {

		final ListView listView = (ListView) menuLayout.findViewById(R.id.menu_list);
		
		int count = 0;
		
		// If the list is not found, count stays 0, so only the menu layout is hidden.
		if (listView != null) count = listView.getChildCount();
		
		for (int i = 0; i < count; ++i) {
			listView.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		
		menuLayout.setVisibility(View.INVISIBLE);
	}

	
	
	@Override
	public void onAnimationRepeat(Animation animation) {}
	
}
