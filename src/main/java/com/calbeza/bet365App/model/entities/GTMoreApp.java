/*
 * Persists one entry for another app, holding display text, icon and image URLs, a scheme and a
 * download URL, plus the id of the GTGamesPage it belongs to. The plain setters only change
 * in-memory fields; only setGamesPage also writes the row.
 */
package com.calbeza.bet365App.model.entities;

import com.orm.SugarRecord;

public class GTMoreApp extends SugarRecord {

    private String iconUrl;
    private String title;
    private String subtitle;
    private String scheme;
    private String downloadUrl;
    private String imageUrl;
    private long gamesPage;

    public GTMoreApp() {
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String url) {
        this.iconUrl = url;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return this.scheme;
    }

    /**
     * Saves the page first when it is new so it has an id to store, then saves this entry at once
     * so the link is persisted.
     */
    public void setGamesPage(GTGamesPage page) {
        if(page.getId() == null) {
            page.save();
        }

        gamesPage = page.getId();
        save();
    }

    public GTGamesPage getGamesPage() {
        return GTGamesPage.findById(GTGamesPage.class, gamesPage);
    }

    public void gtDelete() {
        delete();
    }
}
