/*
 * Drives the app's slide-out navigation menu: it sizes and docks the menu panel, slides it open
 * and closed behind a fading click-catching overlay, and swaps the fragment in the main content
 * area when a menu item is chosen. The constructor only picks the menu side and the optional
 * toolbar controller. gotContent must run once the activity's views exist, because it looks up
 * every view and computes the width values that the open and close paths reuse. The selected item
 * is kept here, pushed to the menu fragment and toolbar whenever it changes, and read by
 * gotContent to choose the first content fragment.
 */
package com.calbeza.bet365App.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.GTConstants;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.MainPanelActivity;
import com.calbeza.bet365App.controllers.GamesFragment;
import com.calbeza.bet365App.controllers.MenuFragment;
import com.calbeza.bet365App.controllers.OtherAppsViewController;
import com.calbeza.bet365App.controllers.ToolbarMenuController;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365App.menu.MenuCloseAnimation;
import com.calbeza.bet365App.menu.MenuOpenAnimation;
import com.calbeza.bet365App.webview.GTWebViewActivity;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.error.AppError;
import com.calbeza.sharedresources.error.AppErrorCode;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

public final class MenuController {
    public static final String SELECTED_MENU_ITEM = "selected_menu_item";

    /**
     * Menu layout variants: RIGHT and TOOLBAR_AND_RIGHT dock the panel on the right and get a
     * negative width scalar, LEFT and TOOLBAR_AND_LEFT dock it on the left, and the two TOOLBAR
     * types also get a ToolbarMenuController.
     */
    public static final int MENU_TYPE_RIGHT = 0;
    public static final int MENU_TYPE_LEFT = 1;
    public static final int MENU_TYPE_TOOLBAR_AND_RIGHT = 2;
    public static final int MENU_TYPE_TOOLBAR_AND_LEFT = 3;

    /**
     * Held weakly so this controller does not keep the activity alive; getActivity returns null
     * once the activity has been collected.
     */
    private final WeakReference<MainPanelActivity> mainPanelActivity;

    private final int menuType;

    /**
     * Starts on Home, so gotContent shows the home page unless setSelectedMenuItem ran first.
     */
    private int selectedMenuItem = R.id.menuItemHome;
    /**
     * Negated menu width in pixels, set by gotContent and passed to both menu animations.
     */
    private int panelWidth;

    private FrameLayout menuPanel;
    private ImageView menuRightButtonClose;
    private ImageView menuRightButtonOpen;
    private ImageSwitcher menuRightButtonSwitcher;
    private MenuFragment menuFragment;

    /**
     * True from openMenuPanel until closeMenuPanel; both methods check it, so a repeated open or
     * close does nothing.
     */
    private boolean panelExpanded;
    /**
     * Menu width as a fraction of screen width, negative for right-docked menus; set in
     * gotContent.
     */
    private float menuWidthScalar;

    /**
     * Null unless menuType is one of the TOOLBAR variants.
     */
    private ToolbarMenuController toolbarViewController;

    private RelativeLayout slidingPanel;

    public MenuController(MainPanelActivity mainPanelActivity) {
        this.mainPanelActivity = new WeakReference<>(mainPanelActivity);

        // The type is fixed at construction: toolbar-and-left when the bingo product constant's
        // string equals "Bingo", otherwise right.
        if ("Bingo".equals(GTConstants.GTProducts.bingo.toString())) {
            menuType = MENU_TYPE_TOOLBAR_AND_LEFT;
        } else {
            menuType = MENU_TYPE_RIGHT;
        }

        // With no default branch, the RIGHT and LEFT types leave the toolbar controller null,
        // which later code checks for.
        switch (menuType) {
            case MENU_TYPE_TOOLBAR_AND_LEFT:
            case MENU_TYPE_TOOLBAR_AND_RIGHT:
                toolbarViewController = new ToolbarMenuController(menuType, mainPanelActivity, this);
        }
    }

    private MainPanelActivity getActivity() {
        return mainPanelActivity.get();
    }

    /**
     * Builds the fragment through its public no-argument constructor and attaches the bundle only
     * when one is given; any reflection failure is swallowed and yields null, which
     * switchToFragment treats as nothing to show.
     */
    private Fragment makeFragmentInstance(Class fragmentClass, Bundle bundle) {
        Fragment fragment = null;

        try {
            fragment = (Fragment) fragmentClass.getConstructor().newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ignored) {
        }

        return fragment;
    }

