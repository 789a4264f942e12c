/*
 * Stores one content version as a Sugar record that links to its games page, promotions page,
 * footer and promotion by keeping their row ids as long fields rather than object references. Each
 * linked getter runs a fresh findById query, so it returns whatever is in the database at call
 * time. The games-page and promotions-page setters also write the back-reference on the child and
 * save it, while the footer and promotion setters only record the id. gtDeleteGamesPage cascades
 * deletion through all four linked records before removing this row.
 */
package com.calbeza.bet365App.model.entities;

import com.orm.SugarRecord;

public class GTContentVersion extends SugarRecord {

    //===================================================================================
    // Variables
    //===================================================================================

    private String contentHash;
    private long gamesPage;
    private long promotionsPage;
    private long footer;
    private long promotion;
    private String imageLaunch;
    private long insertDate;

    //===================================================================================
    // Public methods
    //===================================================================================

    public String getContentHash() {
        return contentHash;
    }

    public GTFooter getFooter() {
        return GTFooter.findById(GTFooter.class, footer);
    }

    public GTGamesPage getGTGamesPage() {
        return GTGamesPage.findById(GTGamesPage.class, gamesPage);
    }

    public GTPromotionsPage getGTPromotionsPage() {
        return GTPromotionsPage.findById(GTPromotionsPage.class, promotionsPage);
    }

    public String getImageLaunch() {
        return imageLaunch;
    }

    public long getInsertDate() {
        return insertDate;
    }

    public GTPromotion getPromotion() {
        return GTPromotion.findById(GTPromotion.class, promotion);
    }

    /**
     * Deletes the linked games page, footer, promotion and promotions page through their own
     * gtDelete, skipping any that no longer resolve to a row, then deletes this version itself.
     */
    public void gtDeleteGamesPage() {
        GTGamesPage gamesPage = getGTGamesPage();

        if(gamesPage != null) {
            gamesPage.gtDelete();
        }

        GTFooter footer = getFooter();
        if(footer != null) {
            footer.gtDelete();
        }

        GTPromotion promotion = getPromotion();
        if(promotion != null) {
             promotion.gtDelete();
        }

        GTPromotionsPage promotionsPage = getGTPromotionsPage();
        if(promotionsPage != null) {
            promotionsPage.gtDelete();
        }

        // delete the whole content version object.
        delete();
    }

    public void setContentHash(String contentHash) {
        this.contentHash = contentHash;
    }

    /**
     * A null footer leaves the stored id unchanged, and nothing is saved here, so the footer needs
     * a row id already.
     */
    public void setFooter(GTFooter footer) {
        if(footer != null) {
            this.footer = footer.getId();
        }
    }

    /**
     * Saves an unsaved page first so it has an id, stores that id, then points the page back here.
     * setContentVersion saves this version if it has no id yet, by which time gamesPage is already
     * set. The page is then saved again to persist its back-reference.
     */
    public void setGTGamesPage(GTGamesPage gamesPage) {
        if(gamesPage != null) {
            if(gamesPage.getId() == null) {
                gamesPage.save();
            }
            this.gamesPage = gamesPage.getId();
            gamesPage.setContentVersion(this);
            gamesPage.save();
        }
    }

    /**
     * Unlike setGTGamesPage, the page is not saved before its id is read, so it must already have
     * one.
     */
    public void setGTPromotionsPage(GTPromotionsPage promotionsPage) {
        if(promotionsPage != null) {
            this.promotionsPage = promotionsPage.getId();
            promotionsPage.setContentVersion(this);
            promotionsPage.save();
        }
    }

    public void setImageLaunch(String imageLaunch) {
        this.imageLaunch = imageLaunch;
    }

    public void setInsertDate(long insertDate) {
        this.insertDate = insertDate;
    }

    public void setPromotion(GTPromotion promotion) {
        if(promotion != null) {
            this.promotion = promotion.getId();
        }
    }

}
