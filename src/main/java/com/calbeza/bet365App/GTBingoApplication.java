/*
 * Sets up the bingo product on top of the shared gaming application. It forces the app's enforced
 * locale when the base context is attached and again after each configuration change. It points
 * both promotion-page builders at the bingo promotions path under the base promotion URL. It
 * replaces the content manager, home page and promotions page classes that the parent creates by
 * reflection. The content manager class is set before super.onCreate because the parent's
 * setupManagers, which runs inside it, builds the manager from that class.
 */
package com.calbeza.bet365App;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calbeza.bet365App.controllers.BingoHomeFragment;
import com.calbeza.bet365App.controllers.PromotionsWebViewFragment;
import com.calbeza.bet365App.managers.HomePageManager;
import com.calbeza.sharedresources.Utils;

import java.lang.reflect.InvocationTargetException;

public class GTBingoApplication extends GTGamingApplication
{
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(Utils.filterLocale(base, AppConstants.ENFORCED_LOCALE));
    }

    @Override
    public Bundle getPromotionPageBundle()
    {
        Bundle bundle = new Bundle();
        // The completed promotions URL goes into the Bundle under GTConstants.URL, which is the
        // key the promotions fragment's arguments use.
        String str = new String(AppUrls.getCompletedUrl(AppUrls.base_promotion_page_url, "/bingo/promotions/app?gn=1"));
        bundle.putString(GTConstants.URL, str);

        return bundle;
    }

    @Override
    public Fragment getPromotionsPageViewController()
    {
        Fragment fragment = null;

        try
        {
            // This needs a public no-argument constructor on promotionsPageClass; if reflection
            // fails, the exception is swallowed and null is returned without arguments.
            fragment = (Fragment) promotionsPageClass.getConstructor().newInstance();

            Bundle bundle = new Bundle();
            String str = new String(AppUrls.getCompletedUrl(AppUrls.base_promotion_page_url, "/bingo/promotions/app?gn=1"));
            bundle.putString(GTConstants.URL, str);
            fragment.setArguments(bundle);
        }
        catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ignored) {}

        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Utils.filterLocale(this, AppConstants.ENFORCED_LOCALE);
    }

    @Override
    public void onCreate()
    {
        contentRequestManagerClass = HomePageManager.class;

        super.onCreate();

        // These are set after super.onCreate, so they only affect fragments built later through
        // getHomePageViewController and getPromotionsPageViewController.
        homePageClass = BingoHomeFragment.class;
        promotionsPageClass = PromotionsWebViewFragment.class;
    }
}
