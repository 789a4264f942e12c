/*
 * Persists a promotion as a pair of image paths, one for portrait and one for landscape, both null
 * until set; gtDelete removes only this row.
 */
package com.calbeza.bet365App.model.entities;

import com.orm.SugarRecord;

public class GTPromotion extends SugarRecord {

    private String portraitImagePath = null;
    private String landscapeImagePath = null;

    public GTPromotion(){}

    public void setPortraitImagePath(String path) {
        portraitImagePath = path;
    }

    public String getPortraitImagePath() {
        return portraitImagePath;
    }
  public void setLandscapeImagePath(String path) {
        this.landscapeImagePath = path;
    }
    public String getLandscapeImagePath() {
        return landscapeImagePath;
    }

    public void gtDelete() {
        delete();
    }
}
