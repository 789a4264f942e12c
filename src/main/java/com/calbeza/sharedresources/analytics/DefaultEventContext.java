/*
 * Holds the mutable analytics state of the current session and turns it into attribute maps for
 * specific events. That state covers the game, promotion, source and login details plus a set of
 * flags. Each getAttributes method builds a new HashMap from the fields as they are at call time,
 * so values set later do not change maps already returned, and unset String fields go in as null
 * values. getDefaultAttributes supplies the two flags AnalyticsManager merges into every event.
 * DefaultEventValidator reads and writes the last event name and screen title to suppress repeats,
 * and onFragmentDismiss clears both.
 */
package com.calbeza.sharedresources.analytics;

import android.os.Bundle;

import com.calbeza.sharedresources.Url;

import java.util.HashMap;
import java.util.Map;

public final class DefaultEventContext implements AnalyticsEventContext
{
    /**
     * Descriptive values copied into attribute maps; each stays null until its setter runs.
     */
    protected String pageSource;
    protected String source;
    protected String gameId;
    protected String gameName;
    protected String category;
    protected String authType;
    protected String promoType;
    protected String promoName;

    /**
     * Session flags. Only isAuthenticated, hasZeroBalance and scheduledGame feed attribute maps in
     * this class; the rest are just stored and returned.
     */
    protected boolean scheduledGame;
    protected boolean isAuthenticated;
    protected boolean hasZeroBalance;
    private boolean hasClickedOnLogin;
    protected boolean hasLaunchedGame;
    private boolean isScreenOrientationChanged;
    private boolean isGameRelauncing;
    private boolean isRegisteringInMembers;
    protected boolean shouldSendAltAuthSetupEvent;

    /**
     * Bundle key read by getAppLaunchAttribute.
     */
    public static String EXTRA_APP_LAUNCH = "extra_app_launch";
    /**
     * Substrings searched for in the launch extra, tested in the order casino, vegas, bingo.
     */
    public static final String CASINO_PACKAGE = "bet365CasinoApp";
    public static final String VEGAS_PACKAGE = "bet365VegasApp";
    public static final String BINGO_PACKAGE = "bet365BingoApp";
    public static final String PAGE_VIEWED_TAG = "Viewed";

    /**
     * These start empty, so a first non-empty name never equals a previous one in the validator's
     * repeat check.
     */
    private String lastEventName = "";
    private String lastScreenTitle = "";

    /**
     * Starts as a Url built from an empty string, so getLastTaggedUrl returns a non-null Url
     * before any setLastTaggedUrl call.
     */
    private Url lastTaggedUrl = new Url("");

    public DefaultEventContext()
    {
        
    }

    @Override
    public final String getAppLaunchAttribute(Bundle bundle) 
    {
        // Kept only when there is no bundle at all.
        String result = "Standard";

        if (bundle != null) 
        {
            // A missing key yields the empty default, which contains no package name and is not
            // the widget value. A bundle without the extra therefore gives "Another App", not
            // "Standard".
            String appLaunchExtra = bundle.getString(EXTRA_APP_LAUNCH, "");

            // The substring tests run in order, so an extra containing both the casino and the
            // vegas name counts as casino. The widget case, by contrast, needs an exact match.
            if (appLaunchExtra.contains(CASINO_PACKAGE)) 
            {
                result = "bet365 Casino";
            }
            else if (appLaunchExtra.contains(VEGAS_PACKAGE)) 
            {
                result = "bet365 Vegas";
            }
            else if (appLaunchExtra.contains(BINGO_PACKAGE)) 
            {
                result = "bet365 Bingo";
            }
            else if (appLaunchExtra.equals("Bingo Widget")) 
            {
                result = "Bingo Widget";
            }
            else 
            {
                result = "Another App";
            }
        }

        return result;
    }

    @Override
    public final Map<String, String> getAttributesAltAuthSetup()
    {
        // A new empty map on each call, so callers can add keys without affecting later calls.
        return new HashMap<String, String>();
    }

