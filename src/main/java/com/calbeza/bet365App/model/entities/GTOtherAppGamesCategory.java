/*
 * Persists a titled category of another app's games, linked by id to a GTGamesPage, with games
 * pointing back through their GAMES_CATEGORY column.
 */
package com.calbeza.bet365App.model.entities;

import android.view.View;

import com.orm.SugarRecord;

import java.util.List;

public class GTOtherAppGamesCategory extends SugarRecord {

    private String title;
    private long gamesPage;

    /**
     * Excluded from persistence by Sugar ORM, so the view lives only on this in-memory instance
     * and is absent from rows loaded from the table.
     */
    @com.orm.dsl.Ignore
    View categoryView;

    public GTOtherAppGamesCategory() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setGamesPage(GTGamesPage page) {
        if(page.getId() == null) {
            page.save();
        }

        gamesPage = page.getId();
        save();
    }

    public GTGamesPage getGamesPage() {
        return GTGamesPage.findById(GTGamesPage.class, gamesPage);
    }

    public List<GTOtherAppGame> getGames() {
        return GTOtherAppGame.find(GTOtherAppGame.class, "GAMES_CATEGORY = ?", String.valueOf(getId()));
    }

    public void addGame(GTOtherAppGame game) {
        game.setGamesCategory(this);
    }

    /**
     * Runs each game's own cleanup, deletes the game rows in one transaction, then deletes this
     * row.
     */
    public void gtDelete() {
        List<GTOtherAppGame> games = getGames();

        for (GTOtherAppGame g : games) {
            g.gtDelete();
        }

        GTOtherAppGame.deleteInTx(games);

        delete();
    }
}
