/*
 * Parses a games category with name N, type T and game array G, passing each element to
 * GameParser. All games are parsed before anything is written, so a failing game aborts the
 * category before it is saved. Once every game parses, the category is saved, linked to each game,
 * and the games are saved together in one saveInTx call.
 */
package com.calbeza.bet365App.parsers;

import com.calbeza.bet365App.model.entities.GTGame;
import com.calbeza.bet365App.model.entities.GTGamesCategory;
import com.calbeza.bet365App.support.EntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses category models from JSON
 */
final class GamesCategoryParser {
    final JSONObject _json;
    private final EntityFactory entityFactory;

    public GamesCategoryParser(JSONObject json, EntityFactory entityFactory) {
        _json = json;
        this.entityFactory = entityFactory;
    }

    public final GTGamesCategory parse() throws GTContentParserException {
        try {
            String categoryName = _json.getString("N");
            String type = _json.getString("T");
            JSONArray jsonGames = _json.getJSONArray("G");
            GTGamesCategory gamesCategory = entityFactory.getCategoryEntity(categoryName, type);
            // An empty G array yields a saved category with no games.
            int count = jsonGames.length();
            List<GTGame> games = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                JSONObject objectGame = jsonGames.getJSONObject(i);
                GameParser gameParser = new GameParser(objectGame, entityFactory);
                GTGame game = gameParser.parse();
                games.add(game);
            }
            // The category is saved before addGame is called, and the games are saved only after
            // all links are made.
            gamesCategory.save();
            for (GTGame game : games) {
                gamesCategory.addGame(game);
            }
            GTGame.saveInTx(games);
            return gamesCategory;
        } catch (JSONException e) {
            // Only JSON errors are wrapped here; a GTContentParserException from GameParser passes
            // through as thrown.
            throw new GTContentParserException(3, e.getMessage());
        }
    }
}
