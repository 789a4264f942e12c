/*
 * Persists a promotions page linked by id to a GTContentVersion and owning pods that point back
 * through their PROMOTIONS_PAGE column. bulkAddPods attaches and saves pods, and gtDelete cascades
 * through them before removing the page.
 */
package com.calbeza.bet365App.model.entities;

import com.orm.SugarRecord;

import java.util.List;

public class GTPromotionsPage extends SugarRecord {

    private long contentVersion;

    public GTPromotionsPage(){

    }

    /**
     * Saves the version first when new so its id exists, but does not save this page.
     */
    public void setContentVersion(GTContentVersion version) {
        if(version.getId() == null) {
            version.save();
        }

        contentVersion = version.getId();
    }

    public GTContentVersion getContentVersion() {
        return GTContentVersion.findById(GTContentVersion.class, contentVersion);
    }

    public void bulkAddPods(List<GTPromotionsPagePod> pods) {
        for (GTPromotionsPagePod p : pods) {
            p.setPromotionsPage(this);
        }

        GTPromotionsPagePod.saveInTx(pods);
    }

    public List<GTPromotionsPagePod> getPromotions() {
        return GTPromotionsPagePod.find(GTPromotionsPagePod.class, "PROMOTIONS_PAGE = ?", String.valueOf(getId()));
    }

    public void gtDelete() {
        List<GTPromotionsPagePod> pods = getPromotions();

        for (GTPromotionsPagePod p : pods) {
            p.gtDelete();
        }

        GTPromotionsPagePod.deleteInTx(pods);
        delete();
    }
}