    @Override
    public final Map<String, String> getAttributesAppLaunch()
    {
        Map<String, String> attributes = new HashMap<String, String>();
        // The value is whatever setSource last stored, possibly null; HashMap accepts null values.
        attributes.put("Source", source);
        return attributes;
    }

    @Override
    public final Map<String, String> getAttributesDownloadInit()
    {
        return new HashMap<String, String>();
    }

    @Override
    public final Map<String, String> getAttributesGameFinish()
    {
        // Game-finish keys are id, name and the scheduled flag.
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Game ID", gameId);
        attributes.put("Game Name", gameName);
        attributes.put("Scheduled", getBooleanString(scheduledGame));
        return attributes;
    }

    @Override
    public final Map<String, String> getAttributesGameLaunch()
    {
        // Game-launch keys are id, name and category, without the scheduled flag.
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Game ID", gameId);
        attributes.put("Game Name", gameName);
        attributes.put("Category", category);
        return attributes;
    }

    @Override
    public final Map<String, String> getAttributesGamePlay()
    {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Game ID", gameId);
        attributes.put("Game Name", gameName);
        attributes.put("Scheduled", getBooleanString(scheduledGame));
        attributes.put("Category", category);
        return attributes;
    }

    @Override
    public final Map<String, String> getAttributesGameStart()
    {
        // The widest game map: the game-play keys plus "Page Source", taken from pageSource.
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Game ID", gameId);
        attributes.put("Game Name", gameName);
        attributes.put("Scheduled", getBooleanString(scheduledGame));
        attributes.put("Page Source", pageSource);
        attributes.put("Category", category);
        return attributes;
    }

    @Override
    public final Map<String, String> getAttributesLogin()
    {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Auth Type", authType);
        return attributes;
    }

    @Override
    public final Map<String, String> getAttributesPromoClicked()
    {
        Map<String, String> attributes = new HashMap<String, String>();
        // The promo name goes under the title key. The promo-page-viewed map sends only this key,
        // without the type.
        attributes.put("Promotion Title", promoName);
        attributes.put("Promotion Type", promoType);
        return attributes;
    }

    @Override
    public final Map<String, String> getAttributesPromoPageViewed()
    {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Promotion Title", promoName);
        return attributes;
    }

    @Override
    public final Map<String, String> getAttributesRegistrationFinish()
    {
        return new HashMap<String, String>();
    }

    @Override
    public final Map<String, String> getAttributesRegistrationStart()
    {
        return new HashMap<String, String>();
    }

    @Override
    public final String getAuthType()
    {
        return authType;
    }

    
    /**
     * Renders flags as the capitalised strings "True" and "False", unlike Boolean.toString's
     * lowercase.
     */
    protected final String getBooleanString(boolean aBoolean)
    {
        String booleanString;

        if(aBoolean)
        {
            booleanString = "True";
        }
        else
        {
            booleanString = "False";
        }

        return booleanString;
    }

    @Override
    public final String getCategory()
    {
        return category;
    }

    @Override
    public final Map<String, String> getDefaultAttributes()
    {
        // These two keys go into every event sent through AnalyticsManager and overwrite any
        // caller attribute with the same key.
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Authenticated", getBooleanString(isAuthenticated));
        attributes.put("Zero Balance", getBooleanString(hasZeroBalance));
        return attributes;
    }

    @Override
    public final String getGameId()
    {
        return gameId;
    }

    @Override
    public final String getGameName()
    {
        return gameName;
    }

    @Override
    public final boolean getHasClickedOnValidLogin()
    {
        // Reads hasClickedOnLogin; the getter and setter names differ from the field name.
        return hasClickedOnLogin;
    }

    @Override
    public final boolean getHasLaunchedGame()
    {
        return hasLaunchedGame;
    }

    @Override
    public final boolean getHasZeroBalance()
    {
        return hasZeroBalance;
    }

    @Override
    public final boolean getIsAuthenticated()
    {
        return isAuthenticated;
    }

