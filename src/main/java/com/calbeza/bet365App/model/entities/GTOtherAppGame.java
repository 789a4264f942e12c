/*
 * Persists a game offered by another app, with title, URL, image and scheme, and the id of the
 * GTOtherAppGamesCategory that lists it.
 */
package com.calbeza.bet365App.model.entities;

import com.orm.SugarRecord;

public class GTOtherAppGame extends SugarRecord {
    private String title;
    private String url;
    private String image;
    private String scheme;
    private long gamesCategory;

    public GTOtherAppGame() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * Saves the category if new so its id can be stored, but does not save this game; the caller
     * must save it for the link to persist.
     */
    public void setGamesCategory(GTOtherAppGamesCategory category) {
        if(category.getId() == null) {
            category.save();
        }

        gamesCategory = category.getId();
    }

    public long getGamesCategory() {
        return gamesCategory;
    }

    public void gtDelete() {
    }
}
