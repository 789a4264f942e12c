/*
 * Opens a members-area URL; DeepLinkManager calls it for members deep links.
 */
package com.calbeza.bet365App.deeplink;

public interface MembersHandler {
    void presentMembersUrl(String url);
}