    @Override
    public final boolean getIsScheduledGame()
    {
        return scheduledGame;
    }

    @Override
    public final boolean getIsScreenOrientaionChanged()
    {
        return isScreenOrientationChanged;
    }

    @Override
    public final String getLastEventName()
    {
        return lastEventName;
    }

    @Override
    public final String getLastScreenTitle()
    {
        return lastScreenTitle;
    }

    @Override
    public final Url getLastTaggedUrl()
    {
        return lastTaggedUrl;
    }

    @Override
    public final String getPageSource()
    {
        return pageSource;
    }

    @Override
    public final String getPromoName()
    {
        return promoName;
    }

    @Override
    public final String getPromoType()
    {
        return promoType;
    }

    @Override
    public final boolean getShouldSendAltAuthSetupEvent()
    {
        return shouldSendAltAuthSetupEvent;
    }

    @Override
    public final String getSource()
    {
        return source;
    }

    @Override
    public final boolean isGameRelauncing()
    {
        return isGameRelauncing;
    }

    @Override
    public final boolean isRegisteringInMembers()
    {
        return isRegisteringInMembers;
    }

    @Override
    public final void onFragmentDismiss()
    {
        // Clears both repeat-check memories, so DefaultEventValidator allows the next event or
        // screen even if it equals the last one.
        resetLastEventName();
        resetLastScreenTagTitle();
    }

    @Override
    public final void resetLastEventName()
    {
        lastEventName = "";
    }

    @Override
    public final void resetLastScreenTagTitle()
    {
        lastScreenTitle = "";
    }

    @Override
    public final void setAuthType(String authType)
    {
        this.authType = authType;
    }

    @Override
    public final void setAuthenticated(boolean aBoolean)
    {
        isAuthenticated = aBoolean;
    }

    @Override
    public final void setCategory(String category)
    {
        this.category = category;
    }

    @Override
    public final void setGameId(String gameId)
    {
        this.gameId = gameId;
    }

    @Override
    public final void setGameName(String gameName)
    {
        this.gameName = gameName;
    }

    @Override
    public final void setGameRelaunching(boolean aBoolean)
    {
        isGameRelauncing = aBoolean;
    }

    @Override
    public final void setHasClickedOnValidLogin(boolean aBoolean)
    {
        hasClickedOnLogin = aBoolean;
    }

    @Override
    public final void setHasLaunchedGame(boolean aBoolean)
    {
        hasLaunchedGame = aBoolean;
    }

    @Override
    public final void setHasZeroBalance(boolean aBoolean)
    {
        hasZeroBalance = aBoolean;
    }

    @Override
    public final void setIsScheduledGame(boolean aBoolean)
    {
        scheduledGame = aBoolean;
    }

    @Override
    public final void setIsScreenOrientationChanged(boolean aBoolean)
    {
        isScreenOrientationChanged = aBoolean;
    }

    @Override
    public final void setLastEventName(String eventName)
    {
        lastEventName = eventName;
    }

    @Override
    public final void setLastScreenTitle(String screenTitle)
    {
        lastScreenTitle = screenTitle;
    }

    @Override
    public final void setLastTaggedUrl(Url lastUrl)
    {
        // Accepts null, after which getLastTaggedUrl returns null instead of the initial empty
        // Url.
        lastTaggedUrl = lastUrl;
    }

    @Override
    public final void setPageSource(String source)
    {
        pageSource = source;
    }

    @Override
    public final void setPromoName(String promoName)
    {
        this.promoName = promoName;
    }

    @Override
    public final void setPromoType(String promoType)
    {
        this.promoType = promoType;
    }

    @Override
    public final void setRegisteringInMembers(boolean aBoolean)
    {
        isRegisteringInMembers = aBoolean;
    }

    @Override
    public final void setShouldSendAltAuthSetupEvent(boolean aBoolean)
    {
        shouldSendAltAuthSetupEvent = aBoolean;
    }

    @Override
    public final void setSource(String source)
    {
        this.source = source;
    }
}
