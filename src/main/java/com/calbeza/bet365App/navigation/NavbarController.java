/*
 * Keeps the navigation bar in step with the user's login state by reacting to event bus posts on
 * the main thread. Some events blank the bar and show its loading indicator; others call
 * setupNavbar, which reads the shared UserAccount and shows either the logged-in view with name
 * and balance or the logged-out view, and one event goes straight to the logged-out view. register
 * must be called before any of these events arrive, and unregister stops them. Each path that
 * shows a view also hides the loading indicator.
 */
package com.calbeza.bet365App.navigation;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.events.AppEvents;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.eventbus.EventBusProvider;
import com.calbeza.sharedresources.eventbus.Subscriber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class NavbarController implements Subscriber {
    private Activity activity;
    /**
     * Kept so a repeated setupLoggedIn can detach the previous layout listener before adding a new
     * one.
     */
    private View.OnLayoutChangeListener navbarLayoutListener;

    public NavbarController(Activity activity) {
        this.activity = activity;
    }

    /**
     * A layout without the navbar_loading view makes this do nothing.
     */
    private void setLoading(boolean loading) {
        View loadingView = activity.findViewById(R.id.navbar_loading);
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When the ViewSwitcher is absent, only the loading indicator is cleared.
     */
    private void setupLoggedIn() {
        final ViewSwitcher navbarViewSwitcher = (ViewSwitcher) activity.findViewById(R.id.navbarViewSwitcher);
        if (navbarViewSwitcher != null) {
            navbarViewSwitcher.setDisplayedChild(navbarViewSwitcher.indexOfChild(navbarViewSwitcher.findViewById(R.id.navbar_loggedin)));
            navbarViewSwitcher.setVisibility(View.VISIBLE);

            UserAccount userAccount = UserAccount.sharedInstance;

            TextView username = (TextView) navbarViewSwitcher.findViewById(R.id.username);
            username.setText(userAccount.username);

            TextView balance = (TextView) navbarViewSwitcher.findViewById(R.id.balance);
            // The balance text is left as it was when either the total balance or the currency
            // code is missing.
            if (userAccount.totalBalance != null && userAccount.currencyCode != null) {
                String balanceFormattedString = Utils.getFormattedBalanceForCurrencyCode(userAccount.totalBalance.doubleValue(), userAccount.currencyCode);
                balance.setText(balanceFormattedString);
            }

            // Removing the old listener first keeps only one attached however many times the
            // logged-in view is set up.
            if (navbarLayoutListener != null) {
                navbarViewSwitcher.removeOnLayoutChangeListener(navbarLayoutListener);
            }
            navbarLayoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ImageView membersButton = (ImageView) navbarViewSwitcher.findViewById(R.id.membersButton);
                    TextView username = (TextView) navbarViewSwitcher.findViewById(R.id.username);
                    int balanceWidth;
                    Resources resources = activity.getApplicationContext().getResources();
                    // On screens smaller than large, the wider of the balance and username fields
                    // sets the padding; on large screens only the username counts. Example:
                    // balance 180 px, username 140 px and arrow padding 24 px give a left padding
                    // of 204 px.
                    if (!resources.getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)) {
                        TextView balance = (TextView) navbarViewSwitcher.findViewById(R.id.balance);
                        if (balance.getWidth() > username.getWidth()) {
                            balanceWidth = balance.getWidth();
                        } else {
                            balanceWidth = username.getWidth();
                        }
                    } else {
                        balanceWidth = username.getWidth();
                    }
                    int dropdownArrowPadding = resources.getDimensionPixelSize(R.dimen.dropdown_arrow_padding);
                    int totalPadding = balanceWidth + dropdownArrowPadding;
                    membersButton.setPadding(totalPadding, membersButton.getPaddingTop(), membersButton.getPaddingRight(), membersButton.getPaddingBottom());
                }
            };
            navbarViewSwitcher.addOnLayoutChangeListener(navbarLayoutListener);
        }
        setLoading(false);
    }

    private void setupLoggedOut() {
        ViewSwitcher navbarViewSwitcher = (ViewSwitcher) activity.findViewById(R.id.navbarViewSwitcher);
        if (navbarViewSwitcher != null) {
            navbarViewSwitcher.setDisplayedChild(navbarViewSwitcher.indexOfChild(navbarViewSwitcher.findViewById(R.id.navbar_loggedout)));
            navbarViewSwitcher.setVisibility(View.VISIBLE);
        }
        setLoading(false);
    }

    /**
     * A LogoutRequested event blanks the bar and shows loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthenticateTriggered(AppEvents.LogoutRequested event) {
        setupNavbarEmpty();
    }

    /**
     * A Swipe event rebuilds the bar from the current login state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginViewControllerDidFinishWithUser(GameEvents.Gestures.Swipe event) {
        setupNavbar();
    }

    /**
     * A Reset event shows the logged-out view directly, without checking the account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(AppEvents.Reset event) {
        setupLoggedOut();
    }

    /**
     * A UserError event rebuilds the bar from the current login state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionRequestFinished(AppEvents.UserError event) {
        setupNavbar();
    }

    /**
     * A Dismiss event blanks the bar and shows loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionRequestStarted(AppEvents.Dismiss event) {
        setupNavbarEmpty();
    }

    @Override
    public void register() {
        EventBusProvider.get().register(this);
    }

    private synchronized void setupNavbarEmpty() {
        ViewSwitcher navbarViewSwitcher = (ViewSwitcher) activity.findViewById(R.id.navbarViewSwitcher);
        if (navbarViewSwitcher != null) {
            // INVISIBLE rather than GONE keeps the switcher's space in the layout while loading is
            // shown.
            navbarViewSwitcher.setVisibility(View.INVISIBLE);
        }
        setLoading(true);
    }

    public synchronized void setupNavbar() {
        if (UserAccount.sharedInstance.authenticated) {
            setupLoggedIn();
        } else {
            setupLoggedOut();
        }
    }

    @Override
    public void unregister() {
        EventBusProvider.get().unregister(this);
    }
}
