/*
 * Contract for the shared analytics session state. It has getters and setters for game, promotion,
 * source and login details and for boolean flags. It also builds per-event attribute maps from
 * that state and keeps the last event name and screen title used to filter repeats.
 * AnalyticsManager reads getDefaultAttributes for every event it tags, and DefaultEventValidator
 * reads and writes the last-name pair during its allow checks.
 */
package com.calbeza.sharedresources.analytics;

import android.os.Bundle;

import com.calbeza.sharedresources.Url;

import java.util.Map;

public interface AnalyticsEventContext 
{
    /**
     * DefaultEventContext returns a fixed label for a null bundle and otherwise classifies the
     * launch extra found in it.
     */
    String getAppLaunchAttribute(Bundle bundle);

    Map<String, String> getAttributesAltAuthSetup();
    Map<String, String> getAttributesAppLaunch();
    Map<String, String> getAttributesDownloadInit();
    Map<String, String> getAttributesGameFinish();
    Map<String, String> getAttributesGameLaunch();
    Map<String, String> getAttributesGamePlay();
    Map<String, String> getAttributesGameStart();
    Map<String, String> getAttributesLogin();
    Map<String, String> getAttributesPromoPageViewed();
    Map<String, String> getAttributesPromoClicked();
    Map<String, String> getAttributesRegistrationFinish();
    Map<String, String> getAttributesRegistrationStart();

    String getAuthType();
    String getCategory();
    String getGameId();
    String getGameName();
    String getLastEventName(); 
    String getLastScreenTitle();
    String getPageSource();
    String getPromoName();
    String getPromoType();
    String getSource();

    /**
     * AnalyticsManager merges this map into every event it sends, so on a shared key these values
     * replace the caller's.
     */
    Map<String, String> getDefaultAttributes();

    Url getLastTaggedUrl();

    boolean getHasClickedOnValidLogin();
    boolean getHasLaunchedGame();
    boolean getHasZeroBalance();
    boolean getIsAuthenticated();
    boolean getIsScheduledGame();
    boolean getIsScreenOrientaionChanged();
    boolean getShouldSendAltAuthSetupEvent();

    boolean isGameRelauncing();
    boolean isRegisteringInMembers();

    /**
     * In DefaultEventContext this clears both the last event name and the last screen title, so
     * repeat filtering starts over.
     */
    void onFragmentDismiss();
    void resetLastEventName();
    void resetLastScreenTagTitle();

    void setAuthType(String authType);
    void setAuthenticated(boolean aBoolean);
    void setCategory(String category);
    void setGameId(String gameId);
    void setGameName(String gameName);
    void setGameRelaunching(boolean aBoolean);
    void setHasClickedOnValidLogin(boolean aBoolean); 
    void setHasLaunchedGame(boolean aBoolean);
    void setHasZeroBalance(boolean aBoolean);
    void setIsScreenOrientationChanged(boolean aBoolean);
    void setLastEventName(String eventName);
    void setLastScreenTitle(String screenTitle);
    void setLastTaggedUrl(Url lastUrl);
    void setIsScheduledGame(boolean aBoolean);
    void setPageSource(String source);
    void setPromoName(String promoName);
    void setPromoType(String promoType);
    void setRegisteringInMembers(boolean aBoolean);
    void setShouldSendAltAuthSetupEvent(boolean aBoolean);
    void setSource(String source);
}
