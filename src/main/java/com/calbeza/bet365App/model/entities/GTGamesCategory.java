/*
 * Persists a named, titled group of games as a Sugar record that points to its games page and home
 * page by row id. Games point back to it through their own gamesCategory id, which getGames
 * queries.
 */
package com.calbeza.bet365App.model.entities;

import com.orm.SugarRecord;

import java.util.List;

public class GTGamesCategory extends SugarRecord {

    //===================================================================================
    // Variables
    //===================================================================================

    private String name;
    private String title;

    private long gamesPage;
    private long homePage;

    //===================================================================================
    // Public methods
    //===================================================================================

    public void addGame(GTGame game) {
        // Only sets the game's category id, so the game still has to be saved before getGames
        // returns it.
        game.setGamesCategory(this);
    }

    public List<GTGame> getGames(){
        return GTGame.find(GTGame.class, "GAMES_CATEGORY = ?", String.valueOf(getId()));
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Deletes this category's games in one transaction but leaves the category row;
     * GTGamesPage.gtDelete removes the categories afterwards.
     */
    public void gtDelete() {
        List<GTGame> games = getGames();
        for(GTGame game : games){
            game.gtDelete();
        }
        GTGame.deleteInTx(games);
    }

    /**
     * Unlike the name and title setters, this setter and setHomePage save the category, after
     * saving an unsaved page so its id is not null.
     */
    public void setGamesPage(GTGamesPage gamesPage) {
        if(gamesPage.getId() == null) {
            gamesPage.save();
        }
        this.gamesPage = gamesPage.getId();
        save();
    }

    public void setHomePage(GTHomePage homePage) {
        if(homePage.getId() == null) {
            homePage.save();
        }
        this.homePage = homePage.getId();
        save();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
