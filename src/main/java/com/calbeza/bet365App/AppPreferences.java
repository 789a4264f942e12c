package com.calbeza.bet365App;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <b>Description:</b><br>
 * Deals with preferences for the API Service
 * wrapper as well as the Association Editor.
 */

public final class AppPreferences
{

	// constants
	public static final String ASSOC_EDITOR_SHARED_PREFS_NAME = "debug";
	/**
	 * Read and written only through getLoggerLegacyAPI and setLoggerLegacyAPI.
	 */
	private static final String LOGGER_LEGACY_API_KEY = "logger_legacy_api";
	/**
	 * Legacy logging stays on until it is explicitly stored as false.
	 */
	private static final Boolean LOGGER_LEGACY_API_DEFAULT = true;

	public static final String BASE_API_URL_KEY = "base_api_url";
	public static final String BASE_BINGO_URL_KEY = "base_bingo_url";
	public static final String BASE_HELP_URL_KEY = "base_help_url";
	public static final String BASE_MOBILE_URL_KEY = "base_mobile_url";
	public static final String BASE_MOBMEMBERS_URL_KEY = "base_mobmembers_url";
	public static final String POST_MESSAGE_ENABLED_KEY = "post_message_enabled";

	// class vars
	private static SharedPreferences instance;

	/**
	 * Initialise as early as possible in application lifecycle.
	 *
	 * @param context Context
	 */
	public static void init(Context context)
	{
		// Only the first call takes effect; later calls with other contexts are ignored.
		if (instance == null)
		{
			instance = context.getSharedPreferences(ASSOC_EDITOR_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		}
	}

	public static void setLoggerLegacyAPI(boolean useLegacyApi)
	{
		SharedPreferences.Editor editor = get().edit();
		editor.putBoolean(LOGGER_LEGACY_API_KEY, useLegacyApi);
		// commit() writes synchronously and blocks the caller until the value is on disk.
		editor.commit();
	}

	public static void setPostMessageEnabled(boolean enabled)
	{
		SharedPreferences.Editor editor = get().edit();
		editor.putBoolean(POST_MESSAGE_ENABLED_KEY, enabled);
		editor.commit();
	}

	public static boolean getLoggerLegacyAPI()
	{
		return get().getBoolean(LOGGER_LEGACY_API_KEY, LOGGER_LEGACY_API_DEFAULT);
	}

	/**
	 * Get API URL from the underlying Android storage or fallback to
	 * BaseUrls.base_api_url
	 * @return String API URL
	 */
	public static String getBaseApiUrl()
	{
		// A stored override wins. Otherwise the current value of the mutable BaseUrls field is
		// used, read at call time.
		return get().getString(BASE_API_URL_KEY, BaseUrls.base_api_url);
	}

	/**
	 * Get Bingo URL from the underlying Android storage or fallback to
	 * BaseUrls.base_bingo_url
	 * @return String Bingo URL
	 */
	public static String getBingoScUrl()
	{
		return get().getString(BASE_BINGO_URL_KEY, BaseUrls.base_bingo_url);
	}

	public static String getBaseHelpUrl()
	{
		return get().getString(BASE_HELP_URL_KEY, BaseUrls.base_help_url);
	}

	public static String getBaseMobMembersUrl()
	{
		return get().getString(BASE_MOBMEMBERS_URL_KEY, BaseUrls.base_mobmembers_url);
	}

	public static String getBaseMobileUrl()
	{
		return get().getString(BASE_MOBILE_URL_KEY, BaseUrls.base_mobile_url);
	}

	public static boolean isPostMessageEnabled()
	{
		// Off until it is explicitly stored as true.
		return get().getBoolean(POST_MESSAGE_ENABLED_KEY, false);
	}

	public static SharedPreferences get()
	{
		// Every getter and setter goes through here, so each of them throws until init() has run.
		if (instance == null)
		{
			throw new IllegalStateException("AssocEditorSharedPrefs is not initialised through init method.");
		}
		return instance;
	}
}