    /**
     * Opens the given address in GTWebViewActivity, passing it under the "URL" extra and starting
     * it for a result with request code 3.
     */
    private void openHelp(String page) {
        Intent newIntent = new Intent(getActivity(), GTWebViewActivity.class);

        Bundle b = new Bundle();
        b.putString("URL", page);

        newIntent.putExtras(b);
        getActivity().startActivityForResult(newIntent, 3);
    }

    /**
     * Relies on menuPanel, slidingPanel, the button views and the widths that gotContent sets, so
     * it may only run after gotContent.
     */
    private void openMenuPanel() {
        if (!panelExpanded) {
            panelExpanded = true;

            menuPanel.setVisibility(View.VISIBLE);

            LinearLayout clickCatcher = (LinearLayout) getActivity().findViewById(R.id.click_catcher);
            // The click catcher is made visible before it fades from alpha 0 to 1 over 250 ms;
            // closeMenuPanel reverses this.
            clickCatcher.setVisibility(View.VISIBLE);
            ValueAnimator fadeAnim = ObjectAnimator.ofFloat(clickCatcher, "alpha", 0f, 1f);
            fadeAnim.setDuration(250);
            fadeAnim.start();

            ListView menuList = (ListView) getActivity().findViewById(R.id.menu_list);

            // getChildCount counts only the rows the list currently has laid out, so only those
            // are hidden before the open animation starts; a missing list counts as zero rows.
            int childCount = (menuList != null) ? menuList.getChildCount() : 0;
            for (int i = 0; i < childCount; i++) {
                View menuItem = menuList.getChildAt(i);
                menuItem.setVisibility(View.INVISIBLE);
            }

            // The MenuOpenAnimation is only constructed and never stored.
            new MenuOpenAnimation(slidingPanel, menuPanel, panelWidth, menuWidthScalar, menuType);

            // Swap to the close icon so the next tap reaches closeMenuPanel.
            menuRightButtonSwitcher.setDisplayedChild(menuRightButtonSwitcher.indexOfChild(menuRightButtonClose));
        }
    }

