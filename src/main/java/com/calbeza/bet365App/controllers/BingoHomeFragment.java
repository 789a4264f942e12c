/*
 * Builds the bingo home screen on top of the shared home fragment: a lobby action button, the
 * games grid with an "other apps" category, a promo header and a bingo schedule view that polls
 * only while the fragment is resumed. Game starts reach launchBingoGame either from the lobby
 * button or from local broadcasts handled by bingoMessageReceiver, which is registered in
 * setupNotifications and removed in removeNotifications. The lobby ID comes from the "ID" extra of
 * the home page action button in ContentRepository, or from a LOBBY_GAME_ID extra sent by
 * PromotionButtonFragment. Launching requires an authenticated account, so an unauthenticated call
 * first runs the authentication flow and then retries with the same bundle.
 */
package com.calbeza.bet365App.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.controllers.banner_section.PromoHeaderSetup;
import com.calbeza.bet365App.coordinators.FinalCompletion;
import com.calbeza.bet365App.coordinators.GameLaunchCompletion;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365App.model.entities.GTGamesCategory;
import com.calbeza.bet365App.model.entities.GTHomePage;
import com.calbeza.bet365App.model.entities.GTOtherAppGame;
import com.calbeza.bet365App.model.entities.GTOtherAppGamesCategory;
import com.calbeza.bet365App.model.entities.GTPromotionButton;
import com.calbeza.bet365App.useragent.UserAgentMgrPlugin;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.error.AfterAppRestartException;
import com.calbeza.sharedresources.error.AppError;
import com.calbeza.sharedresources.eventbus.EventBusManager;

import java.util.List;

public class BingoHomeFragment extends HomeFragment {
    /**
     * Used as the game name in the bundles built by getBundle for lobby launches.
     */
    static final String LOBBY = "lobby";

    /**
     * Local broadcast action names handled by bingoMessageReceiver; kLaunchLobby is also sent by
     * PromotionButtonFragment.launchLobby.
     */
    public static final String kBingoGameClicked = "bingoGameClicked";
    /**
     * Argument key under which GameLaunchDialogFragment.onCreate reads the outer game bundle.
     */
    public static final String bundle = "gamepod";
    public static final String bundleJackpotAmount = "jackpotAmount";
    public static final String kLaunchLobby = "launchBingoLobby";

    private OtherAppGamesCategoryController availableOnOtherApps;
    private PromoHeaderSetup headerView;

    /**
     * Dispatches on the intent action and ignores any action other than the two constants; the
     * extras bundle is passed on unchanged.
     */
    private final BroadcastReceiver bingoMessageReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle args = intent.getExtras();

