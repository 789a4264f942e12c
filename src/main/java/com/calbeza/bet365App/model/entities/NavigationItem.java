/*
 * Immutable description of a navigation entry: an id, a type taken from the three constants below,
 * text and icon resource ids, and a layout height. NavigationItemBuilder can create instances and
 * copy existing ones into modified versions.
 */
package com.calbeza.bet365App.model.entities;

public final class NavigationItem {

    /**
     * Type values stored in the type field; the builder defaults to SMALL.
     */
    public static final int LARGE = 0;
    public static final int GAP = 1;
    public static final int SMALL = 2;

    private int id;
    private int type;
    private int textResource;
    private int iconResource;
    private int iconSelectedResource;
    private int layoutHeight;

    public NavigationItem(int id, int type, int textResource, int iconResource, int iconSelectedResource, int layoutHeight) {
        this.id = id;
        this.type = type;
        this.textResource = textResource;
        this.iconResource = iconResource;
        this.iconSelectedResource = iconSelectedResource;
        this.layoutHeight = layoutHeight;
    }

    public final int getIconResource() {
        return this.iconResource;
    }

    public final int getIconSelectedResource() {
        return this.iconSelectedResource;
    }

    public final int getId() {
        return this.id;
    }

    public final int getLayoutHeight() {
        return this.layoutHeight;
    }

    public final int getTextResource() {
        return this.textResource;
    }

    public final int getType() {
        return this.type;
    }
}
