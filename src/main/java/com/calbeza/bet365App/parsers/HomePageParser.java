/*
 * Builds the home page entity from a hash H and an HP object. HP's CT categories are required, and
 * its HV header and CTA action button are optional. The page entity comes from EntityFactory
 * before any reading and is saved in finally. A partly filled page is therefore still written when
 * parsing fails.
 */
package com.calbeza.bet365App.parsers;

import com.calbeza.bet365App.model.entities.GTGamesCategory;
import com.calbeza.bet365App.model.entities.GTHomePage;
import com.calbeza.bet365App.model.entities.GTNativeHeader;
import com.calbeza.bet365App.model.entities.GTPromotionButton;
import com.calbeza.bet365App.support.EntityFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses home page models from JSON
 */

final class HomePageParser {
    final JSONObject _json;
    private final EntityFactory entityFactory;

    public HomePageParser(final JSONObject json, final EntityFactory entityFactory) {
        this._json = json;
        this.entityFactory = entityFactory;
    }

    public final GTHomePage parse() throws GTContentParserException {
        final GTHomePage homePage = this.entityFactory.getHomePageEntity();
        try {
            final String hash = this._json.getString("H");
            // Set before anything else is read, so a page that later fails on HP still keeps its
            // hash.
            homePage.setHash(hash);

            final JSONObject homePageObj = this._json.getJSONObject("HP");
            // A missing HP or CT raises JSONException, which becomes a GTContentParserException
            // with code 3.
            final JSONArray jsonCategories = homePageObj.getJSONArray("CT");
            final int countCategories = jsonCategories.length();
            for (int i = 0; i < countCategories; i++) {
                final JSONObject jsonObjectGameCategory = jsonCategories.getJSONObject(i);
                final GamesCategoryParser categoryParser = new GamesCategoryParser(jsonObjectGameCategory, this.entityFactory);
                final GTGamesCategory category = categoryParser.parse();
                homePage.addCategory(category);
            }

            if (homePageObj.has("HV")) {
                final JSONObject jsonHeader = homePageObj.getJSONObject("HV");
                final NativeHeaderParser nativeHeaderParser = new NativeHeaderParser(jsonHeader, this.entityFactory);
                final GTNativeHeader header = nativeHeaderParser.parse();
                homePage.setHeader(header);
            }

            if (homePageObj.has("CTA")) {
                // optJSONObject yields null when CTA is not an object, and that null is handed to
                // PromotionButtonParser as is.
                final JSONObject jsonCta = homePageObj.optJSONObject("CTA");
                final PromotionButtonParser promotionButtonParser = new PromotionButtonParser(jsonCta, this.entityFactory);
                final GTPromotionButton button = promotionButtonParser.parse();
                // The button is saved and attached only when the parser returns one; otherwise the
                // page has no action button.
                if (button != null) {
                    button.save();
                    homePage.setActionButton(button);
                }
            }
        } catch (final JSONException e) {
            throw new GTContentParserException(3, e.getMessage());
        } finally {
            // Runs on success and on failure, after whatever categories and header were already
            // attached.
            homePage.save();
        }
        return homePage;
    }
}
