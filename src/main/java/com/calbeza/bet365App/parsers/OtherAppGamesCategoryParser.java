/*
 * Parses an other-apps category of type T whose G array goes element by element to
 * OtherAppGameParser. Every game is parsed before the category is saved, so one bad game stops the
 * category from being written. Once all games parse, the category is saved, each game is linked to
 * it, and the games are saved together with saveInTx.
 */
package com.calbeza.bet365App.parsers;

import com.calbeza.bet365App.model.entities.GTOtherAppGame;
import com.calbeza.bet365App.model.entities.GTOtherAppGamesCategory;
import com.calbeza.bet365App.support.EntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses other app category models from JSON
 */
final class OtherAppGamesCategoryParser {
    final JSONObject _json;
    private final EntityFactory entityFactory;

    public OtherAppGamesCategoryParser(JSONObject json, EntityFactory entityFactory) {
        _json = json;
        this.entityFactory = entityFactory;
    }

    public final GTOtherAppGamesCategory parse() throws GTContentParserException {
        try {
            String categoryType = _json.getString("T");
            JSONArray jsonGames = _json.getJSONArray("G");
            GTOtherAppGamesCategory category = entityFactory.getOtherAppGamesCategoryEntity(categoryType);
            // An empty G array gives a saved category with no games.
            int count = jsonGames.length();
            List<GTOtherAppGame> otherAppGames = new ArrayList();
            for (int i = 0; i < count; i++) {
                JSONObject jsonGame = jsonGames.getJSONObject(i);
                OtherAppGameParser otherAppGameParser = new OtherAppGameParser(jsonGame, entityFactory);
                GTOtherAppGame otherAppGame = otherAppGameParser.parse();
                otherAppGames.add(otherAppGame);
            }

            // The category is saved before the games are linked, and the games reach storage only
            // in the batch call below.
            category.save();
            for (GTOtherAppGame game : otherAppGames) {
                category.addGame(game);
            }

            GTOtherAppGame.saveInTx(otherAppGames);
            return category;
        } catch (JSONException e) {
            // Wraps JSON errors with code 3; a GTContentParserException from OtherAppGameParser
            // passes through as thrown.
            throw new GTContentParserException(3, e.getMessage());
        }
    }
}
