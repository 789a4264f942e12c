/*
 * Builds the games page from a required CT category array, plus an optional OA other-apps
 * category, an MA more-apps list and an HV native header, each handed to its own parser. The page
 * entity is created first and saved in finally. It is therefore written whether parsing succeeds,
 * fails or returns early.
 */
package com.calbeza.bet365App.parsers;

import com.calbeza.bet365App.model.entities.GTGamesCategory;
import com.calbeza.bet365App.model.entities.GTGamesPage;
import com.calbeza.bet365App.model.entities.GTMoreApp;
import com.calbeza.bet365App.model.entities.GTNativeHeader;
import com.calbeza.bet365App.model.entities.GTOtherAppGamesCategory;
import com.calbeza.bet365App.support.EntityFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses games page models from JSON
 */
final class GamesPageParser {
    final JSONObject _json;
    private final EntityFactory entityFactory;

    public GamesPageParser(JSONObject json, EntityFactory factory) {
        _json = json;
        this.entityFactory = factory;
    }

    public final GTGamesPage parse() throws GTContentParserException {
        GTGamesPage gamesPage = this.entityFactory.getGamesPageEntity();
        try {
            JSONArray jsonCategories = _json.getJSONArray("CT");
            int count = jsonCategories.length();
            // An empty CT returns null to the caller, but the finally block still saves the empty
            // page entity first.
            if (count == 0) {
                return null;
            }

            // Categories are added in array order. A failing category stops the loop, and the
            // earlier ones stay attached to the page that finally saves.
            for (int i = 0; i < count; i++) {
                JSONObject objectCategory = jsonCategories.getJSONObject(i);
                GamesCategoryParser gamesCategoryParser = new GamesCategoryParser(objectCategory, this.entityFactory);
                GTGamesCategory gamesCategory = gamesCategoryParser.parse();
                gamesPage.addCategory(gamesCategory);
            }

            // has is checked first, so an absent OA is skipped, but an OA that is not an object
            // raises JSONException and fails the whole page.
            if (_json.has("OA")) {
                JSONObject jsonOtherApps = _json.getJSONObject("OA");
                OtherAppGamesCategoryParser otherAppGamesCategoryParser = new OtherAppGamesCategoryParser(jsonOtherApps, entityFactory);
                GTOtherAppGamesCategory gameCategory = otherAppGamesCategoryParser.parse();
                gamesPage.addOtherAppGamesCategory(gameCategory);
            }

            if (_json.has("MA")) {
                JSONArray jsonMoreApps = _json.getJSONArray("MA");
                // Each MA element must be an object; MoreAppParser saves each app itself before it
                // is added.
                for (int i = 0; i < jsonMoreApps.length(); i++) {
                    MoreAppParser moreAppParser = new MoreAppParser(jsonMoreApps.getJSONObject(i), entityFactory);
                    GTMoreApp moreApp = moreAppParser.parse();
                    gamesPage.addMoreApp(moreApp);
                }
            }

            if (_json.has("HV")) {
                JSONObject jsonHeader = _json.getJSONObject("HV");
                NativeHeaderParser nativeHeaderParser = new NativeHeaderParser(jsonHeader, entityFactory);
                GTNativeHeader header = nativeHeaderParser.parse();
                gamesPage.setHeader(header);
            }
        } catch (JSONException e) {
            // Wrapped with code 3; the save in finally runs before this exception leaves the
            // method.
            throw new GTContentParserException(3, e.getMessage());
        } finally {
            gamesPage.save();
        }
        return gamesPage;
    }
}
