/*
 * Holds one immutable set of display settings for a section of game pods: a title, the layout
 * resource for each pod, side and divider spacing, padding above and below the section, and a
 * background color resource. All values are fixed in the constructor and only read back through
 * getters; SectionConfigBuilder creates instances through this constructor.
 */
package com.calbeza.bet365App.adapters;

public final class SectionConfig {
    private final String title;

    // Pod settings
    private final int podLayout;

    // Spacing values
    private final int paddingSides;
    private final int paddingDivider;

    // surrounding spaces between sections
    private final int paddingTop;
    private final int paddingBottom;

    /**
     * Stored exactly as given; the builder passes 0 when no color was set.
     */
    private final int backgroundColorResource;

    public SectionConfig(String title, int podLayout, int paddingSides, int paddingDivider, int paddingTop, int paddingBottom, int backgroundColorResource) {
        this.title = title;
        this.podLayout = podLayout;
        this.paddingSides = paddingSides;
        this.paddingDivider = paddingDivider;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.backgroundColorResource = backgroundColorResource;
    }

    public final int getBackgroundColorResource() {
        return backgroundColorResource;
    }

    public final int getPaddingBottom() {
        return paddingBottom;
    }

    public final int getPaddingDivider() {
        return paddingDivider;
    }

    public final int getPaddingSides() {
        return paddingSides;
    }

    public final int getPaddingTop() {
        return paddingTop;
    }

    public final int getPodLayout() {
        return podLayout;
    }

    public final String getTitle() {
        return title;
    }

}
