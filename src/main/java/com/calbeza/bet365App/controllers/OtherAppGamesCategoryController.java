/*
 * Fills a category view with one pod per game from another app. initWithGames stores the games,
 * view, image path and title. createCategory posts the rebuild to the view's message queue, so the
 * work runs later on the UI thread and reads whatever values are stored at that moment.
 */
package com.calbeza.bet365App.controllers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbeza.bet365App.model.entities.GTOtherAppGame;
import com.calbeza.bet365App.support.OtherAppGamePodFactory;
import com.calbeza.bet365BingoApp.R;

import java.util.ArrayList;
import java.util.List;

final class OtherAppGamesCategoryController
{
    /**
     * Holds the pod controllers from the last rebuild alongside their views, and is cleared and
     * refilled on each rebuild.
     */
    private final ArrayList<OtherAppGamePodController> gamePodViewControllers = new ArrayList<>();

    protected List<GTOtherAppGame> games;
    protected String name, imagePath;
    protected View categoryViewf;

    public OtherAppGamesCategoryController() {

    }

    public final void createCategory() {
        categoryViewf.post(new Runnable() {
            @Override
            public void run() {
                TextView categoryItemH = (TextView)categoryViewf.findViewById(R.id.category_title);
                LinearLayout categoryContent = (LinearLayout)categoryViewf.findViewById(R.id.categoryContent);

                categoryItemH.setText(name);

                // A null or empty list hides the whole category after its title is set, and a
                // later non-empty list makes it visible again.
                if ((games == null) || (games.size() == 0)) {
                    categoryViewf.setVisibility(View.GONE);
                } else {
                    categoryViewf.setVisibility(View.VISIBLE);

                    OtherAppGamePodFactory gameViewControllerFactory = new OtherAppGamePodFactory();
                    // Both the controllers and the views are cleared first, so repeated calls
                    // replace the pods instead of adding to them.
                    gamePodViewControllers.clear();
                    categoryContent.removeAllViews();
                    OtherAppGamePodController gvc;
                    for (GTOtherAppGame game : games) {
                        gvc = gameViewControllerFactory.getOtherAppGamePodViewController(categoryViewf.getContext(), game, imagePath);
                        gamePodViewControllers.add(gvc);
                        categoryContent.addView(gvc.getView());
                    }
                }
            }
        });
    }

    public final void initWithGames(final List<GTOtherAppGame> games, final View categoryViewf, final String imagePath, final String name) {
        this.games = games;
        this.categoryViewf = categoryViewf;
        this.name = name;
        this.imagePath = imagePath;
    }
}
