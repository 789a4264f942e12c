/*
 * Reads one game object into a GTGame built by EntityFactory, without saving it. ID, GN, M, I, LI,
 * N, L and BPL are required. DN, the R/MB pair and PI are optional and fall back to the defaults
 * set before the reads. A JSON failure on a required field becomes a GTContentParserException with
 * code 3, and other throwables pass through unchanged via rethrow.
 */
package com.calbeza.bet365App.parsers;

import com.calbeza.bet365App.model.entities.GTGame;
import com.calbeza.bet365App.support.EntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses game models from JSON
 */
final class GameParser {
    final JSONObject _json;
    private final EntityFactory entityFactory;

    public GameParser(JSONObject json, EntityFactory entityFactory) {
        _json = json;
        this.entityFactory = entityFactory;
    }

    public final GTGame parse() throws GTContentParserException {
        try {
            // Defaults when optional keys are absent: -1 for ID, position and promotion id, empty
            // strings for appGame and the badge, and null for the deep link name.
            int ID = -1;
            String shortName = null;
            String gname = null;
            String gicon = null;
            String licon = null;
            boolean isNEW = false;
            int isONNAME = 0;
            String deepLinkName = null;
            String appGame = "";
            String gmarketBadge = "";
            int isPosition = -1;
            int promotionId = -1;
            try {
                ID = _json.getInt("ID");
                gname = _json.getString("GN");
                shortName = _json.getString("M");
                gicon = _json.getString("I");
                licon = _json.getString("LI");
                isNEW = _json.getBoolean("N");

                isONNAME = _json.getInt("L");
                appGame = _json.getString("BPL");

                // A missing or non-string DN leaves deepLinkName null without failing the game.
                try {
                    deepLinkName = _json.getString("DN");
                } catch (JSONException ignored) {

                }

                // R and MB share one try. If R is missing, MB is never read and both keep their
                // defaults. If R is present but MB is missing, isPosition keeps the R value while
                // gmarketBadge stays empty.
                try {
                    isPosition = _json.getInt("R");
                    gmarketBadge = _json.getString("MB");
                } catch (JSONException ignored) {

                }

                // An absent PI leaves promotionId at -1.
                try {
                    promotionId = _json.getInt("PI");
                } catch (JSONException ignored) {

                }
            } catch (JSONException e) {
                GTContentParserException parseError = new GTContentParserException(3, e.getMessage());
                this.entityFactory.getGameEntity(ID, gicon, licon, shortName, gname, deepLinkName, isNEW, isONNAME, appGame, isPosition, gmarketBadge, -1);
                throw parseError;
            } catch (Throwable t) {
                this.entityFactory.getGameEntity(ID, gicon, licon, shortName, gname, deepLinkName, isNEW, isONNAME, appGame, isPosition, gmarketBadge, -1);
                throw t;
            }
            // The entity is returned unsaved; GamesCategoryParser saves the collected games in one
            // batch.
            return this.entityFactory.getGameEntity(ID, gicon, licon, shortName, gname, deepLinkName, isNEW, isONNAME, appGame, isPosition, gmarketBadge, promotionId);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The same erased-cast rethrow as the other parsers: the caught Throwable is thrown unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
