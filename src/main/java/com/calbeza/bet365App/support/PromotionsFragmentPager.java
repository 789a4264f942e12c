/*
 * Same caching pager as FragmentCachePager, but each position gets a PromotionButtonFragment for
 * its promotion, created once and reused until destroyItem removes it.
 */
package com.calbeza.bet365App.support;

import android.support.v4.app.Fragment;

import com.calbeza.bet365App.controllers.PromotionButtonFragment;

public final class PromotionsFragmentPager extends FragmentCachePager {
    // region Class Functions
    @Override
    final Fragment getItem(int position) {

        if (!hasKey(position)) {
            getFragments().put(position, PromotionButtonFragment.newInstance(promotions.get(position)));
        }

        return getFragments().get(position);
    }
    // endregion
}
