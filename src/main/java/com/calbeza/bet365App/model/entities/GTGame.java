/*
 * Persists one game as a Sugar record, with its category linked by row id. It also converts a game
 * to and from an Android Bundle using the key constants declared here, so a game can be passed
 * between components. The Bundle constructor and getBundle are the two halves of that round trip.
 * A static, replaceable GameLookup finds a stored game by its GAME_ID column.
 */
package com.calbeza.bet365App.model.entities;

import android.os.Bundle;

import com.orm.SugarRecord;

import java.util.List;

public class GTGame extends SugarRecord {

    //===================================================================================
    // Class constants
    //===================================================================================

    @com.orm.dsl.Ignore
    public static final String bundle = "game";

    /**
     * The key constants carry Sugar's Ignore annotation so they are not mapped to table columns;
     * each names one Bundle entry read by the Bundle constructor and written by getBundle.
     */
    @com.orm.dsl.Ignore
    public static final String bundleGameBetPerLine = "gameBetPerLine";

    @com.orm.dsl.Ignore
    public static final String bundleGameCategoryId = "gameCategoryId";

    @com.orm.dsl.Ignore
    public static final String bundleDebugGameName = "debugGameName";

    @com.orm.dsl.Ignore
    public static final String bundleGameId = "gameId";

    @com.orm.dsl.Ignore
    public static final String bundleGameImage = "gameImage";

    @com.orm.dsl.Ignore
    public static final String bundleGameLaunchImage = "gameLaunchImage";

    @com.orm.dsl.Ignore
    public static final String bundleGameLines = "gameLines";

    @com.orm.dsl.Ignore
    public static final String bundleGameName = "gameName";

    @com.orm.dsl.Ignore
    public static final String bundleGameReels = "gameReels";

    @com.orm.dsl.Ignore
    public static final String bundleProviderId = "providerId";

    @com.orm.dsl.Ignore
    public static final String bundleMinBet = "minBet";

    //===================================================================================
    // Variables
    //===================================================================================

    private String name;
    private String debugName;
    private int gameId;
    private int lines;
    private String betPerLine;
    private String imagePath;
    private String launchImagePath;
    private int reels;
    private String minBet;
    private int providerImplementationId;
    private String mode;

    private boolean isNew = false;

    /**
     * Row id of the owning GTGamesCategory, which GTGamesCategory.getGames matches through the
     * GAMES_CATEGORY column.
     */
    private long gamesCategory;

    //===================================================================================

    private static GameLookup utility = new GameLookup();

    //===================================================================================
    // Class methods
    //===================================================================================

    public static GameLookup getUtility() {
        return utility;
    }

    /**
     * The lookup is static, so a replacement set here is what every later getUtility caller
     * receives.
     */
    public static void setUtility(GameLookup utility) {
        GTGame.utility = utility;
    }

    //===================================================================================
    // Constructors
    //===================================================================================

    public GTGame() { }

    /**
     * Rebuilds a game from a Bundle written by getBundle. A null Bundle leaves every field at its
     * default. Missing keys fall back to Bundle's defaults: 0 for the ints and the category id,
     * and null for the strings. The provider id is the exception and becomes -1. The new object
     * has no row id, so saving it inserts a new record.
     */
    public GTGame(Bundle dataHolder){
        if(dataHolder == null){
            return;
        }
        this.gameId = dataHolder.getInt(bundleGameId);
        this.name = dataHolder.getString(bundleGameName);
        this.lines = dataHolder.getInt(bundleGameLines);
        this.betPerLine = dataHolder.getString(bundleGameBetPerLine);
        this.imagePath = dataHolder.getString(bundleGameImage);
        this.launchImagePath = dataHolder.getString(bundleGameLaunchImage);
        this.minBet = dataHolder.getString(GTGame.bundleMinBet);
        this.reels = dataHolder.getInt(bundleGameReels);
        this.providerImplementationId = dataHolder.getInt(bundleProviderId, -1);
        this.gamesCategory = dataHolder.getLong(bundleGameCategoryId);
        this.debugName = dataHolder.getString(bundleDebugGameName);
    }

    //===================================================================================
    // Public access
    //===================================================================================

    public String getBetPerLine(){
        return betPerLine;
    }

    /**
     * mode and isNew are not written. A game rebuilt from this Bundle therefore has no mode and
     * isNew false.
     */
    public Bundle getBundle(){
        Bundle dataHolder = new Bundle();
        dataHolder.putInt(bundleGameId, getGameId());
        dataHolder.putString(bundleGameName, getName());
        dataHolder.putString(bundleDebugGameName, getDebugName());
        dataHolder.putInt(bundleGameLines, getLines());
        dataHolder.putString(bundleGameBetPerLine, getBetPerLine());
        dataHolder.putString(bundleGameImage, getImagePath());
        dataHolder.putString(bundleGameLaunchImage, getLaunchImagePath());
        dataHolder.putInt(bundleGameReels, getReels());
        dataHolder.putString(bundleMinBet, getMinBet());
        dataHolder.putInt(bundleProviderId, getProviderImplementationId());
        // The category is written as its raw row id rather than through getGamesCategory, so no
        // database query runs here.
        dataHolder.putLong(bundleGameCategoryId, gamesCategory);
        return dataHolder;
    }

    public String getDebugName(){
        return debugName;
    }

    public int getGameId() {
        return gameId;
    }

    /**
     * Runs a findById query on every call and returns null when no category row has the stored id.
     */
    public GTGamesCategory getGamesCategory() {
        return GTGamesCategory.findById(GTGamesCategory.class, gamesCategory);
    }

    public long getGamesCategoryId(){
        return gamesCategory;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public String getLaunchImagePath() {
        return launchImagePath;
    }

    public int getLines() {
        return lines;
    }

    public String getMinBet() {
        return minBet;
    }

    public String getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public int getProviderImplementationId() {
        return providerImplementationId;
    }

    public int getReels() {
        return reels;
    }

    public void gtDelete() {

    }

    public void setBetPerLine(String betPerLine) {
        this.betPerLine = betPerLine;
    }

    public void setDebugName(String debugName){
        this.debugName = debugName;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /**
     * Saves an unsaved category first so it has a row id, then stores that id. The game itself is
     * not saved, so the link reaches the database only when the caller saves the game. A null
     * category throws NullPointerException.
     */
    public void setGamesCategory(GTGamesCategory gamesCategory) {
        if(gamesCategory.getId() == null) {
            gamesCategory.save();
        }
        this.gamesCategory = gamesCategory.getId();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setLaunchImagePath(String launchImagePath) {
        this.launchImagePath = launchImagePath;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setMinBet(String minBet) {
        this.minBet = minBet;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProviderImplementationId(int providerImplementationId) {
        this.providerImplementationId = providerImplementationId;
    }

    public void setReels(int reels) {
        this.reels = reels;
    }

    //===================================================================================
    // Static classes
    //===================================================================================

    public static final class GameLookup {

        /**
         * Queries GAME_ID with a limit of "1" and no grouping or ordering, returning the first
         * match, or null when the list is empty; if several rows share the id, the database
         * decides which one comes back.
         */
        public final GTGame getGameBasedOnId(String id) {
            List<GTGame> info = GTGame.find(GTGame.class, "GAME_ID = ?", new String[]{id}, null, null, "1");
            if(info.size() > 0){
                return info.get(0);
            }
            return null;
        }
    }
}
