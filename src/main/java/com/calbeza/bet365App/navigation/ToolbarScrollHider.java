/*
 * Hides a toolbar when the watched view scrolls down past the toolbar's height, and shows it again
 * on a fast enough upward scroll or near the top. onScrollChanged, called from a ViewTreeObserver,
 * compares each scroll offset with the previous one. Showing or hiding switches visibility and
 * blocks further toggles for 800 ms, after which the stored offset is reset to the current scroll.
 * Offset, flags and views are static, so every instance shares them and uses the views of the
 * latest one constructed.
 */
package com.calbeza.bet365App.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.calbeza.bet365BingoApp.R;

public final class ToolbarScrollHider implements ViewTreeObserver.OnScrollChangedListener {
    final int TOOLBAR_HEIGHT;

    private static final int SHOW_THRESHOLD = -5;

    private static int previousScrollViewOffset = 0;
    private static boolean controlsVisible = true;
    private static boolean isAnimating = false;

    static View scrollView;
    static View toolbarView;

    public ToolbarScrollHider(Context context, View toolbarView, View scrollView) {
        TOOLBAR_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        ToolbarScrollHider.toolbarView = toolbarView;
        ToolbarScrollHider.scrollView = scrollView;
        onShow();
    }

    final void onHide() {
        toolbarView.setVisibility(View.GONE);
        isAnimating = true;
        toolbarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                isAnimating = false;
                previousScrollViewOffset = scrollView.getScrollY();
            }
        }, 800);
    }

    @Override
    public final void onScrollChanged() {
        int scrollY = scrollView.getScrollY();
        int shiftDelta = scrollY - previousScrollViewOffset;

        controlsVisible = toolbarView.getVisibility() == View.VISIBLE;

        // Example with a 150 px toolbar: moving from offset 400 to 393 gives a delta of -7, below
        // -5, so a hidden toolbar reappears; moving from 400 to 397 shows it only once the offset
        // is at most 150.
        if ((scrollY < previousScrollViewOffset)
                && (shiftDelta < SHOW_THRESHOLD || scrollY <= TOOLBAR_HEIGHT)
                && !controlsVisible && !isAnimating) {
            onShow();
        } else if ((scrollY > previousScrollViewOffset) && scrollY >= TOOLBAR_HEIGHT
                && controlsVisible && !isAnimating) {
            onHide();
        }
        previousScrollViewOffset = scrollY;
    }

    public final void onShow() {
        toolbarView.setVisibility(View.VISIBLE);
        isAnimating = true;
        toolbarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                isAnimating = false;
                previousScrollViewOffset = scrollView.getScrollY();
            }
        }, 800);
    }
}
