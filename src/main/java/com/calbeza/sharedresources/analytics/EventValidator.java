package com.calbeza.sharedresources.analytics;

import java.util.Map;

/**
 * Decides whether a screen or event may be tagged, and normalises names and attribute maps before
 * sending.
 */
public interface EventValidator 
{
    boolean isTagEventAllowed(String event);
    boolean isTagScreenAllowed(String screenTitle);

    Map<String, String> getValidatedAttributes(Map<String, String> map);
    String getValidatedEventName(String eventName);
    String getValidatedScreenTitle(String screenTitle);
}
