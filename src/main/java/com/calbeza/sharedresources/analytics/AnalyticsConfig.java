/*
 * Write side of the analytics setup: one injector per collaborator, each stored by
 * AnalyticsManager and used when tagging.
 */
package com.calbeza.sharedresources.analytics;

public interface AnalyticsConfig 
{
    void injectAnalytics(AnalyticsTracker analytics);
    void injectAnalyticsEventContext(AnalyticsEventContext context);
    void injectAnalyticsHandler(AnalyticsHandler handler);
    void injectUrlInterceptor(UrlInterceptor urlInterceptor);
    void injectValidator(EventValidator validator);
}
