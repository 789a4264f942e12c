/*
 * Builds the home games screen from content held by the shared ContentRepository singleton and the
 * inherited gamesGrid helper. The promo header is created once the view exists, and the recently
 * played row is rebuilt on every resume. setupGamesGrid fills the featured row, the category grid
 * and the row of games from other apps, in that order. Each row is found by its id inside the
 * fragment's root view, so all of these steps need getView() to return the inflated layout.
 */
package com.calbeza.bet365App.controllers;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.GTConstants;
import com.calbeza.bet365App.adapters.SectionConfigBuilder;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.config.RecentlyPlayedRepository;
import com.calbeza.bet365App.controllers.banner_section.GamesPromoSetup;
import com.calbeza.bet365App.model.entities.GTGame;
import com.calbeza.bet365App.model.entities.GTGamesCategory;
import com.calbeza.bet365App.model.entities.GTOtherAppGame;
import com.calbeza.bet365App.model.entities.GTOtherAppGamesCategory;
import com.calbeza.bet365BingoApp.R;

import java.util.List;

public class HomeGamesFragment extends HomeFragment
{
    /**
     * Created on first use and kept for the fragment's lifetime, so later refreshes reuse one
     * controller and only hand it new games and views.
     */
    private OtherAppGamesCategoryController availableOnOtherApps;
    GamesPromoSetup headerView;

    /**
     * Fills the other-apps row. Any exception, including one from a null root view or a missing
     * category, is caught and ignored, so the row stays as it was.
     */
    private void setupOtherAppGames() {
        try {
            ContentRepository contentRepository = ContentRepository.getSingleton();
            GTOtherAppGamesCategory category = contentRepository.getOtherAppGamesCategory();
            List<GTOtherAppGame> games = contentRepository.getOtherAppGames();

            ViewGroup mainView = (ViewGroup) getView();
            View categoryView = mainView.findViewById(R.id.category_other_apps);

            LinearLayout otherAppGamesLayout = (LinearLayout) categoryView.findViewById(R.id.categoryContent);
            // Empties the row at once, while the controller's own rebuild is posted and runs later
            // on the UI thread.
            otherAppGamesLayout.removeAllViews();

            String name = category.getTitle();

            if (availableOnOtherApps == null) {
                availableOnOtherApps = new OtherAppGamesCategoryController();
            }
            // initWithGames must come before createCategory, because the posted rebuild reads the
            // stored games, view, image path and title when it runs.
            availableOnOtherApps.initWithGames(games, categoryView, contentRepository.currentImagePath(), name);
            availableOnOtherApps.createCategory();
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        setupRecentlyPlayedGames();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is built here; the recently played row is filled by onResume, which always
        // follows.
        setupNativeHeader();
    }

    @Override
    void removeNotifications() {
        super.removeNotifications();
    }

    @Override
    void setupGamesGrid(ViewGroup mainView) {
        UpgradeNavigator.displayMemoryUsage("setupGamesGrid:start");

        // The argument is replaced by the fragment's root view, so the view the caller passed is
        // not used.
        mainView = (ViewGroup)getView();

        ContentRepository contentRepository = ContentRepository.getSingleton();
        List<GTGamesCategory> gamesCategories;

        // The home page list is used only when none of the three product constants reads "Bingo"
        // as a string; otherwise the games page list is used.
        if (!"Bingo".equals(GTConstants.GTProducts.casino.toString()) && !"Bingo".equals(GTConstants.GTProducts.vegas.toString()) && !"Bingo".equals(GTConstants.GTProducts.games.toString())) {
            gamesCategories = contentRepository.getHomePageGamesCategories();
        } else {
            gamesCategories = contentRepository.getGamesPageGamesCategories();
        }

        Resources res = getResources();
        int paddingT = res.getDimensionPixelSize(R.dimen.category_featured_padding_top);
        int paddingB = res.getDimensionPixelSize(R.dimen.category_featured_padding_bottom);
        int paddingS = res.getDimensionPixelSize(R.dimen.category_featured_padding_sides);
        int dividers = res.getDimensionPixelSize(R.dimen.game_pod_divider);

        // With an empty list the featured row is left untouched and the grid gets no categories.
        if (gamesCategories.size() > 0) {
            // the first category is shown as the featured one
            GTGamesCategory featuredCategory = gamesCategories.remove(0);

            List<GTGame> games = null;

            if (featuredCategory != null) {
                games = featuredCategory.getGames();
            }

            View uController = mainView.findViewById(R.id.category_featured);

            SectionConfigBuilder cBuilder = new SectionConfigBuilder()
                    .setTitle(featuredCategory.getTitle())
                    .setPodLayout(R.layout.game_pod_featured)
                    .setBackgroundColorResource(R.drawable.favourites_background)
                    .setPaddingSides(paddingS)
                    .setPaddingDivider(dividers)
                    .setPaddingTop(paddingT)
                    .setPaddingBottom(paddingB);

            // The featured row has its own pod layout and the featured padding dimensions, while
            // the recently played row uses the recent padding dimensions.
            gamesGrid.setupRecycler(uController, games, cBuilder.build());
        }

        UpgradeNavigator.displayMemoryUsage("setupGamesGrid:1");

        LinearLayout gamesLayout = (LinearLayout)mainView.findViewById(R.id.category_grid);
        gamesGrid.setupGrid(gamesLayout, gamesCategories);

        setupOtherAppGames();

        UpgradeNavigator.displayMemoryUsage("setupGamesGrid:end");
    }

    /**
     * Keeps the returned header setup in headerView; the setup receives this fragment and runs
     * after the view has been created.
     */
    protected void setupNativeHeader() {
        headerView = new GamesPromoSetup()
                .setup(this);
    }

    @Override
    void setupNotifications() {
        super.setupNotifications();
    }

    /**
     * Rebuilt on every resume from a new RecentlyPlayedRepository. Any exception is caught and
     * ignored, so the row keeps its previous content.
     */
    protected void setupRecentlyPlayedGames() {
        try {
            ContentRepository contentRepository = ContentRepository.getSingleton();
            RecentlyPlayedRepository recentlyPlayedRepository = new RecentlyPlayedRepository();

            Resources res = getResources();
            int paddingT = res.getDimensionPixelSize(R.dimen.category_recent_padding_top);
            int paddingB = res.getDimensionPixelSize(R.dimen.category_recent_padding_bottom);
            int paddingS = res.getDimensionPixelSize(R.dimen.category_recent_padding_sides);
            int dividers = res.getDimensionPixelSize(R.dimen.game_pod_divider);

            ViewGroup mainView = (ViewGroup) getView();
            View uController = mainView.findViewById(R.id.category_recently_played);

            String categoryTitle = getResources().getString(R.string.cat_recently_played);

            // The recently played list is requested for the latest content version held by
            // ContentRepository.
            List<GTGame> games = recentlyPlayedRepository.getRecentlyPlayedGames(contentRepository
                    .getLatestContentVersion());

            SectionConfigBuilder cBuilder = new SectionConfigBuilder()
                    .setTitle(categoryTitle)
                    .setPodLayout(R.layout.game_pod_recently_played)
                    .setBackgroundColorResource(R.drawable.favourites_background)
                    .setPaddingSides(paddingS)
                    .setPaddingDivider(dividers)
                    .setPaddingTop(paddingT)
                    .setPaddingBottom(paddingB);

            gamesGrid.setupRecycler(uController, games, cBuilder.build());
        } catch (Exception e) {
        }
    }
}
