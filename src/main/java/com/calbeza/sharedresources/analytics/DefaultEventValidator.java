/*
 * Normalises names and attribute maps through Utils and filters repeated tags using the last event
 * name and screen title kept in the shared AnalyticsEventContext. Each allow check records the
 * name in that context when it passes. So calling a check has a side effect even if nothing is
 * tagged afterwards, and event and screen histories are tracked separately.
 */
package com.calbeza.sharedresources.analytics;

import com.calbeza.sharedresources.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DefaultEventValidator implements EventValidator
{
    private AnalyticsEventContext context;

    private List<String> alwaysAllowed;

    public DefaultEventValidator(AnalyticsEventContext context)
    {
        this.context = context;

        // Entries are stored in normalised form because the checks compare normalised names
        // against them.
        alwaysAllowed = new ArrayList<String>();
        alwaysAllowed.add(removeWhiteSpace("Standard Login Dialog"));
        alwaysAllowed.add(removeWhiteSpace("Standard Login DialogViewed"));
    }

    private boolean isEqual(String current, String last)
    {
        return current.equals(last);
    }

    private String removeWhiteSpace(String value)
    {
        return Utils.get().removeWhiteSpace(value);
    }

    private Map<String, String> removeWhiteSpaces(Map<String, String> map)
    {
        return Utils.get().removeWhiteSpaces(map);
    }

    @Override
    public final Map<String, String> getValidatedAttributes(Map<String, String> attributes)
    {
        return removeWhiteSpaces(attributes);
    }

    @Override
    public final String getValidatedEventName(String eventName)
    {
        return removeWhiteSpace(eventName);
    }

    @Override
    public final String getValidatedScreenTitle(String screenTitle)
    {
        return removeWhiteSpace(screenTitle);
    }

    @Override
    public final boolean isTagEventAllowed(String eventName)
    {
        String viewedTag = "Viewed";

        boolean allow = true;

        eventName = getValidatedEventName(eventName);

        // Listed names skip the repeat check entirely, but are still recorded as the last name.
        if(!alwaysAllowed.contains(eventName))
        {
            if(isEqual(eventName, context.getLastEventName()))
            {
                // A repeat is refused only for names ending in "Viewed". Calling twice with
                // "LobbyViewed" blocks the second call, while "Deposit" twice passes both times.
                allow = !eventName.endsWith(viewedTag);
            }
        }

        if(allow)
        {
            context.setLastEventName(eventName);
        }

        return allow;
    }

    @Override
    public final boolean isTagScreenAllowed(String screenTitle)
    {
        boolean allow = true;

        screenTitle = getValidatedScreenTitle(screenTitle);

        if(!alwaysAllowed.contains(screenTitle))
        {
            if(isEqual(screenTitle, context.getLastScreenTitle()))
            {
                // Any repeated screen title is refused, unlike events, where only the "Viewed"
                // names are.
                allow = false;
            }
        }

        if(allow)
        {
            context.setLastScreenTitle(screenTitle);
        }

        return allow;
    }
}