            switch(action) {
                case kBingoGameClicked:
                    bingoGameClicked(args);
                    break;
                case kLaunchLobby:
                    launchLobby(args);
                    break;
            }
        }
    };

    /**
     * Parses the action button's "ID" extra as an int, so a non-numeric value throws
     * NumberFormatException; a missing action button raises AfterAppRestartException instead.
     */
    private int getLobbyID() {
        GTPromotionButton promotionButton = ContentRepository.getSingleton().getHomePage().getActionButton();
        if(promotionButton == null) throw new AfterAppRestartException("Invalid variable state, caused potentially by OOM");

        return Integer.parseInt(promotionButton.getExtraDataString("ID"));
    }

    /**
     * Wraps the ID in a lobby-shaped bundle so the lobby goes through the same launch path as any
     * other game.
     */
    private void launchLobby(int gameID) {
        Bundle lobby = getBundle(gameID);
        launchBingoGame(lobby);
    }

    private void launchLobby(Bundle args) {
        // The default value is computed before the lookup, so getLobbyID() runs, and can throw,
        // even when the broadcast already carries a LOBBY_GAME_ID.
        int gameID = args.getInt(PromotionButtonFragment.LOBBY_GAME_ID, getLobbyID());
        launchLobby(gameID);
    }

    /**
     * Needs the view to exist, since it reads getView(); it is called from onViewCreated.
     */
    private void setupBingoLobbyButton() {
        final RelativeLayout button = (RelativeLayout) getView().findViewById(R.id.bingo_lobby_action);
        TextView buttonTextView = (TextView) button.findViewById(R.id.bingo_lobby_action_text);
        final GTHomePage homePageContent = ContentRepository.getSingleton().getHomePage();

        // With no home page or no action button the button is made INVISIBLE, which keeps its
        // layout space, and no click listener is attached.
        if(homePageContent != null) {
            GTPromotionButton promotionButton = homePageContent.getActionButton();
            if (promotionButton != null) {
                buttonTextView.setText(promotionButton.getText());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress bar also disables the button for two seconds, so repeated
                        // taps in that window do nothing.
                        triggerProgressBar(button);
                        launchLobby(getLobbyID());

                        // GameClosed is posted right after the lobby launch has been requested.
                        EventBusManager.get().post(new GameEvents.Games.GameClosed());
                    }
                });
            } else {
                button.setVisibility(View.INVISIBLE);
            }
        }
        else{
            button.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Fills the other-apps category from ContentRepository; any exception, such as a missing view
     * or category, is swallowed and the section is left as it was.
     */
    private void setupOtherAppGames() {
        try {

            ContentRepository content = ContentRepository.getSingleton();
            GTOtherAppGamesCategory category = content.getOtherAppGamesCategory();
            List<GTOtherAppGame> games = content.getOtherAppGames();

            ViewGroup content1 = (ViewGroup) getView();
            View otherApps = content1.findViewById(R.id.category_other_apps);

            LinearLayout otherAppsContent = (LinearLayout) otherApps.findViewById(R.id.categoryContent);

            // Clears earlier rows so a repeat call doesn't add the games twice.
            otherAppsContent.removeAllViews();

            String imageUrlPath = content.currentImagePath();

            String title = category.getTitle();

            // The controller is created once and reused on later calls.
            if (availableOnOtherApps == null) {
                availableOnOtherApps = new OtherAppGamesCategoryController();
            }

            availableOnOtherApps.initWithGames(games, otherApps, imageUrlPath, title);
            availableOnOtherApps.createCategory();
        }
        catch(Exception ignored) { }
    }

    private void triggerProgressBar(final View button) {
        showProgressBar(button, true);
        // Handler() binds to the calling thread's looper; the callers here run on the UI thread
        // from a click listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions are ignored in case the button's view is no longer usable when
                    // the delay ends.
                    showProgressBar(button, false);
                }
                catch(Exception ignored) { }
            }
        }, 2000); //hide the progress bar again after 2 seconds
    }

    protected void bingoGameClicked(Bundle args) {
        launchBingoGame(args);
    }

    /**
     * Produces the same shape that launchBingoGame and GameLaunchDialogFragment read: an outer
     * bundle holding "game" and "jackpotAmount". The null jackpot makes the dialog hide its
     * jackpot row. For example, ID 123 gives game {gameId=123, gameName="lobby", gameLines=0,
     * providerId=75}.
     */
    Bundle getBundle(int gameID) {
        Bundle game = new Bundle();
        game.putInt("gameId", gameID);
        game.putString("gameName", LOBBY);
        game.putInt("gameLines", 0);
        game.putString("gameBetPerLine", "");

        game.putString("gameImage", "");
        game.putString("gameLaunchImage", "");

        game.putInt("providerId", 75);		//will use 75 for all lobby requests

        Bundle bundle = new Bundle();
        bundle.putBundle("game", game);
        bundle.putString("jackpotAmount", null);
        return bundle;
    }

    public void launchBingoGame(final Bundle gamepod) {
        // When the user is not authenticated, the launch is retried only if authentication
        // succeeds and the account has playAllowed; otherwise nothing happens.
        if(!UserAccount.sharedInstance.authenticated) {
            GTGamingApplication.modalViewCoordinator.authenticate(false, new FinalCompletion() {
                @Override
                public void completion(boolean success, UserAccount userAccount, AuthError authError) {
                    if(success && userAccount.playAllowed) {
                        launchBingoGame(gamepod);
                    }
                }
            });
            return;
        }

        Bundle game = gamepod.getBundle("game");

        // For example, gameId 123 gives "/LaunchGame/Real/123", which AppUrls then completes.
        String endpoint = ("/LaunchGame/Real/" + game.getInt("gameId"));
        endpoint = AppUrls.getCompletedUrl(endpoint);

        final int gameID = game.getInt("gameId");
        final String gameId = String.valueOf(gameID);
        // Falls back to -1 when the bundle has no providerId.
        final int providerId = game.getInt("providerId", -1);
        final String gameName = game.getString("gameName");
        UserAgentMgrPlugin.get().setLastGameInfo(gameName);

        // Without an action button there is no lobby ID, so no game counts as the lobby.
        GTPromotionButton actionButton = ContentRepository.getSingleton().getHomePage().getActionButton();
        final boolean isLobby = (actionButton != null && getLobbyID() == gameID);

        // LobbyLaunch is posted before the launch coordinator is called.
        EventBusManager.get().post(new GameEvents.Games.LobbyLaunch(isLobby));

        GTGamingApplication.gameLaunchCoordinator.launchGame(endpoint, gameId, providerId, new GameLaunchCompletion() {
            @Override
            public void completion(boolean success, boolean launchedFromNative, AppError error) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);


        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        View view = getView();
        // The schedule view stops its requests while the fragment is paused and restarts its timer
        // in onResume.
        GTBingoScheduleViewController bingoSchedule = (GTBingoScheduleViewController) view.findViewById(R.id.category_bingoSchedule);
        bingoSchedule.stopRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        GTBingoScheduleViewController bingoSchedule = (GTBingoScheduleViewController) view.findViewById(R.id.category_bingoSchedule);
        bingoSchedule.setupBingoScheduleTimer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is set up before the lobby button.
        setupNativeHeader();
        setupBingoLobbyButton();
    }

    @Override
    void removeNotifications() {
        super.removeNotifications();

        // Must match the registration in setupNotifications, and uses the same application
        // context.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(bingoMessageReceiver);
    }

    @Override
    void setupGamesGrid(ViewGroup content) {
        // The displayMemoryUsage markers bracket the grid and other-apps setup.
        UpgradeNavigator.displayMemoryUsage("setupGamesGrid:start");
        ContentRepository singleton = ContentRepository.getSingleton();
        List<GTGamesCategory> featuredGames = singleton.getHomePageGamesCategories();
        UpgradeNavigator.displayMemoryUsage("setupGamesGrid:1");

        View grid = content.findViewById(R.id.category_grid);
        // gamesGrid is inherited from HomeFragment.
        gamesGrid.setupGrid((LinearLayout)grid, featuredGames);
        // Runs after the grid is set up and depends on getView() already returning the fragment's
        // layout.
        setupOtherAppGames();
        UpgradeNavigator.displayMemoryUsage("setupGamesGrid:end");
    }

    protected void setupNativeHeader() {
        headerView = new PromoHeaderSetup().setup(this);
    }

    @Override
    void setupNotifications() {
        super.setupNotifications();

        IntentFilter f;

        f = new IntentFilter();
        f.addAction(kBingoGameClicked);
        f.addAction(kLaunchLobby);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(bingoMessageReceiver, f);
    }

    /**
     * The button must contain a R.id.progressBar child. While the bar shows, the button is
     * disabled; GONE removes the bar from the layout when it is hidden.
     */
    void showProgressBar(View button, boolean show) {
        button.setEnabled(!show);
        ProgressBar progressBar = (ProgressBar) button.findViewById(R.id.progressBar);
        if(show) {
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
