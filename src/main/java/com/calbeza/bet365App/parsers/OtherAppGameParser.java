/*
 * Reads one other-app game with the required strings GI, GT, S and U into a GTOtherAppGame built
 * by EntityFactory. The entity is returned unsaved, and OtherAppGamesCategoryParser saves the
 * whole list at once. JSON failures become GTContentParserException with code 3, and other
 * throwables are rethrown unchanged.
 */
package com.calbeza.bet365App.parsers;

import com.calbeza.bet365App.model.entities.GTOtherAppGame;
import com.calbeza.bet365App.support.EntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses other app game models from JSON
 */
final class OtherAppGameParser {
    final JSONObject _json;
    private final EntityFactory entityFactory;

    public OtherAppGameParser(JSONObject json, EntityFactory entityFactory) {
        _json = json;
        this.entityFactory = entityFactory;
    }

    public final GTOtherAppGame parse() throws GTContentParserException {
        try {
            String gameId = null;
            String gameTitle = null;
            String shortName = null;
            String url = null;

            try {
                gameId = _json.getString("GI");
                gameTitle = _json.getString("GT");
                shortName = _json.getString("S");
                // U is read last, so any failure in this block leaves url null.
                url = _json.getString("U");
            } catch (JSONException e) {
                GTContentParserException parseError = new GTContentParserException(3, e.getMessage());
                entityFactory.getOtherAppGameEntity(gameId,
                        gameTitle, shortName, null);
                throw parseError;
            } catch (Throwable t) {
                entityFactory.getOtherAppGameEntity(gameId,
                        gameTitle, shortName, null);
                throw t;
            }
            // Not saved here; the caller saves the games in one batch.
            GTOtherAppGame otherAppGame = entityFactory.getOtherAppGameEntity(gameId,
                    gameTitle, shortName, url);
            return otherAppGame;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Erased generic cast: the Throwable is thrown as it is, and the declared return is never
     * reached.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
