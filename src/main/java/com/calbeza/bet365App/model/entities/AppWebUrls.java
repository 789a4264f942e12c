/*
 * Immutable holder pairing an app URL with a web URL; both are set once in the constructor and
 * only read afterwards.
 */
package com.calbeza.bet365App.model.entities;

public final class AppWebUrls {

    final String appUrl;
    final String webUrl;

    public AppWebUrls(String appUrl, String webUrl) {
        this.appUrl = appUrl;
        this.webUrl = webUrl;
    }

    public final String getAppUrl() {
        return this.appUrl;
    }

    public final String getWebUrl() {
        return this.webUrl;
    }
}
