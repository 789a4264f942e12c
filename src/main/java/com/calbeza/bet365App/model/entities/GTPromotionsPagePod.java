/*
 * Persists one promotion pod: display text, terms, an image, a promotion id and links by id to an
 * action button, a promotions page and a native header. The page and header setters only store ids
 * in memory; the pod row is written when the owner's bulkAddPods saves the whole list.
 */
package com.calbeza.bet365App.model.entities;

import com.orm.SugarRecord;

public class GTPromotionsPagePod extends SugarRecord {
    private String title;
    private String titleLine2;
    private String subTitle;
    private String moreInfoButtonText;
    private String moreInfoButtonUrl;
    private String contentText;
    private String termsText;
    private String image;
    private String promotionId;
    /**
     * Stays at -1 until a non-null button is set, since setActionButton ignores null.
     */
    private long actionButton = -1;
    private long promotionsPage;
    private long nativeHeader;

    public GTPromotionsPagePod(){

    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
    public String getSubTitle() {
        return subTitle;
    }

    public void setMoreInfoButtonText(String text) {
        moreInfoButtonText = text;
    }
    public String getMoreInfoButtonText() {
        return moreInfoButtonText;
    }

    public void setMoreInfoButtonUrl(String url) {
        moreInfoButtonUrl = url;
    }
    public String getMoreInfoButtonUrl() {
        return moreInfoButtonUrl;
    }

    public void setTermsText(String terms) {
        termsText = terms;
    }
    public String getTermsText() {
        return termsText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }
    public String getContentText() {
        return contentText;
    }

    /**
     * The button must already be saved, because its id is unboxed into a long.
     */
    public void setActionButton(GTPromotionButton button) {
        if(button != null) {
            actionButton = button.getId();
        }
    }
    public GTPromotionButton getActionButton() {
        return GTPromotionButton.findById(GTPromotionButton.class, actionButton);
    }

    public void setImage(String image) {
        this.image = image;
    }
    public String getImage() {
        return image;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }
    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionsPage(GTPromotionsPage page) {
        if(page.getId() == null) {
            page.save();
        }

        promotionsPage = page.getId();
    }

    public GTPromotionsPage getPromotionsPage() {
        return GTPromotionsPage.findById(GTPromotionsPage.class, promotionsPage);
    }

    public void setTitleLine2(String titleLine2) {
        this.titleLine2 = titleLine2;
    }

    public String getTitleLine2() {
        return titleLine2;
    }

    /**
     * Saves the header first when new so its id can be copied; this pod itself is not saved here.
     */
    public void setHeader(GTNativeHeader header) {
        if(header.getId() == null) {
            header.save();
        }

        nativeHeader = header.getId();
    }

    /**
     * Removes only the linked button, not this pod's row; GTNativeHeader.gtDelete and
     * GTPromotionsPage.gtDelete delete the pod rows themselves afterwards.
     */
    public void gtDelete() {
        GTPromotionButton action = getActionButton();

        if(action != null) {
            action.gtDelete();
        }
    }
}
