/*
 * Acts as the root of a games page: categories, more-app entries, an other-app category and a
 * native header each hold this page's row id in a GAMES_PAGE column. The getters query the
 * children by that id, and the page itself stores only its content version's id. gtDelete works
 * through these children before removing the page row.
 */
package com.calbeza.bet365App.model.entities;

import com.orm.SugarRecord;

import java.util.List;

public class GTGamesPage extends SugarRecord {

    //===================================================================================
    // Variables
    //===================================================================================

    private long contentVersion;

    //===================================================================================
    // Public methods
    //===================================================================================

    public void addCategory(GTGamesCategory category) {
        // The add methods and setHeader only delegate to the child's setGamesPage, so the link
        // lives on the child row.
        category.setGamesPage(this);
    }

    public void addMoreApp(GTMoreApp moreApp) {
        moreApp.setGamesPage(this);
    }

    public void addOtherAppGamesCategory(GTOtherAppGamesCategory other) {
        other.setGamesPage(this);
    }

    public GTContentVersion getContentVersion(){
        return GTContentVersion.findById(GTContentVersion.class, contentVersion);
    }

    public List<GTGamesCategory> getGameCategories(){
        return GTGamesCategory.find(GTGamesCategory.class, "GAMES_PAGE = ?", String.valueOf(getId()));
    }

    public List<GTMoreApp> getMoreApps(){
        return GTMoreApp.find(GTMoreApp.class, "GAMES_PAGE = ?", String.valueOf(getId()));
    }

    /**
     * Returns the first matching header or null; any further headers for the same page are
     * ignored, and getOtherAppGamesCategory works the same way.
     */
    public GTNativeHeader getNativeHeader(){
        List<GTNativeHeader> info = GTNativeHeader.find(GTNativeHeader.class, "GAMES_PAGE = ?", String.valueOf(getId()));
        if(info.size() > 0){
            return info.get(0);
        }
        return null;
    }

    public GTOtherAppGamesCategory getOtherAppGamesCategory(){
        List<GTOtherAppGamesCategory> info = GTOtherAppGamesCategory.find(GTOtherAppGamesCategory.class, "GAMES_PAGE = ?", String.valueOf(getId()));
        if(info.size() > 0){
            return info.get(0);
        }
        return null;
    }

    /**
     * Each category first deletes its games, then all category rows go in one transaction. More
     * apps, the other-app category and the header are removed through their own gtDelete before
     * the page row itself.
     */
    public void gtDelete() {
        List<GTGamesCategory> categories = getGameCategories();
        for(GTGamesCategory category : categories){
            category.gtDelete();
        }
        GTGamesCategory.deleteInTx(categories);

        List<GTMoreApp> moreApps = getMoreApps();
        for(GTMoreApp moreApp : moreApps) {
            moreApp.gtDelete();
        }

        GTOtherAppGamesCategory category = getOtherAppGamesCategory();
        if(category != null) {
            category.gtDelete();
        }

        GTNativeHeader header = getNativeHeader();
        if(header != null) {
            header.gtDelete();
        }

        delete();
    }

    /**
     * Saves an unsaved content version so that its id exists, but does not save this page;
     * GTContentVersion.setGTGamesPage saves the page right after this call.
     */
    public void setContentVersion(GTContentVersion contentVersion) {
        if(contentVersion.getId() == null) {
            contentVersion.save();
        }
        this.contentVersion = contentVersion.getId();
    }

    public void setHeader(GTNativeHeader header) {
        header.setGamesPage(this);
    }
}
