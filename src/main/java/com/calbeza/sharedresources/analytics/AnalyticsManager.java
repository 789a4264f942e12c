/*
 * Central entry point for analytics, held in one static instance. It checks each tag with an
 * injected EventValidator, merges default attributes from an injected AnalyticsEventContext, and
 * forwards the result to an injected AnalyticsTracker. Callers reach the tracking side through
 * get() and the injection side through getConfig(), and both return the same object. All five
 * collaborators start null, and the tagging paths dereference validator, context and analytics
 * directly, so those must be injected before the first tag.
 */
package com.calbeza.sharedresources.analytics;

import android.content.Intent;

import java.util.Map;

public final class AnalyticsManager implements AnalyticsTracker, AnalyticsService, AnalyticsConfig
{
    private AnalyticsTracker analytics = null;

    private UrlInterceptor urlInterceptor = null;

    private EventValidator validator = null;

    private AnalyticsHandler handler = null;

    private AnalyticsEventContext context = null;

    /**
     * Shared instance. After set replaces it, get and getConfig return the replacement, while
     * references obtained earlier still point at the old object.
     */
    private static AnalyticsManager api = new AnalyticsManager();

    protected AnalyticsManager() { }

    /**
     * @return Singleton instance of AnalyticsManager.
     */
    public static AnalyticsService get()
    {
        return api;
    }

    public static AnalyticsConfig getConfig()
    {
        return api;
    }

    public static void set(AnalyticsManager api)
    {
        AnalyticsManager.api = api;
    }

    @Override
    public final AnalyticsEventContext getAnalyticsEventContext()
    {
        return context;
    }

    @Override
    public final AnalyticsHandler getAnalyticsHandler()
    {
        return handler;
    }

    @Override
    public final UrlInterceptor getUrlInterceptor()
    {
        return urlInterceptor;
    }

    @Override
    public final void handlePushNotificationOpened(Intent launchedIntent)
    {
        // Push calls are forwarded as they are, with no validator check and no default attributes.
        analytics.handlePushNotificationOpened(launchedIntent);
    }

    @Override
    public final void injectAnalytics(AnalyticsTracker analyticsTracker)
    {
        this.analytics = analyticsTracker;
    }

    @Override
    public final void injectAnalyticsEventContext(AnalyticsEventContext eventContext)
    {
        this.context = eventContext;
    }

    @Override
    public final void injectAnalyticsHandler(AnalyticsHandler analyticsHandler)
    {
        this.handler = analyticsHandler;
    }

    @Override
    public final void injectUrlInterceptor(UrlInterceptor interceptor)
    {
        urlInterceptor = interceptor;
    }

    @Override
    public final void injectValidator(EventValidator eventValidator)
    {
        this.validator = eventValidator;
    }

    @Override
    public final void registerPush(String senderId)
    {
        analytics.registerPush(senderId);
    }

    @Override
    public final void setCustomerId(String customerId)
    {
        // Null or empty ids are dropped and never reach the tracker.
        if(customerId == null || customerId.isEmpty())
            return;

        analytics.setCustomerId(customerId);
    }

    @Override
    public final void tagEvent(String eventName)
    {
        // The allow check receives the raw name, before normalisation; a refusal ends the call
        // with nothing sent.
        if(!(validator.isTagEventAllowed(eventName)))
            return;

        eventName = validator.getValidatedEventName(eventName);

        // Only the context's default attributes are sent, so even an event without caller
        // attributes carries them.
        Map<String, String> attributes = validator.getValidatedAttributes(context.getDefaultAttributes());

        analytics.tagEvent(eventName, attributes);
    }

    @Override
    public final void tagEvent(String eventName, Map<String, String> attributes)
    {
        if(!(validator.isTagEventAllowed(eventName)))
            return;

        eventName = validator.getValidatedEventName(eventName);

        // The defaults are copied into the caller's own map, so that map must be mutable and is
        // changed for the caller. On a shared key the default value replaces the caller's.
        attributes.putAll(context.getDefaultAttributes());

        attributes = validator.getValidatedAttributes(attributes);

        analytics.tagEvent(eventName, attributes);
    }

    @Override
    public final void tagEvent(String eventName, Map<String, String> attributes, long increaseCustomerValue)
    {
        if(!(validator.isTagEventAllowed(eventName)))
            return;

        eventName = validator.getValidatedEventName(eventName);

        // Same merge as the two-argument overload; the customer value increase is passed through
        // untouched.
        attributes.putAll(context.getDefaultAttributes());

        attributes = validator.getValidatedAttributes(attributes);

        analytics.tagEvent(eventName, attributes, increaseCustomerValue);
    }

    @Override
    public final void tagScreen(String screenTitle)
    {
        // The screen and its follow-up event are gated separately. A refused screen stops both,
        // but a refused event still leaves the screen tag sent.
        if(!(validator.isTagScreenAllowed(screenTitle)))
            return;

        // The screen tag itself carries no attributes; only the follow-up event gets the defaults.
        analytics.tagScreen(validator.getValidatedScreenTitle(screenTitle));

        String viewedTag = "Viewed";

        // The follow-up event name is the raw title plus the suffix, so "Home" gives "HomeViewed",
        // and it is checked before validation like any other event name.
        if(!(validator.isTagEventAllowed(screenTitle + viewedTag)))
            return;

        String eventName = validator.getValidatedEventName(screenTitle + viewedTag);

        Map<String, String> attributes = validator.getValidatedAttributes(context.getDefaultAttributes());

        analytics.tagEvent(eventName, attributes);
    }

    @Override
    public final void tagScreen(String screenTitle, Map<String, String> attributes)
    {
        if(!(validator.isTagScreenAllowed(screenTitle)))
            return;

        attributes.putAll(context.getDefaultAttributes());

        // The merged map is validated once for the screen and again for the event, so both tags
        // receive the same normalised attributes.
        analytics.tagScreen(validator.getValidatedScreenTitle(screenTitle), validator.getValidatedAttributes(attributes));

        String viewedTag = "Viewed";

        String eventName = screenTitle + viewedTag;

        if(!(validator.isTagEventAllowed(eventName)))
            return;

        analytics.tagEvent(validator.getValidatedEventName(eventName), validator.getValidatedAttributes(attributes));
    }
}
