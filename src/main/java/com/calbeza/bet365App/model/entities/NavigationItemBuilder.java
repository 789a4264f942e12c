/*
 * Fluent builder for NavigationItem: setters store one field each and return this so calls can be
 * chained, and build copies the current values into a new immutable item.
 */
package com.calbeza.bet365App.model.entities;

public final class NavigationItemBuilder {

    private int id;
    /**
     * Defaults to SMALL while every other field starts at 0, so an item built from a fresh builder
     * is a SMALL entry with all ids and height 0.
     */
    private int type = NavigationItem.SMALL;
    private int textResource;
    private int iconResource;
    private int iconSelectedResource;
    private int layoutHeight;

    /**
     * Copies every field of an existing item so a changed copy can be made, e.g. new
     * NavigationItemBuilder(item).setType(NavigationItem.LARGE).build().
     */
    public NavigationItemBuilder(NavigationItem item) {
        this.id = item.getId();
        this.type = item.getType();
        this.textResource = item.getTextResource();
        this.iconResource = item.getIconResource();
        this.iconSelectedResource = item.getIconSelectedResource();
        this.layoutHeight = item.getLayoutHeight();
    }

    public NavigationItemBuilder() {
    }

    public final NavigationItem build() {
        return new NavigationItem(this.id, this.type, this.textResource, this.iconResource, this.iconSelectedResource, this.layoutHeight);
    }

    public final NavigationItemBuilder setIconResource(int iconResource) {
        this.iconResource = iconResource;
        return this;
    }

    public final NavigationItemBuilder setIconSelectedResource(int iconSelectedResource) {
        this.iconSelectedResource = iconSelectedResource;
        return this;
    }

    public final NavigationItemBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public final NavigationItemBuilder setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
        return this;
    }

    public final NavigationItemBuilder setTextResource(int textResource) {
        this.textResource = textResource;
        return this;
    }

    public final NavigationItemBuilder setType(int type) {
        this.type = type;
        return this;
    }
}
