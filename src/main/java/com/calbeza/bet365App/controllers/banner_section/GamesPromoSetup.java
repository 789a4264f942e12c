/*
 * Picks a native header from the content repository according to the fragment's type, then either
 * fills the fragment's promo pager from it or hides the pager. The pager is hidden when there is
 * no header or when the header yields no pages. Otherwise a FragmentCachePager built on the child
 * fragment manager becomes the adapter, and the dot container is passed along with it. setup
 * returns this so calls can chain.
 */
package com.calbeza.bet365App.controllers.banner_section;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.calbeza.bet365App.GTConstants;
import com.calbeza.bet365App.support.FragmentCachePager;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.controllers.GamesFragment;
import com.calbeza.bet365App.controllers.HomeGamesFragment;
import com.calbeza.bet365App.model.entities.GTNativeHeader;
import com.calbeza.bet365BingoApp.R;

public final class GamesPromoSetup
{
    public final GamesPromoSetup setup(Fragment fragment)
    {
        // Stays null for any fragment that is neither a GamesFragment nor a HomeGamesFragment, and
        // a null header ends with the pager hidden.
        GTNativeHeader nativeHeader = null;

        ContentRepository contentRepository = ContentRepository.getSingleton();

        if(fragment instanceof GamesFragment)
        {
            nativeHeader = contentRepository.getGamesPageNativeHeader();
        }
        else if(fragment instanceof HomeGamesFragment)
        {
            // When either product constant's string form equals "Bingo", the home fragment shows
            // the games page header instead of the home page one.
            if("Bingo".equals(GTConstants.GTProducts.casino.toString()) || "Bingo".equals(GTConstants.GTProducts.vegas.toString()))
            {
                nativeHeader = contentRepository.getGamesPageNativeHeader();
            }
            else
            {
                nativeHeader = contentRepository.getHomePageNativeHeader();
            }
        }

        // The fragment's view must already exist; the cast assumes the layout declares this id as
        // a GTDotViewPager.
        GTDotViewPager promoViewPager = (GTDotViewPager) fragment.getView().findViewById(R.id.promo_view_pager);

        if (promoViewPager != null)
        {
            if(nativeHeader == null)
            {
                promoViewPager.setVisibility(View.GONE);
            }
            else
            {
                FragmentCachePager fragmentPager = new FragmentCachePager()
                        .setup(fragment.getChildFragmentManager(), nativeHeader);

                if (fragmentPager.getCount() == 0)
                {
                    promoViewPager.setVisibility(View.GONE);
                }
                else
                {
                    LinearLayout promoViewPagerDots =
                            (LinearLayout) fragment.getView().findViewById(R.id.promo_view_pager_dots);
                    promoViewPager.setAdapter(fragmentPager, promoViewPagerDots);
                }

            }
        }

        return this;
    }


}
