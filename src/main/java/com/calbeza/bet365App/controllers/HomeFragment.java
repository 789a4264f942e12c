/*
 * Provides an abstract home screen fragment: it inflates the layout, and subclasses build the
 * games grid in setupGamesGrid. While resumed, it listens for local "gameClicked" broadcasts and
 * opens a GameLaunchDialogFragment with the game bundle and the current image path. onResume also
 * starts the jackpot timer on a new thread, attaches a toolbar scroll hider, and restores the
 * promo pager state. onPause reverses each of these steps. The scroll hider and pager state are
 * static, so all instances share them.
 */
package com.calbeza.bet365App.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.navigation.ToolbarScrollHider;
import com.calbeza.bet365App.utils.ViewPagerState;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.BaseFragment;

public abstract class HomeFragment extends BaseFragment {

    /**
     * Static, so a fragment that resumes replaces the listener of any other instance.
     */
    private static ToolbarScrollHider toolbarScrollListener;
    private static ViewPagerState viewPagerPositionPreserver;
    /**
     * Created once in the constructor, so the same receiver object is registered and unregistered.
     */
    private final BroadcastReceiver messageReceiver;
    protected CategoryGridBuilder gamesGrid;
    protected View container;
    private JackpotManager jackpotsController;
    protected int layout = R.layout.fragment_home;

    int background_color = R.color.homeview_background;

    static {
        // Tracks the promo pager by its view ID for every HomeFragment.
        viewPagerPositionPreserver = new ViewPagerState(R.id.promo_view_pager);
    }

    @SuppressWarnings("TypeMayBeWeakened")
    protected void addToolbarListener() {
        // The toolbar is looked up from the root of the whole view hierarchy, not just this
        // fragment's view.
        View v = getView().getRootView();

        @SuppressWarnings("ConstantConditions") RelativeLayout tb = (RelativeLayout) v.findViewById(R.id.menu_toolbar);

        // With no toolbar in the hierarchy, no scroll listener is attached.
        if (tb != null) {
            ScrollView sv = (ScrollView) getView().findViewById(R.id.contentScrollView);
            toolbarScrollListener = new ToolbarScrollHider(getActivity(), tb, sv);

            sv.getViewTreeObserver().addOnScrollChangedListener(toolbarScrollListener);
        }
    }

    protected void gameClicked(Bundle game)
    {
        launchGameLaunch(game);
    }

    protected void launchGameLaunch(Bundle data) {

        // A broadcast can arrive when the fragment is not attached; opening the dialog then is
        // skipped.
        if (!isAdded()) {
            return;
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();

        // An existing game launch dialog is removed in the same transaction, so only one is shown.
        Fragment f = fm.findFragmentByTag("game_launch");

        if (f != null) {
            tr.remove(f);
        }

        // Adding to the back stack lets back undo this transaction.
        tr.addToBackStack(null);

        ContentRepository cr = ContentRepository.getSingleton();

        Bundle b = new Bundle();
        // The game's data is nested under "gamepod", next to the image path from
        // ContentRepository.
        b.putBundle("gamepod", data);
        b.putString("imagePath", cr.currentImagePath());

        GameLaunchDialogFragment gameLaunch = GameLaunchDialogFragment.newInstance(b);

        // show adds the dialog under the same tag that is looked up above, and commits the
        // transaction.
        gameLaunch.show(tr, "game_launch");
    }

    public HomeFragment() {
        super();
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only "gameClicked" is acted on; its extras become the game bundle.
                switch (intent.getAction()) {
                    case "gameClicked":
                        Bundle extras = intent.getExtras();
                        gameClicked(extras);
                        break;

                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = R.layout.fragment_home;
        background_color = R.color.homeview_background;

        gamesGrid = new CategoryGridBuilder();

        jackpotsController = JackpotManager.getSharedInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(layout, container, false);

        // Kept so the background colour can be set once the view has been laid out.
        this.container = container;

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each step here undoes a matching step in onResume.
        removeNotifications();
        jackpotsController.stopRequests();
        removeToolbarListener();
        viewPagerPositionPreserver.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupNotifications();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                jackpotsController.setupProgressiveTimer();
            }
        })).start();

        addToolbarListener();

        viewPagerPositionPreserver.onResume();
    }

    abstract void setupGamesGrid(ViewGroup layout);

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The background is set in a posted runnable, which checks isAdded again because the
        // fragment may detach before it runs.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (container != null && isAdded()) {
                    container.setBackgroundColor(ContextCompat.getColor(view.getContext(), background_color));
                }
            }
        });

        // The inflated root must be a ViewGroup for this cast to succeed.
        setupGamesGrid((ViewGroup)view);
    }

    void removeNotifications() {
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(messageReceiver);
    }

    @SuppressWarnings({"TypeMayBeWeakened", "ConstantConditions"})
    protected void removeToolbarListener() {
        View v = getView().getRootView();
        RelativeLayout tb = (RelativeLayout) v.findViewById(R.id.menu_toolbar);

        if (tb != null) {
            ScrollView sv = (ScrollView) getView().findViewById(R.id.contentScrollView);
            // Removes the static listener that addToolbarListener stored.
            sv.getViewTreeObserver().removeOnScrollChangedListener(toolbarScrollListener);

            toolbarScrollListener = null;
        }
    }

    void setupNotifications() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("gameClicked");
        filter.addAction("closeGameLaunch");

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(messageReceiver, filter);
    }

}
