package com.calbeza.bet365App.analytics;

import android.net.Uri;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.model.userlocation.PerformantDomainProvider;
import com.calbeza.sharedresources.Url;
import com.calbeza.sharedresources.analytics.AnalyticsEventContext;
import com.calbeza.sharedresources.analytics.AnalyticsTracker;
import com.calbeza.sharedresources.analytics.UrlInterceptor;

/**
 * Tags the members pages that the web views open as screens, titled by their path. Web views report
 * every request they make, so only pages on the app's own domain carrying the members product id
 * count, and a page is tagged once until another one is. Opening the join page starts a
 * registration; AnalyticsEventHandler.handleOnMembersFinished tags its finish.
 */
public final class AnalyticsUrlInterceptor implements UrlInterceptor {

    private static final String JOIN_PATH = AppUrls.kJoinNowUrl.substring(0, AppUrls.kJoinNowUrl.indexOf('?'));

    private AnalyticsTracker api;
    private AnalyticsEventContext context;
    private PerformantDomainProvider domainProvider;

    public AnalyticsUrlInterceptor(AnalyticsTracker api, AnalyticsEventContext context, PerformantDomainProvider domainProvider) {
        this.api = api;
        this.context = context;
        this.domainProvider = domainProvider;
    }

    @Override
    public final void tagScreenBasedOnUrl(Url url) {
        Uri uri = Uri.parse(url.get());
        String host = uri.getAuthority();
        String domain = domainProvider.getPerformantDomain();
        if (host == null || domain == null || !host.toLowerCase().endsWith(domain.toLowerCase())
                || !url.containsKey("prdid") || url.isEqualIgnoringCaseAndArgs(context.getLastTaggedUrl().get())) {
            return;
        }
        context.setLastTaggedUrl(url);

        if (url.containsIgnoreCase(JOIN_PATH)) {
            context.setRegisteringInMembers(true);
            api.tagEvent("Registration Start", context.getAttributesRegistrationStart());
        }
        api.tagScreen(uri.getPath());
    }

    /**
     * A game start URL ends its path with the game id (/LaunchGame/Real/<id>); other URLs leave the
     * context unchanged.
     */
    @Override
    public final void setCommonGameAttributes(Url url) {
        String path = url.path();
        int start = path.toLowerCase().indexOf(AppUrls.kGameLaunchUrl.toLowerCase());
        if (start != -1) {
            String gameId = path.substring(start + AppUrls.kGameLaunchUrl.length());
            if (!gameId.isEmpty()) {
                context.setGameId(gameId);
            }
        }
    }
}
