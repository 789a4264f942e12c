/*
 * Fills a fragment's promotion header from the home page native header, in one of two layouts, and
 * does nothing when no such header exists. If the view has a promo pager, a
 * PromotionsFragmentPager supplies its pages and a promotion background image is loaded behind it.
 * That image is chosen by screen orientation. Without a pager, three fixed containers are shown,
 * and each of them can receive a PromotionButtonFragment for one promotion pod. setup returns this
 * so calls can chain.
 */
package com.calbeza.bet365App.controllers.banner_section;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbeza.bet365App.support.PromotionsFragmentPager;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.controllers.PromotionButtonFragment;
import com.calbeza.bet365App.model.entities.GTNativeHeader;
import com.calbeza.bet365App.model.entities.GTPromotion;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.imageloader.ImageLoader;

import java.util.List;

public final class PromoHeaderSetup
{
    /**
     * Returns null when the repository has no promotion; every orientation other than landscape
     * uses the portrait image.
     */
    private String getPromoBackgroundImagePath(Fragment fragment)
    {
        String orientationImagePath = null;

        GTPromotion promotion = ContentRepository.getSingleton().getPromotion();

        if(promotion != null)
        {
            int orientation = fragment.getResources().getConfiguration().orientation;

            switch (orientation)
            {
                case Configuration.ORIENTATION_LANDSCAPE:
                    orientationImagePath = promotion.getLandscapeImagePath();
                    break;
                default:
                    orientationImagePath = promotion.getPortraitImagePath();
                    break;
            }
        }
        return orientationImagePath;
    }

    private void setHeaderPagerBackground(Fragment fragment)
    {
        ImageView promoPagerBackgroundImage = (ImageView) fragment.getView().findViewById(R.id.promo_view_background);
        String orientationImagePath = getPromoBackgroundImagePath(fragment);

        if (promoPagerBackgroundImage != null && orientationImagePath != null) {
            // The stored image path is relative, so it is appended to the repository's current
            // image base path.
            String url = ContentRepository.getSingleton().currentImagePath() + orientationImagePath;
            ImageLoader.get().loadImage(url, promoPagerBackgroundImage);
        }
    }

    /**
     * Adds a button fragment for one pod into the container with the given id, passing the
     * background path only when one exists.
     */
    private void setupHeaderFragment(Fragment fragment, GTPromotionsPagePod promotionsPagePod, int promotionViewFragmentId)
    {
        String promotionBackgroundPath = getPromoBackgroundImagePath(fragment);

        PromotionButtonFragment promotionButtonFragment;

        if(promotionBackgroundPath != null)
        {
            promotionButtonFragment = PromotionButtonFragment.newInstance(promotionsPagePod, promotionBackgroundPath);
        }
        else {
            promotionButtonFragment = PromotionButtonFragment.newInstance(promotionsPagePod);
        }

        // add places another fragment in the container without replacing any fragment already
        // there.
        fragment.getChildFragmentManager().beginTransaction()
                .add(promotionViewFragmentId, promotionButtonFragment)
                .commit();
    }

    public final PromoHeaderSetup setup(Fragment fragment) {

        List<GTPromotionsPagePod> promoListPods;

        GTNativeHeader promoHeader = ContentRepository.getSingleton().getHomePageNativeHeader();

        if (promoHeader != null) {
            GTDotViewPager promoViewPager = (GTDotViewPager) fragment.getView()
                    .findViewById(R.id.promo_view_pager);

            //Setting up promotions view pager
            if (promoViewPager != null) {
                // The cast relies on setup returning the PromotionsFragmentPager it was called on.
                PromotionsFragmentPager fragmentPager = (PromotionsFragmentPager) new PromotionsFragmentPager()
                        .setup(fragment.getChildFragmentManager(), promoHeader);

                if (fragmentPager.getCount() == 0) {
                    promoViewPager.setVisibility(View.GONE);
                } else {
                    LinearLayout promoViewPagerDots = (LinearLayout) fragment.getView()
                            .findViewById(R.id.promo_view_pager_dots);
                    promoViewPager.setAdapter(fragmentPager, promoViewPagerDots);
                }

                // The background is loaded even when the pager was just hidden for having no
                // pages.
                setHeaderPagerBackground(fragment);

            } else {

                // Setting up the promotion view static containers
                FrameLayout promoFeatured = (FrameLayout) fragment.getView()
                        .findViewById(R.id.promo_view_controller);
                FrameLayout promoTopRight = (FrameLayout) fragment.getView()
                        .findViewById(R.id.promo_view_controller_right_top);
                FrameLayout promoBottomRight = (FrameLayout) fragment.getView()
                        .findViewById(R.id.promo_view_controller_right_bottom);

                // The list must not be null, because its size is read below without a check.
                promoListPods = promoHeader.getPromotions();

                // All three containers are shown whatever the pod count, so with one or two pods
                // the side containers are visible but get no fragment.
                if (promoFeatured != null)
                {
                    promoFeatured.setVisibility(View.VISIBLE);
                }

                if (promoTopRight != null)
                {
                    promoTopRight.setVisibility(View.VISIBLE);
                }

                if (promoBottomRight != null)
                {
                    promoBottomRight.setVisibility(View.VISIBLE);
                }

                // Pod 0 fills the featured slot, and the side slots are filled only when there are
                // at least three pods. With five pods, pods 0, 1 and 2 are placed and pods 3 and 4
                // are ignored; with two pods, pod 1 is unused.
                if(promoListPods.size() > 0)
                {
                    GTPromotionsPagePod promotionsPagePod = promoListPods.get(0);

                    if(promoFeatured != null && promotionsPagePod != null)
                    {
                        setupHeaderFragment(fragment, promotionsPagePod, R.id.promo_view_controller);
                    }

                    if(promoListPods.size() >= 3)
                    {
                        promotionsPagePod = promoListPods.get(1);
                        if(promoTopRight != null && promotionsPagePod != null)
                        {
                            setupHeaderFragment(fragment, promotionsPagePod, R.id.promo_view_controller_right_top);
                        }

                        promotionsPagePod = promoListPods.get(2);
                        if(promoBottomRight != null && promotionsPagePod != null)
                        {
                            setupHeaderFragment(fragment, promotionsPagePod, R.id.promo_view_controller_right_bottom);
                        }
                    }
                }
            }

        }

        return this;
    }
}
