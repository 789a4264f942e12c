/*
 * Builds the stacked game category sections of a page. setupGrid inflates one game_category view
 * per category into a vertical container, works out its padding and hands it to setupRecycler.
 * setupRecycler either fills a horizontal RecyclerView of game pods or hides the section. Spacing
 * comes from dimension resources, with extra top padding for the first section and extra bottom
 * padding for the last. GamesFragment also calls setupRecycler directly for its featured and
 * recently played sections, and it may be called again on a section view it has already set up.
 */
package com.calbeza.bet365App.controllers;

import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbeza.bet365App.adapters.GameAdapter;
import com.calbeza.bet365App.adapters.SectionConfig;
import com.calbeza.bet365App.adapters.SectionConfigBuilder;
import com.calbeza.bet365App.adapters.SpaceItemDecoration;
import com.calbeza.bet365App.model.entities.GTGame;
import com.calbeza.bet365App.model.entities.GTGamesCategory;
import com.calbeza.bet365BingoApp.R;

import java.util.List;

public final class CategoryGridBuilder {

    /**
     * Each category view is added to anchor before it is configured. A null category, or one with
     * no games, still gets a slot in the container but ends up GONE.
     */
    final void setupGrid( ViewGroup anchor, List<GTGamesCategory> categories ) {

        Resources res = anchor.getContext().getResources();

        int defaultPaddingTop = res.getDimensionPixelSize( R.dimen.category_padding_top);
        int defaultPaddingBottom = res.getDimensionPixelSize( R.dimen.category_padding_bottom);
        int defaultPaddingSides = res.getDimensionPixelSize( R.dimen.category_padding_sides);
        int defaultGameSpacing = res.getDimensionPixelSize( R.dimen.game_pod_divider);
        int theFirstPaddingTop = res.getDimensionPixelSize( R.dimen.category_startoflist_padding_top);
        int theLastPaddingBottom = res.getDimensionPixelSize( R.dimen.category_endoflist_padding_bottom);

        // create views from layout template:

        LayoutInflater inflater = LayoutInflater.from( anchor.getContext() );

        for( GTGamesCategory cat : categories ) {

            SectionConfig config;

            List<GTGame> games = cat != null ? cat.getGames() : null;
            View catView = inflater.inflate( R.layout.game_category, anchor, false );
            anchor.addView(catView);

            SectionConfigBuilder cb = new SectionConfigBuilder()
                    .setTitle(cat != null ? cat.getTitle() : null)
                    .setPodLayout(R.layout.game_pod_standard)
                    .setBackgroundColorResource(0) // no background
                    .setPaddingSides(defaultPaddingSides)
                    .setPaddingDivider(defaultGameSpacing) // some space between pods
                    .setPaddingTop(defaultPaddingTop)
                    .setPaddingBottom(defaultPaddingBottom);
            // indexOf finds the first equal element, so position is decided by equality. With a
            // single category only the first-element top padding applies, because the two branches
            // exclude each other. Example: with three categories, index 0 gets theFirstPaddingTop,
            // index 2 gets theLastPaddingBottom and index 1 keeps the defaults.
            if ((categories.indexOf(cat)) == 0) {
                // special top padding for the first element in the list
                cb.setPaddingTop(theFirstPaddingTop);
            }else if ((categories.indexOf(cat)) == categories.size()-1) {
                // special bottom padding for the last element in the list
                cb.setPaddingBottom(theLastPaddingBottom);
            }

            config = cb.build();
            setupRecycler(catView, games, config);

        }

    }

    /**
     * Returns the section's RecyclerView, or null when games is null or empty; in that case anchor
     * is only set to GONE.
     */
    final RecyclerView setupRecycler( View anchor, List<GTGame> games, SectionConfig config ) {

        RecyclerView r = null;
        if( games != null && games.size() != 0 ) {
            anchor.setVisibility(View.VISIBLE);
            // Only the vertical padding comes from config. The section's left and right padding
            // stay as laid out, and the side spacing is applied to the list items through the
            // decoration instead.
            anchor.setPadding(
                    anchor.getPaddingLeft(),
                    config.getPaddingTop(),
                    anchor.getPaddingRight(),
                    config.getPaddingBottom()
            );
            TextView title = (TextView) anchor.findViewById( R.id.category_title );
            title.setText( config.getTitle() );

            if( config.getBackgroundColorResource() != 0 ) {
                anchor.setBackgroundResource(config.getBackgroundColorResource());
            }else{
                // Colour 0 is fully transparent, which clears any background set by an earlier
                // call on the same view.
                anchor.setBackgroundColor(0);
            }

            r = (RecyclerView) anchor.findViewById( R.id.games_recycler );
            // The decoration and horizontal layout manager are set only the first time for a given
            // RecyclerView. On a repeat call, such as each resume of GamesFragment, only the
            // adapter is replaced, so spacing decorations do not pile up.
            if( r.getLayoutManager() == null ) {
                SpaceItemDecoration spacing = new SpaceItemDecoration(
                        config.getPaddingSides(),
                        config.getPaddingDivider(),
                        config.getPaddingSides());
                r.addItemDecoration(spacing);

                RecyclerView.LayoutManager glm = new LinearLayoutManager(r.getContext(), LinearLayoutManager.HORIZONTAL, false);
                r.setLayoutManager(glm);
            }
            GameAdapter adapter = new GameAdapter(games, config.getPodLayout());
            r.setAdapter(adapter);
        }else{
            anchor.setVisibility(View.GONE);
        }
        return r;
    }

}
