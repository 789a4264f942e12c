/*
 * Fluent builder for SectionConfig: each setter stores one value and returns this so calls can be
 * chained, and build copies the current values into a new immutable SectionConfig. Fields that are
 * never set keep Java defaults, so the title is null and every int, including the layout and
 * background color resources, is 0. The builder can be reused, and later builds see all earlier
 * settings.
 */
package com.calbeza.bet365App.adapters;

public final class SectionConfigBuilder {
    private String title;

    // Pod settings
    private int podLayout;

    // Spacing values
    private int paddingSides;
    private int paddingDivider;

    // surrounding padding for each section
    private int paddingTop;
    private int paddingBottom;

    private int backgroundColorResource = 0;

    /**
     * Each call creates a fresh SectionConfig from the primitive and String values, so changing
     * the builder afterward does not affect configs already built.
     */
    public final SectionConfig build() {
        return new SectionConfig(
                title,
                podLayout,
                paddingSides,
                paddingDivider,
                paddingTop,
                paddingBottom,
                backgroundColorResource
        );
    }

    public final SectionConfigBuilder setBackgroundColorResource(int backgroundColorResource) {
        this.backgroundColorResource = backgroundColorResource;
        return this;
    }

    public final SectionConfigBuilder setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        return this;
    }

    public final SectionConfigBuilder setPaddingDivider(int paddingDivider) {
        this.paddingDivider = paddingDivider;
        return this;
    }

    public final SectionConfigBuilder setPaddingSides(int paddingSides) {
        this.paddingSides = paddingSides;
        return this;
    }

    public final SectionConfigBuilder setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public final SectionConfigBuilder setPodLayout(int podLayout) {
        this.podLayout = podLayout;
        return this;
    }

    public final SectionConfigBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
}
