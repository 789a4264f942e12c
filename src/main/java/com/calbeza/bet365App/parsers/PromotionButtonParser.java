package com.calbeza.bet365App.parsers;

import com.calbeza.bet365App.model.entities.GTPromotionButton;
import com.calbeza.bet365App.support.EntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the {@link JSONObject} from promo page and promo banners into
 * a persistable {@link GTPromotionButton} entity.
 * <br/>
 * <p>
 * The structure of the promotion button JSON is:
 * <code>
 * "CTA": {
 * "ID": "p559372",   ***optional***
 * "TX": "BET NOW",
 * "TY": 2,
 * "MS": "true",      ***optional***
 * "MA": "18.2",      ***optional***
 * "ME": "‘You must be over 18 to opt-in.’"    ***optional***
 * "D": "The actual deep link/ url"  ***optional***
 * }
 * </code>
 * </p>
 */
public final class PromotionButtonParser {

    final JSONObject _json;

    private final EntityFactory entityFactory;

    public PromotionButtonParser(final JSONObject json, final EntityFactory entityFactory) {
        this._json = json;
        this.entityFactory = entityFactory;
    }

    /**
     * Returns null when TY or TX is missing or when a field its type needs is missing. Types not
     * handled below still get an entity, with null content.
     */
    public final GTPromotionButton parse() {
        GTPromotionButton promotionButton = null;
        GTPromotionButton.GTPromotionButtonType contentType
                = GTPromotionButton.GTPromotionButtonType.None;
        JSONObject content = null;

        String title = "";
        int type = GTPromotionButton.GTPromotionButtonType.None.getValue();
        String id = "";
        String minAgeString = "";
        String minAgeAlert = "";
        String minAgeError = "";
        String deepLinkContent = "";

        try {
            // TY and TX are read before the type switch. If either fails, the whole button is
            // dropped rather than built partly.
            type = _json.getInt("TY");
            title = _json.getString("TX");

            contentType = GTPromotionButton.GTPromotionButtonType.getByValue(type);

            switch (contentType) {
            case LaunchApp:
                // LaunchApp needs both ID and D. If either is missing, parse returns null.
                id = _json.getString("ID");
                deepLinkContent = _json.getString("D");
                content = new JSONObject();
                content.put("ID", id);
                content.put("D", deepLinkContent);
                break;

            case LaunchLobby:
                // For LaunchLobby the ID is optional. Without it, content stays null.
                if (_json.has("ID")) {
                    id = _json.getString("ID");
                    content = new JSONObject();
                    content.put("ID", id);
                }

                break;

            case LaunchExternalLink:
            case LaunchLinkInApp:
            case OpenLink:
                // All of these have the same properties. Only the deep link content is needed
                deepLinkContent = _json.getString("D");
                content = new JSONObject();
                content.put("D", deepLinkContent);
                break;

            case LaunchGame:
                id = _json.getString("ID");
                content = new JSONObject();
                content.put("ID", id);
                break;

            case OptIn:
                // OptIn needs all four fields, even though the format above marks MS, MA and ME as
                // optional. If any one is missing, parse returns null.
                id = _json.getString("ID");
                minAgeString = _json.getString("MS");
                minAgeAlert = _json.getString("MA");
                minAgeError = _json.getString("ME");
                content = new JSONObject();
                content.put("ID", id);
                content.put("MS", minAgeString);
                content.put("MA", minAgeAlert);
                content.put("ME", minAgeError);
                break;

            default:
                break;
            }

        } catch (final JSONException e) {
            // Callers must handle null. PromotionsPagePodParser drops such a button and keeps the
            // pod.
            return promotionButton;
        }

        // The button is not saved here. PromotionsPagePodParser saves it before attaching it to a
        // pod.
        promotionButton = entityFactory.getPromotionButtonEntity(contentType, title, content);

        return promotionButton;
    }
}
