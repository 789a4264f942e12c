/*
 * Persists a header row linked by id to a games page and a home page, owning promotion pods that
 * point back to it through their NATIVE_HEADER column; bulkAddPods attaches pods and gtDelete
 * removes them with the header.
 */
package com.calbeza.bet365App.model.entities;

import com.orm.SugarRecord;

import java.util.List;

public class GTNativeHeader extends SugarRecord {

    private long gamesPage;
    private long homePage;

    public GTNativeHeader() {
    }

    public void setGamesPage(GTGamesPage page) {
        if(page.getId() == null) {
            page.save();
        }

        gamesPage = page.getId();
        save();
    }

    public void setHomePage(GTHomePage page) {
        if(page.getId() == null) {
            page.save();
        }

        homePage = page.getId();
        save();
    }

    /**
     * Each pod stores this header's id, saving the header first if new, then all pods are written
     * in one transaction.
     */
    public void bulkAddPods(List<GTPromotionsPagePod> pods) {
        for (GTPromotionsPagePod p : pods) {
            p.setHeader(this);
        }
        GTPromotionsPagePod.saveInTx(pods);
    }

    public List<GTPromotionsPagePod> getPromotions() {
        return GTPromotionsPagePod.find(GTPromotionsPagePod.class, "NATIVE_HEADER = ?", String.valueOf(getId()));
    }

    public void gtDelete() {
        List<GTPromotionsPagePod> pods = getPromotions();

        // Each pod's button is cascaded, then the pod row itself is removed.
        for (GTPromotionsPagePod p : pods) {
            p.gtDelete();
            p.delete();
        }

        delete();
    }
}
