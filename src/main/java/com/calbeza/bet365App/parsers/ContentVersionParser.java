/*
 * Turns one content-version JSON object into a saved GTContentVersion with its footer, promotion
 * images, games page and optional promotions page. parse reads the required fields first and
 * stores the store link in settings. It then builds the optional pieces through parseFooter and
 * parsePromotionImages, which swallow their own failures and yield null. The games page and
 * promotions page go to their own parsers, and the entity is saved only after every part is
 * attached. A JSONException from a required read surfaces as a GTContentParserException with code
 * 3.
 */
package com.calbeza.bet365App.parsers;

import android.text.TextUtils;

import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365App.model.entities.GTContentVersion;
import com.calbeza.bet365App.model.entities.GTFooter;
import com.calbeza.bet365App.model.entities.GTPromotion;
import com.calbeza.bet365App.support.EntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses content version models from JSON
 */
public final class ContentVersionParser {
    final JSONObject json;
    private final EntityFactory entityFactory;

    public ContentVersionParser(JSONObject json, EntityFactory entityFactory) {
        this.json = json;
        this.entityFactory = entityFactory;
    }

    protected final JSONObject getJson() {
        return this.json;
    }

    public final GTContentVersion parse() throws GTContentParserException {
        try {
            //Parse content version data from JSON
            String hash = this.json.getString("H");
            // H, GP and IL are read with throwing getters, so all three are required, and a
            // missing one aborts before this method persists anything.
            JSONObject jsonGames = this.json.getJSONObject("GP");
            String interfaceLanguage = this.json.getString("IL");

            // Runs before the footer, promotions and games page are parsed, so the store link is
            // persisted even when later parsing throws.
            this.parseStoreLink();

            GTFooter footer = this.parseFooter();
            GTPromotion promotion = this.parsePromotionImages();
            //Create content version entity from parsed data
            GTContentVersion contentVersion = this.entityFactory.getContentVersion(hash, interfaceLanguage, footer, promotion);
            // GamesPageParser returns null when its CT array is empty, so the content version can
            // end up holding a null games page.
            GamesPageParser gamesPageParser = new GamesPageParser(jsonGames, entityFactory);
            contentVersion.setGTGamesPage(gamesPageParser.parse());

            //Parse promotions page
            JSONObject jsonPromotions = null;
            // PP is optional: any exception from this lookup leaves jsonPromotions null and the
            // promotions page is skipped.
            try {
                jsonPromotions = this.json.getJSONObject("PP");
            } catch (Exception ignored) {

            }
            if (jsonPromotions != null) {
                PromotionsPageParser promotionsPageParser = new PromotionsPageParser(jsonPromotions, entityFactory);
                contentVersion.setGTPromotionsPage(promotionsPageParser.parse());
            }
            // Saved last, after both pages are attached; an exception from either page parser
            // skips this save entirely.
            contentVersion.save();
            return contentVersion;
        } catch (JSONException e) {
            throw new GTContentParserException(3, e.getMessage());
        }
    }

    /**
     * The NF footer is optional. A missing key or any Exception from FooterParser is swallowed and
     * null is returned, though FooterParser may already have saved a partial footer.
     */
    final GTFooter parseFooter() {
        JSONObject jsonFooter = null;
        GTFooter footer = null;
        try {
            jsonFooter = this.json.getJSONObject("NF");
            FooterParser footerParser = new FooterParser(jsonFooter, this.entityFactory);
            footer = footerParser.parse();
        } catch (Exception ignored) {

        }
        return footer;
    }

    /**
     * Same pattern for PI: any Exception is swallowed and the promotion is null.
     */
    final GTPromotion parsePromotionImages() {
        JSONObject jsonPromotionImages = null;
        GTPromotion promotion = null;
        try {
            jsonPromotionImages = this.json.getJSONObject("PI");
            PromotionParser promotionParser = new PromotionParser(jsonPromotionImages, entityFactory);
            promotion = promotionParser.parse();
        } catch (Exception ignored) {

        }
        return promotion;
    }

    /**
     * optString yields an empty string when PS is absent, and that empty value is still persisted,
     * replacing any earlier STORE_LINK.
     */
    final void parseStoreLink() {
        String fromJson = this.json.optString("PS");
        GTGamingApplication.getSettings().persistString("STORE_LINK", fromJson);

        // Warn only when built for the Google Play market
        if (TextUtils.isEmpty(fromJson) && "Direct".equals("GooglePlay")) {
            GTGamingApplication.getLogger().log(Logger.Severity.WARN, "No more apps store link in json content", new Throwable());
        }
    }
}