    /**
     * Opens the STORE_LINK setting with an ACTION_VIEW intent; a null or empty link only logs a
     * warning, with a new Throwable supplying the stack trace.
     */
    private void startGooglePlayAppsList() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        String downloadLink = GTGamingApplication.getSettings().loadString("STORE_LINK", null);
        if (!TextUtils.isEmpty(downloadLink)) {
            i.setData(Uri.parse(downloadLink));
            getActivity().startActivity(i);
        } else {
            GTGamingApplication.getLogger().log(Logger.Severity.WARN, "No store link saved for MoreApps action", new Throwable());
        }
    }

    private void switchToFragment(int menuItem, String tag, Class fragmentClass) {
        switchToFragment(menuItem, tag, fragmentClass, null);
    }

    private void switchToFragment(int menuItem, String tag, Class fragmentClass, Bundle bundle) {
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);

        // An existing fragment with this tag means the item is already showing, so nothing
        // changes, not even the selection.
        if (currentFragment == null) {
            // The selection is updated before instantiation, so it changes even when
            // makeFragmentInstance returns null.
            setSelectedMenuItem(menuItem);

            Fragment fragment = makeFragmentInstance(fragmentClass, bundle);
            if (fragment != null) {
                switchToFragment(tag, fragment);
            }
        }
    }

    private void switchToFragment(String tag, Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment, tag);
        // Not added to the back stack, so Back does not return to the previous content fragment.
        transaction.disallowAddToBackStack();
        transaction.commit();
    }

    /**
     * Mirror of openMenuPanel; does nothing when the panel is already closed.
     */
    public final void closeMenuPanel() {
        if (panelExpanded) {
            panelExpanded = false;

            new MenuCloseAnimation(slidingPanel, menuPanel, panelWidth, menuWidthScalar, menuType);

            final ObjectAnimator fadeAnim = ObjectAnimator.ofFloat((LinearLayout) getActivity().findViewById(R.id.click_catcher), "alpha", 1f, 0f);
            fadeAnim.setDuration(250);
            // Once the fade to alpha 0 ends, the click catcher is hidden so it no longer covers
            // the content; the view is read back from the animator's target.
            fadeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    LinearLayout panel = (LinearLayout) ((ObjectAnimator) animator).getTarget();
                    if (panel != null) {
                        panel.setVisibility(View.INVISIBLE);
                    }
                }
            });
            fadeAnim.start();

            // Restore the open icon so the next tap reaches openMenuPanel.
            menuRightButtonSwitcher.setDisplayedChild(menuRightButtonSwitcher.indexOfChild(menuRightButtonOpen));
        }
    }

    public final boolean getPanelExpanded() {
        return panelExpanded;
    }

    public final int getSelectedMenuItem() {
        return selectedMenuItem;
    }

    /**
     * Must be called after the activity's layout exists, since each view found here is used
     * directly; it also sets the fields that openMenuPanel and closeMenuPanel depend on.
     */
    public final void gotContent() {
        int menuWidth = getActivity().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.menuWidth);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Example: a 600 px menu on a 1080 px wide screen gives 600 / 1080 ≈ 0.556, which becomes
        // about -0.556 for the right-docked types.
        menuWidthScalar = ((float) menuWidth) / ((float) metrics.widthPixels);

        if (menuType == MENU_TYPE_RIGHT || menuType == MENU_TYPE_TOOLBAR_AND_RIGHT) {
            menuWidthScalar *= -1;
        }

        // Stored negative, so a 600 px menu gives -600.
        panelWidth = -menuWidth;

        menuPanel = (FrameLayout) getActivity().findViewById(R.id.menuPanel);
        FrameLayout.LayoutParams menuLayout = (FrameLayout.LayoutParams) menuPanel.getLayoutParams();
        menuLayout.width = menuWidth;
        if (menuType == MENU_TYPE_RIGHT || menuType == MENU_TYPE_TOOLBAR_AND_RIGHT) {
            menuLayout.gravity = Gravity.RIGHT;
        } else if (menuType == MENU_TYPE_LEFT || menuType == MENU_TYPE_TOOLBAR_AND_LEFT) {
            menuLayout.gravity = Gravity.LEFT;
        }
        menuPanel.setLayoutParams(menuLayout);

        RelativeLayout headerLayout = (RelativeLayout) getActivity().findViewById(R.id.header);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        // Header and sliding panel are both pinned to the full screen width in pixels.
        headerParams.width = metrics.widthPixels;
        headerLayout.setLayoutParams(headerParams);

        slidingPanel = (RelativeLayout) getActivity().findViewById(R.id.slidingPanel);
        FrameLayout.LayoutParams slidingLayout = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
        slidingLayout.width = metrics.widthPixels;
        slidingPanel.setLayoutParams(slidingLayout);

        menuRightButtonSwitcher = (ImageSwitcher) getActivity().findViewById(R.id.menuButtonSwitcher);
        // Fade in and out when switching between the open and close button icons.
        menuRightButtonSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        menuRightButtonSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));

        menuRightButtonOpen = (ImageView) getActivity().findViewById(R.id.menuRightButtonOpen);
        menuRightButtonOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenuPanel();
            }
        });

        menuRightButtonClose = (ImageView) getActivity().findViewById(R.id.menuRightButtonClose);
        menuRightButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenuPanel();
            }
        });

        // The toolbar is set up only when a toolbar controller exists and the menu_toolbar view is
        // present in the layout.
        if (toolbarViewController != null) {
            ViewGroup vg = (ViewGroup) getActivity().findViewById(R.id.menu_toolbar);
            if (vg != null) {
                toolbarViewController.initInsideViewGroup(R.id.menu_toolbar);
            }
        }

        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            // Picks the first content fragment from the stored selection; any item other than
            // Games, More Apps and Promotions falls back to the home page, and
            // commitAllowingStateLoss lets each commit go ahead even after the activity state has
            // been saved.
            switch (selectedMenuItem) {
                case R.id.menuItemGames:
                    transaction.replace(R.id.content, new GamesFragment(), "GAMES");
                    transaction.commitAllowingStateLoss();
                    break;
                case R.id.menuItemMoreApps:
                    transaction.replace(R.id.content, new OtherAppsViewController(), "MOREAPPS");
                    transaction.commitAllowingStateLoss();
                    break;
                case R.id.menuItemPromotions:
                    transaction.replace(R.id.content, ((GTGamingApplication) GTGamingApplication.getContext()).getPromotionsPageViewController(), "PROMOTIONS");
                    transaction.commitAllowingStateLoss();
                    break;
                default:
                    transaction.replace(R.id.content, GTGamingApplication.getHomePageViewController(), "HOME");
                    // Only the home case checks for a destroyed activity, and then the replace is
                    // never committed.
                    if (!getActivity().isDestroyed()) {
                        transaction.commitAllowingStateLoss();
                    }
            }

            // A new menu fragment is created on each call and kept so setSelectedMenuItem can
            // forward selections to it.
            menuFragment = new MenuFragment();
            FragmentTransaction transaction2 = fm.beginTransaction();
            transaction2.replace(R.id.menuPanel, menuFragment, "MENU");
            transaction2.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Report the failure as a system error and log it
            AppError error = new AppError(AppErrorCode.SYSTEM_ERROR, e.getMessage(), "");
            // Broadcast locally under the "apiError" action, with the AppError in the "Error"
            // extra.
            LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).sendBroadcast(new Intent("apiError").putExtra("Error", error));
            GTGamingApplication.getLogger().log(Logger.Severity.FATAL, e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public final void handleMenuItemClick(int menuItem) {
        switch (menuItem) {
            case R.id.menuItemComplaints:
                // Each help path goes through AppUrls.getCompletedUrl before it is opened.
                String raiseComplaintUrl = AppUrls.getCompletedUrl("/en/faq/my-account/how-do-i-raise-a-complaint/?gn=1");
                openHelp(raiseComplaintUrl);
                break;
            case R.id.menuItemContactUs:
                openHelp(AppUrls.getCompletedUrl("/en/contact/?gn=1"));
                break;
            case R.id.menuItemCookiesPolicy:
                openHelp(AppUrls.getCompletedUrl("/en/cookies-policy/?gn=1"));
                break;
            case R.id.menuItemGames:
                switchToFragment(menuItem, "GAMES", GamesFragment.class);
                LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(new Intent("closeMenu"));
                break;
            case R.id.menuItemHelp:
                openHelp(AppUrls.getCompletedUrl("/?gn=1"));
                break;
            case R.id.menuItemHome:
                switchToFragment(menuItem, "HOME", GTGamingApplication.getHomePageClass());
                LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(new Intent("closeMenu"));
                break;
            case R.id.menuItemMoreApps:
                if ("ExampleVendor".equals("GooglePlay")) {
                    startGooglePlayAppsList();
                } else {
                    switchToFragment(menuItem, "MOREAPPS", OtherAppsViewController.class);
                }
                // closeMenu is broadcast whichever branch ran.
                LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(new Intent("closeMenu"));
                break;
            case R.id.menuItemPrivacyPolicy:
                openHelp(AppUrls.getCompletedUrl("/en/privacy-policy/?gn=1"));
                break;
            case R.id.menuItemPromotions:
                // Promotions is the only item whose fragment gets an argument bundle, taken from
                // the application object.
                Bundle promotionBundle = ((GTGamingApplication) GTGamingApplication.getContext()).getPromotionPageBundle();
                switchToFragment(menuItem, "PROMOTIONS", GTGamingApplication.getPromotionsPageClass(), promotionBundle);
                LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(new Intent("closeMenu"));
                break;
            case R.id.menuItemResponsibleGambling:
                openHelp(AppUrls.getCompletedUrl("/en/responsible-gambling/?gn=1"));
                break;
            case R.id.menuItemTermsAndConditions:
                openHelp(AppUrls.getCompletedUrl("/en/terms-and-conditions/?gn=1"));
                break;
        }
    }

    /**
     * Stores the id and forwards it to the menu fragment and toolbar when they exist; before
     * gotContent the menu fragment is null, so the id is only stored and later picks the first
     * fragment.
     */
    public final void setSelectedMenuItem(int item) {
        selectedMenuItem = item;

        if (menuFragment != null) {
            menuFragment.setSelectedMenuItem(selectedMenuItem);
        }

        if (toolbarViewController != null) {
            toolbarViewController.setSelectedMenuItem(selectedMenuItem);
        }
    }
}
