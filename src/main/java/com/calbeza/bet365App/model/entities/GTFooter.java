package com.calbeza.bet365App.model.entities;

import com.orm.SugarRecord;

public class GTFooter extends SugarRecord {

    //===================================================================================
    // Variables
    //===================================================================================

    protected String imagePath;
    protected String lineone;
    protected String copyright;
    protected String linktext;
    protected String linkurl;

    //===================================================================================
    // Constructor
    //===================================================================================

    public GTFooter(){
        imagePath = null;
        lineone = null;
        copyright = null;
        linktext = null;
        linkurl = null;
    }

    //===============================================================
    // Public methods
    //===============================================================

    public String getCopyright(){
        return copyright;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLineone() {
        return lineone;
    }

    public String getLinkText() {
        return linktext;
    }

    public String getLinkUrl() {
        return linkurl;
    }

    /**
     * Removes only this footer row, because a footer holds no ids of other records to cascade to.
     */
    public void gtDelete() {
        delete();
    }

    public void setCopyright(String copyright){
        this.copyright = copyright;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLineone(String lineone) {
        this.lineone = lineone;
    }

    public void setLinkText(String linktext) {
        this.linktext = linktext;
    }

    public void setLinkUrl(String linkurl) {
        this.linkurl = linkurl;
    }
}
