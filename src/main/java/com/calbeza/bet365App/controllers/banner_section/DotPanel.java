/*
 * Keeps a row of page-indicator dots in a LinearLayout in step with a ViewPager. init builds one
 * selected dot and then one unselected dot for each further adapter page. It gives every dot a
 * click listener that moves the pager to that dot's index, and it listens to pager scrolls.
 * replaceDots swaps the newly selected dot and the previously selected dot in place, tracking the
 * current index in lastActivePageN. init must run before any swap, because init is where the
 * inflater is set.
 */
package com.calbeza.bet365App.controllers.banner_section;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calbeza.bet365BingoApp.R;

public final class DotPanel {

    protected ViewPager pager;
    protected LinearLayout dotsLayout;
    protected LayoutInflater factory;

    /**
     * Index of the dot currently shown as selected; it starts at 0 because init inflates the
     * selected dot first.
     */
    protected int lastActivePageN = 0;

    public DotPanel(ViewPager pager, LinearLayout dotsLayout) {
        this.pager = pager;
        this.dotsLayout = dotsLayout;
    }

    private View.OnClickListener getOnClickListenerInstance() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dot's index among the layout's children equals its page index, because dots
                // are inflated in page order.
                int position = dotsLayout.indexOfChild(v);
                replaceDots(position);
                pager.setCurrentItem(position);
            }
        };
    }

    private void replaceDots(int newPageN) {

        // An unchanged index leaves the layout alone; going from 0 to 2 replaces child 2 with a
        // selected dot and child 0 with an unselected one.
        if (newPageN != lastActivePageN) {
            // Selected dot
            dotsLayout.removeViewAt(newPageN);
            dotsLayout.addView(factory.inflate(R.layout.viewpager_dot_selected, dotsLayout, false), newPageN);
            // A freshly inflated view has no listener, so each replacement dot gets a new one.
            dotsLayout.getChildAt(newPageN).setOnClickListener(getOnClickListenerInstance());

            // Unselect dot
            dotsLayout.removeViewAt(lastActivePageN);
            dotsLayout.addView(factory.inflate(R.layout.viewpager_dot_unselected, dotsLayout, false), lastActivePageN);
            dotsLayout.getChildAt(lastActivePageN).setOnClickListener(getOnClickListenerInstance());

            lastActivePageN = newPageN;
        }
    }

    public final void hideLayout() {
        dotsLayout.setVisibility(View.GONE);
    }

    public final void init() {

        factory = LayoutInflater.from(pager.getContext());

        // Drops listeners left by an earlier init on this pager so scroll events are not handled
        // twice.
        pager.clearOnPageChangeListeners();

        factory.inflate(R.layout.viewpager_dot_selected, dotsLayout);

        // Starts at 1 because the selected dot already stands for page 0.
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            factory.inflate(R.layout.viewpager_dot_unselected, dotsLayout);
        }

        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            dotsLayout.getChildAt(i).setOnClickListener(getOnClickListenerInstance());
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                // Asks for a swap on every scroll callback; replaceDots returns early while the
                // position is unchanged.
                replaceDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
