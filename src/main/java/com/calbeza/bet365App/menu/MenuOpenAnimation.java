package com.calbeza.bet365App.menu;

import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calbeza.bet365BingoApp.R;

/**
 * Slides the main layout aside by toPos of its own width, then fixes it there with margins and
 * reveals the menu rows one by one.
 */
public final class MenuOpenAnimation extends TranslateAnimation implements Animation.AnimationListener {
	
	private final int           panelWidth;
	private final int           menuType;
	private final FrameLayout   menuLayout;
	private final RelativeLayout mainLayout;

	/**
	 * Handles the opening of the panel (animation and hiding of children).
	 * 
	 * @param panelWidth 	The width of the panel, for calculating translations.
	 */
	public MenuOpenAnimation(RelativeLayout mainLayout, FrameLayout menuLayout, int panelWidth, float toPos, int menuType) {
		
		super(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, toPos, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
		
		this.menuType    = menuType;
		
		this.mainLayout = mainLayout;
		this.menuLayout = menuLayout;
		this.panelWidth = panelWidth;
		
		setDuration(250);
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
		setAnimationListener(this);

		this.mainLayout.startAnimation(this);
	}

	
	
	@Override
	public void onAnimationStart(final Animation animation) {
		
	}

	
	
	/**
	 * Because fillAfter is false, the translation would be lost when it ends, so the same offset
	 * is applied here as a margin.
	 */
	@Override
	public void onAnimationEnd(final Animation animation) {

		final FrameLayout.LayoutParams  layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();

		float i = -panelWidth;

		// Types 0 and 2 place the menu on the left and rows slide in from -panelWidth. Types 1 and
		// 3 place it on the right and rows slide in from +panelWidth. Any other type changes no
		// margin or gravity, and i stays -panelWidth.
		switch (menuType) {
			case 0:
			case 2:

				// The panel is open and to the left, so set the offset as the panel opens to the right.
				layoutParams.leftMargin = panelWidth;
				layoutParams.gravity 	= Gravity.LEFT;
				i = -panelWidth;
				break;

			case 1:
			case 3:

				// The panel is open and to the right, so set the offset as the panel opens to the left.
				layoutParams.rightMargin = panelWidth;
				layoutParams.gravity 	 = Gravity.RIGHT;
				i = panelWidth;
				break;
		}

		// The animation is cleared before the new margins are applied, so the view does not draw
		// the translation on top of the margin.
		mainLayout.clearAnimation();
		mainLayout.setLayoutParams(layoutParams);
		mainLayout.requestLayout();

		final ListView listView = (ListView) menuLayout.findViewById(R.id.menu_list);
		
		int count = 0;
		
		if (listView != null) count = listView.getChildCount();
		// Each row runs for 80 ms, and the start times are staggered by 40 ms: row 0 starts at 40
		// ms, row 1 at 80 ms, row 2 at 120 ms.
		int o = 80;
		int d = 40;
		for (int j = 0; j < count; ++j) {
			// Iterate over the list and hide any views until we view them via animation.
			final View child = listView.getChildAt(j);
			child.setVisibility(View.INVISIBLE);
			new MenuItemAnimation(child, panelWidth, o, d, TranslateAnimation.ABSOLUTE, i, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
			d += 40;
		}
		
	}

	
	
	@Override
	public void onAnimationRepeat(final Animation animation) {
		
	}
	

}
