/*
 * Supplies the session library (ProductConfig) and the logging library (LoggingConfig) with the
 * app's fixed identifiers, feature flags, context and URLs, and turns the library's callbacks into
 * app events posted on the shared event bus. URL getters delegate to AppUrls, so their results
 * depend on the static base URLs and on the performant domain held by UserLocationData at call
 * time. One instance lives in a static field: get returns it and set replaces it. Several
 * callbacks are empty and do nothing.
 */
package com.calbeza.bet365App;

import android.content.Context;

import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.interfaces.ProductConfig;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.events.AppEvents;
import com.calbeza.bet365App.model.userlocation.UserLocationData;
import com.calbeza.logging.config.LoggingConfig;
import com.calbeza.sharedresources.eventbus.EventBusProvider;

import java.util.Locale;

/**
 * <b>Description :</b><br>
 * Singleton class used for configuring the application Session management library.
 *
 * @see ProductConfig
 */
public final class AppConfiguration
		implements ProductConfig, LoggingConfig
{
	private static final String MARKET_ROW = "Row";
	/**
	 * Created eagerly at class load; set overwrites it for every later get caller, and passing
	 * null makes get return null.
	 */
	private static AppConfiguration appConfiguration = new AppConfiguration();

	private AppConfiguration()
	{
	}

	public static AppConfiguration get()
	{
		return appConfiguration;
	}

	public static void set(AppConfiguration appConfig)
	{
		appConfiguration = appConfig;
	}

	@Override
	public String getBaseMembersURL()
	{
		// Yields base_mobmembers_url followed directly by the saved performant domain, so it
		// changes after AppUrls.editorInit or a location update.
		return AppUrls.getMobMembersUrl();
	}

	@Override
	public String getDeveloperName()
	{
		return "NA";
	}

	@Override
	public String getPlatformID()
	{
		return AppConstants.kPlatformId;
	}

	@Override
	public String getProductID()
	{
		return AppConstants.kAppProductId;
	}

	@Override
	public String getProductLoginType()
	{
		return AppConstants.kLoginType;
	}

	@Override
	public boolean getShouldRequestAuthMethods()
	{
		return true;
	}

	@Override
	public String getApplicationID()
	{
		return "com.example.bingoapp";
	}

	@Override
	public String getMarketName()
	{
		return MARKET_ROW;
	}

	@Override
	public Context getAppContext()
	{
		return GTGamingApplication.getContext();
	}

	@Override
	public boolean supportsFullKYC()
	{
		return false;
	}

	@Override
	public boolean supportsExternalWebViewHandling()
	{
		return false;
	}

	@Override
	public boolean supportsInactivityMode()
	{
		return false;
	}

	@Override
	public boolean supportsRealityChecks()
	{
		return true;
	}

	@Override
	public void loggedOut()
	{
		// Logout is reported as a Reset event; subscribers on the bus decide what to clear.
		EventBusProvider.get().post(new AppEvents.Reset());
	}

	@Override
	public void sessionRequestStarted()
	{
		// The start of a session request is reported as a Dismiss event.
		EventBusProvider.get().post(new AppEvents.Dismiss());
	}

	@Override
	public void loadNotificationsUrl(String url, Completion authCompletion)
	{
	}

	@Override
	public void sessionRequestFinished(UserAccount user, AuthError error)
	{
		// The user and the error are passed through together in one UserError event for
		// subscribers to inspect.
		EventBusProvider.get().post(new AppEvents.UserError(user, error));
	}

	@Override
	public void onAuthenticateTriggered()
	{
		// An authenticate trigger is reported as a LogoutRequested event.
		EventBusProvider.get().post(new AppEvents.LogoutRequested());
	}

	@Override
	public void dismissExternalNotifications()
	{

	}

	@Override
	public String getCompleteMembersURL(String url)
	{
		String urlConnectionString = url.contains("?") ? "&" : "?";
		return url + urlConnectionString + "prdid=7&gn=2";
	}

	@Override
	public String getCompleteHelpURL(String url)
	{
		// Help URLs get exactly the same query parameters as members URLs.
		return getCompleteMembersURL(url);
	}

	@Override
	public String getCountryCode()
	{
		// Reads the ISO2 code from the saved user location rather than from the device locale.
		return UserLocationData.getInstance().getSavedLocationISO2Code();
	}

	@Override
	public Locale getEnforcedLocale()
	{
		return AppConstants.ENFORCED_LOCALE;
	}

	@Override
	public String getSessionToken()
	{
		// The token comes from the shared UserAccount instance.
		return UserAccount.sharedInstance.getAnySessionToken();
	}

	@Override
	public String getBaseCSPURL()
	{
		return AppUrls.getMOSurl();
	}

	@Override
	public String getBaseHelpURL()
	{
		return AppUrls.getHelpUrl();
	}

	@Override
	public String getBuildType()
	{
		return "release";
	}

	@Override
	public void realityChecksAlertWillDisplay()
	{
		// A reality-check alert is reported as a Heartbeat event.
		EventBusProvider.get().post(new AppEvents.Heartbeat());
	}

	@Override
	public void realityChecksContinued()
	{
		// Continuing after a reality check is reported as a Refresh event.
		EventBusProvider.get().post(new AppEvents.Refresh());
	}

	@Override
	public void realityChecksTimerIncremented(int time)
	{
	}

	@Override
	public void inactivityAlertWillDisplay()
	{
	}

	@Override
	public void inactivityAlertContinued()
	{
	}

	@Override
	public String getCompleteLoggingUrl(String url)
	{
		// AppUrls chooses the base URL and the extra arguments by which endpoint constant the url
		// exactly equals.
		return AppUrls.getCompletedUrl(url);
	}
}
