package com.calbeza.sharedresources.analytics;

/**
 * Read side of AnalyticsManager: tracking plus access to its injected context, handler and
 * interceptor.
 */
public interface AnalyticsService extends AnalyticsTracker
{
    AnalyticsEventContext getAnalyticsEventContext();
    AnalyticsHandler getAnalyticsHandler();
    UrlInterceptor getUrlInterceptor();
}
