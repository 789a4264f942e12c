/*
 * Creates the app's content model objects from plain values: each method makes a new entity,
 * copies its arguments onto it through setters and returns it, without checking or converting
 * them. Page and header entities come back empty for the caller to fill. Only two methods add
 * behaviour of their own: the content version is stamped with the current time, and a promotion
 * button is built only for a real button type. No state is kept between calls, so one instance can
 * serve any number of callers.
 */
package com.calbeza.bet365App.support;

import com.calbeza.bet365App.model.entities.GTContentVersion;
import com.calbeza.bet365App.model.entities.GTFooter;
import com.calbeza.bet365App.model.entities.GTGame;
import com.calbeza.bet365App.model.entities.GTGamesCategory;
import com.calbeza.bet365App.model.entities.GTGamesPage;
import com.calbeza.bet365App.model.entities.GTHomePage;
import com.calbeza.bet365App.model.entities.GTMoreApp;
import com.calbeza.bet365App.model.entities.GTNativeHeader;
import com.calbeza.bet365App.model.entities.GTOtherAppGame;
import com.calbeza.bet365App.model.entities.GTOtherAppGamesCategory;
import com.calbeza.bet365App.model.entities.GTPromotion;
import com.calbeza.bet365App.model.entities.GTPromotionButton;
import com.calbeza.bet365App.model.entities.GTPromotionsPage;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;

import org.json.JSONObject;

public final class EntityFactory {
    // region Class Functions
    public final GTGamesCategory getCategoryEntity(String name, String title) {

        GTGamesCategory entity = new GTGamesCategory();
        entity.setName(name);
        entity.setTitle(title);

        return entity;
    }

    public final GTContentVersion getContentVersion(String contentHash, String imageLaunch, GTFooter footer, GTPromotion promotion) {

        GTContentVersion entity = new GTContentVersion();
        entity.setContentHash(contentHash);
        entity.setImageLaunch(imageLaunch);
        // Stamps the creation time in milliseconds since the epoch from the device clock, so two
        // calls with identical arguments still produce entities with different insert dates.
        entity.setInsertDate(System.currentTimeMillis());
        entity.setFooter(footer);
        entity.setPromotion(promotion);

        return entity;
    }

    public final GTFooter getFooterEntity(String imagePath, String lineOne, String copyright, String linkText, String linkUrl) {

        GTFooter entity = new GTFooter();
        entity.setImagePath(imagePath);
        entity.setLineone(lineOne);
        entity.setCopyright(copyright);
        entity.setLinkText(linkText);
        entity.setLinkUrl(linkUrl);

        return entity;
    }

    /**
     * Money-like values (betPerLine, minBet) arrive as strings and are stored unparsed; counts
     * such as lines and reels are stored as given, including zero or negative values.
     */
    public final GTGame getGameEntity(int gameId, String imagePath, String launchImagePath, String mode, String name, String debugName, boolean isNew, int lines, String betPerLine, int reels, String minBet, int providerImplementationId) {

        GTGame entity = new GTGame();
        entity.setGameId(gameId);
        entity.setImagePath(imagePath);
        entity.setLaunchImagePath(launchImagePath);
        entity.setMode(mode);
        entity.setName(name);
        entity.setDebugName(debugName);
        entity.setIsNew(isNew);
        entity.setLines(lines);
        entity.setBetPerLine(betPerLine);
        entity.setReels(reels);
        entity.setMinBet(minBet);
        entity.setProviderImplementationId(providerImplementationId);

        return entity;
    }

    /**
     * Returns a fresh entity with whatever defaults the GTGamesPage constructor sets; the same
     * holds for the home page, native header and promotions page methods below.
     */
    public final GTGamesPage getGamesPageEntity() {
        return new GTGamesPage();
    }

    public final GTHomePage getHomePageEntity() {
        return new GTHomePage();
    }

    public final GTMoreApp getMoreApp(String title, String subtitle, String imageUrl, String iconUrl, String downloadUrl, String scheme) {

        GTMoreApp entity = new GTMoreApp();

        entity.setTitle(title);
        entity.setSubtitle(subtitle);
        entity.setImageUrl(imageUrl);
        entity.setIconUrl(iconUrl);
        entity.setDownloadUrl(downloadUrl);
        entity.setScheme(scheme);

        return entity;
    }

    public final GTNativeHeader getNativeHeaderEntity() {
        return new GTNativeHeader();
    }

    public final GTOtherAppGame getOtherAppGameEntity(String image, String title, String scheme, String url) {

        GTOtherAppGame entity = new GTOtherAppGame();
        entity.setImage(image);
        entity.setTitle(title);
        entity.setScheme(scheme);
        entity.setUrl(url);

        return entity;
    }

    public final GTOtherAppGamesCategory getOtherAppGamesCategoryEntity(String title) {

        GTOtherAppGamesCategory entity = new GTOtherAppGamesCategory();
        entity.setTitle(title);

        return entity;
    }

    public final GTPromotionButton getPromotionButtonEntity(GTPromotionButton.GTPromotionButtonType type, String text, JSONObject extrasData) {

        // Stays null when the type is None, so callers must check the result before use.
        GTPromotionButton entity = null;

        // type must not be null, because calling equals on it would throw NullPointerException.
        // Example: None returns null, while any other constant returns a button carrying text and
        // extrasData.
        if(!type.equals(GTPromotionButton.GTPromotionButtonType.None)) {
            entity = new GTPromotionButton();
            entity.setType(type);
            entity.setText(text);
            entity.setExtraData(extrasData);
        }

        return entity;
    }

    public final GTPromotion getPromotionEntity(String portraitImagePath, String landscapeImagePath) {

        GTPromotion entity = new GTPromotion();
        entity.setPortraitImagePath(portraitImagePath);
        entity.setLandscapeImagePath(landscapeImagePath);

        return entity;
    }

    public final GTPromotionsPage getPromotionsPageEntity() {
        return new GTPromotionsPage();
    }

    /**
     * Parameter names differ from the entity fields they fill: subTitle1 becomes titleLine2,
     * subTitle2 becomes subTitle, action becomes the more-info button text and actionParam its
     * URL. Keep this mapping in mind when reordering or renaming arguments, since all nine are
     * strings and a swapped pair still compiles.
     */
    public final GTPromotionsPagePod getPromotionsPagePodEntity(String promotionId, String title, String subTitle1, String subTitle2, String image, String action, String actionParam, String contentText, String termsText) {

        GTPromotionsPagePod entity = new GTPromotionsPagePod();
        entity.setPromotionId(promotionId);
        entity.setTitle(title);
        entity.setTitleLine2(subTitle1);
        entity.setSubTitle(subTitle2);
        entity.setImage(image);
        entity.setMoreInfoButtonText(action);
        entity.setMoreInfoButtonUrl(actionParam);
        entity.setContentText(contentText);
        entity.setTermsText(termsText);

        return entity;
    }
    // endregion
}
