/*
 * Default PromotionHandler, held in a replaceable static instance. A native promotion is found by
 * id among the content repository's promotion pods and shown as a single detail dialog. A
 * promotion URL path is completed against the mobile base URL and loaded into an existing
 * promotions web fragment after a delay on the main thread. Neither method reports failure: an
 * unknown id or a missing fragment simply shows nothing.
 */
package com.calbeza.bet365App.deeplink;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.BaseUrls;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.controllers.PromotionDetailFragment;
import com.calbeza.bet365App.controllers.PromotionsWebViewFragment;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;

public final class DefaultPromotionHandler implements PromotionHandler {

    private static DefaultPromotionHandler handler = new DefaultPromotionHandler();

    public static PromotionHandler get() {
        // Rebuilds the instance if set was given null.
        if (handler == null) {
            handler = new DefaultPromotionHandler();
        }
        return handler;
    }

    public static void set(DefaultPromotionHandler handler) {
        DefaultPromotionHandler.handler = handler;
    }

    @Override
    public void launchNativePromo(Activity activity, String promotion) {
        GTPromotionsPagePod promotionInfo = null;

        // The first pod whose id matches, ignoring case, wins, and pods without an id are skipped.
        for (GTPromotionsPagePod promotionsPagePod : ContentRepository.getSingleton().getPromotionPagePods()) {
            String promotionId = promotionsPagePod.getPromotionId();
            if (promotionId != null && promotionId.equalsIgnoreCase(promotion) ) {
                promotionInfo = promotionsPagePod;
                break;
            }
        }

        if (promotionInfo != null) {
            final FragmentActivity promotionHost = (FragmentActivity) activity;
            final FragmentManager fragMng = promotionHost.getSupportFragmentManager();
            final FragmentTransaction fragTran = fragMng.beginTransaction();
            final Fragment prev = fragMng.findFragmentByTag("promotion_detail");

            // An open detail dialog is removed in the same transaction, so the new one replaces
            // it.
            if (prev != null) {
                fragTran.remove(prev);
            }

            fragTran.addToBackStack(null);
            // The dialog takes the pod's own getId value, not the promotion id that matched.
            DialogFragment newFragment = PromotionDetailFragment.newInstance(promotionInfo.getId());
            newFragment.show(fragTran, "promotion_detail");
        }
    }

    @Override
    public void launchPromoUrl(final Activity activity, final String promourl) {
        android.os.Handler h = new Handler(Looper.getMainLooper());
        // Runs 1000 ms later on the main thread, and the fragment tagged PROMOTIONS is looked up
        // only then.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                PromotionsWebViewFragment fragment = (PromotionsWebViewFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("PROMOTIONS");
                if (fragment != null) {
                    String url = AppUrls.appendNonMembersDefGN(AppUrls.getCompletedUrl(BaseUrls.base_mobile_url, promourl).toString());
                    fragment.loadUrl(url);
                }
            }
        }, 1000);
    }

}
