package com.calbeza.bet365App.parsers;

import com.calbeza.bet365App.model.entities.GTPromotion;
import com.calbeza.bet365App.support.EntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a promotion's "PPI" and "LPI" values into a saved {@link GTPromotion}.
 */
final class PromotionParser {

    final JSONObject _json;
    private final EntityFactory entityFactory;


    /**
     * Instantiates a new GT promotion parser.
     *
     * @param json the json
     * @param entityFactory
     * @category initialising
     */
    public PromotionParser(final JSONObject json, final EntityFactory entityFactory) {
        this._json = json;
        this.entityFactory = entityFactory;
    }

    /**
     * PPI and LPI are both required. If either is missing, this returns null and nothing is saved.
     */
    public final GTPromotion parse() {
        GTPromotion promotion = null;
        String path = "";
        String imageName = "";

        try {
            path = _json.getString("PPI");
            imageName = _json.getString("LPI");
        } catch (final JSONException e) {
            return promotion;
        }

        promotion = entityFactory.getPromotionEntity(path, imageName);
        // The promotion is saved here on every successful parse, unlike buttons, which are left
        // for their caller to save.
        promotion.save();

        return promotion;
    }
}
