package com.calbeza.bet365App.config;

import android.database.sqlite.SQLiteException;

import com.calbeza.bet365App.model.entities.GTContentVersion;
import com.calbeza.bet365App.model.entities.GTGame;
import com.calbeza.bet365App.model.entities.GTGamesCategory;
import com.calbeza.bet365App.model.entities.GTRecentlyPlayedGame;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository class for the local storage of recently played games
 */
public final class RecentlyPlayedRepository {

    /**
     * Add a recently played game to the local data store
     *
     * @param gameId of the recently played game
     */
    public final void addRecentlyPlayedGame(int gameId) {
        // This keeps one row per game id. Replaying a game refreshes its date, which moves it to
        // the front of the DATE DESC list.
        GTRecentlyPlayedGame game = getRecentlyPlayedGame(gameId);

        if (game == null) {
            insertRecentlyPlayedGame(gameId);
        } else {
            // Update date if already exists
            game.setDate(System.currentTimeMillis());
            game.save();
        }
    }

    /**
     * Get a recently played game from the local data store
     *
     * @param gameId of the recently played game
     * @return recently played game object from the local data store, null if not available
     */
    final GTRecentlyPlayedGame getRecentlyPlayedGame(int gameId) {
        // An SQLiteException counts as not found, so addRecentlyPlayedGame then inserts a new row.
        try {
            List<GTRecentlyPlayedGame> games = GTRecentlyPlayedGame.find(
                    GTRecentlyPlayedGame.class, "GAME_ID = ?", String.valueOf(gameId));
            return games.size() > 0 ? games.get(0) : null;
        } catch (SQLiteException e) { }

        return null;
    }

    /**
     * Get the list of recently played GTGame objects from the local data store
     * This uses a rather inefficient lookup of the game categories for game objects
     *
     * @param gameVersion the game version object
     * @return list of recently played games, null if the local data store query fails
     */
    public final List<GTGame> getRecentlyPlayedGames(GTContentVersion gameVersion) {
        List<GTRecentlyPlayedGame> recentlyPlayedGames;
        try {
            // Only the ten newest rows are read. A failed query returns null, which is distinct
            // from an empty list.
            recentlyPlayedGames = com.orm.query.Select.from(
                    GTRecentlyPlayedGame.class).orderBy("DATE DESC").limit("10").list();
        } catch (SQLiteException e) {
            return null;
        }

        List<GTGame> results = new ArrayList<>();
        // gameVersion and its games page must be non-null.
        List<GTGamesCategory> gamesCategories = gameVersion.getGTGamesPage().getGameCategories();
        List<Integer> existingGameIds = new ArrayList<>();

        // The outer loop keeps recency order. existingGameIds stops a game listed in several
        // categories from being added twice. Ids that no longer appear in any category are
        // skipped, so fewer than ten may come back.
        for (GTRecentlyPlayedGame recentlyPlayedGame : recentlyPlayedGames) {
            for (GTGamesCategory gamesCategory : gamesCategories) {
                for (GTGame gtGame : gamesCategory.getGames()) {
                    if (recentlyPlayedGame.getGameId() == gtGame.getGameId() &&
                            !existingGameIds.contains(gtGame.getGameId())) {
                        results.add(gtGame);
                        existingGameIds.add(gtGame.getGameId());
                    }
                }
            }
        }

        return results;
    }

    /**
     * Insert a recently played game into the local data store
     *
     * @param gameId of the recently played game
     */
    final void insertRecentlyPlayedGame(int gameId) {
        GTRecentlyPlayedGame newGame = new GTRecentlyPlayedGame();
        newGame.setGameId(gameId);
        newGame.setDate(System.currentTimeMillis());
        newGame.save();
    }
}
