/*
 * Fills the games page with a promo header built when the view is created, a featured section and
 * a grid of categories built in setupGamesGrid, and a recently played row rebuilt on every resume.
 * Category data comes from the ContentRepository singleton. The first category is shown as
 * featured, and the rest go to the inherited gamesGrid builder. Recently played games are looked
 * up for the repository's latest content version. onCreate sets the layout and background_color
 * fields inherited from HomeFragment.
 */
package com.calbeza.bet365App.controllers;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.adapters.SectionConfig;
import com.calbeza.bet365App.adapters.SectionConfigBuilder;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.config.RecentlyPlayedRepository;
import com.calbeza.bet365App.controllers.banner_section.GamesPromoSetup;
import com.calbeza.bet365App.model.entities.GTGame;
import com.calbeza.bet365App.model.entities.GTGamesCategory;
import com.calbeza.bet365BingoApp.R;

import java.util.List;

public class GamesFragment extends HomeFragment {

    //
    // MEMBERS
    //
    protected GamesPromoSetup headerView = null;

    //
    // LIFECYCLE
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = R.layout.fragment_games;
        background_color = R.color.homeview_background;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so games played since the last visit show up. setupRecycler reuses
        // the row's RecyclerView and only swaps its adapter.
        setupRecentlyPlayedGames();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupNativeHeader();
        // The recently played section is built by onResume, which always follows.
    }

    //
    // CLASS IMPLEMENTATIONS
    //

    @Override
    void setupGamesGrid( ViewGroup anchor ) {
        UpgradeNavigator.displayMemoryUsage("setupGamesGrid:start");

        ContentRepository repos = ContentRepository.getSingleton();
        List<GTGamesCategory> categories = repos.getGamesPageGamesCategories();

        Resources res = getResources();
        int defaultPaddingTop = res.getDimensionPixelSize( R.dimen.category_featured_padding_top);
        int defaultPaddingBottom = res.getDimensionPixelSize( R.dimen.category_featured_padding_bottom);
        int defaultPaddingSides = res.getDimensionPixelSize( R.dimen.category_featured_padding_sides);
        int defaultGameSpacing = res.getDimensionPixelSize( R.dimen.game_pod_divider);

        // get first category (assumed to be featured)

        if( categories.size() > 0 ) {

            // Removing index 0 takes the featured category out of the list, so setupGrid below
            // lays out only the remaining categories. The list returned by
            // getGamesPageGamesCategories is itself shortened by this call.
            GTGamesCategory featuredCategory = categories.remove( 0 );
            List<GTGame> featuredGames = featuredCategory != null ? featuredCategory.getGames() : null;

            View f = anchor.findViewById( R.id.category_featured );
            SectionConfig config = new SectionConfigBuilder()
                    .setTitle(featuredCategory.getTitle())
                    .setPodLayout(R.layout.game_pod_featured)
                    .setBackgroundColorResource(R.drawable.favourites_background)
                    .setPaddingSides(defaultPaddingSides)
                    .setPaddingDivider(defaultGameSpacing)
                    .setPaddingTop(defaultPaddingTop)
                    .setPaddingBottom(defaultPaddingBottom)
                    .build();
            // If the featured category has no games, setupRecycler hides the category_featured
            // view.
            gamesGrid.setupRecycler( f, featuredGames, config );
        }

        UpgradeNavigator.displayMemoryUsage("setupGamesGrid:1");

        LinearLayout gamesLine = (LinearLayout) anchor.findViewById(R.id.category_grid);
        // This also runs when categories is empty, in which case no section views are added to
        // gamesLine.
        gamesGrid.setupGrid(gamesLine, categories);

        UpgradeNavigator.displayMemoryUsage("setupGamesGrid:end");

    }

    protected void setupNativeHeader() {
        headerView = new GamesPromoSetup().setup( this );
    }

    /**
     * Builds the recently played row from the games recorded for the latest content version. It
     * uses the favourites background like the featured section, but with its own pod layout and
     * padding dimensions.
     */
    protected void setupRecentlyPlayedGames() {
        // Any exception while building is caught and dropped, for example a NullPointerException
        // when getView() returns null. The page then keeps whatever the row showed before.
        try{
            ContentRepository repos = ContentRepository.getSingleton();
            RecentlyPlayedRepository recentrepos = new RecentlyPlayedRepository();

            Resources res = getResources();
            int defaultPaddingTop = res.getDimensionPixelSize(R.dimen.category_recent_padding_top);
            int defaultPaddingBottom = res.getDimensionPixelSize(R.dimen.category_recent_padding_bottom);
            int defaultPaddingSides = res.getDimensionPixelSize(R.dimen.category_recent_padding_sides);
            int defaultGameSpacing = res.getDimensionPixelSize(R.dimen.game_pod_divider);

            View anchor = ((ViewGroup) getView()).findViewById(R.id.category_recently_played);
            String title = getResources().getString(R.string.cat_recently_played);
            List<GTGame> games = recentrepos.getRecentlyPlayedGames(repos.getLatestContentVersion());

            SectionConfig config = new SectionConfigBuilder()
                    .setTitle(title)
                    .setPodLayout(R.layout.game_pod_recently_played)
                    .setBackgroundColorResource(R.drawable.favourites_background)
                    .setPaddingSides(defaultPaddingSides)
                    .setPaddingDivider(defaultGameSpacing)
                    .setPaddingTop(defaultPaddingTop)
                    .setPaddingBottom(defaultPaddingBottom)
                    .build();
            gamesGrid.setupRecycler(anchor, games, config);
        }catch( Exception ex ){

        }
    }

}
