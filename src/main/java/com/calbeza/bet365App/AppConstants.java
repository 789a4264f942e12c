/*
 * Holds app-wide constants: the enforced locale, identifier and query values used to build URLs,
 * and path prefixes.
 */
package com.calbeza.bet365App;

import java.util.Locale;

/**
 * 
 * <b>Description :</b><br>
 *  Class containing application wide constants
 *  
 */

public final class AppConstants
{
	/**
	 * AppConfiguration.getEnforcedLocale returns this locale.
	 */
	public static final Locale ENFORCED_LOCALE = Locale.UK;
	// URLs
	public static final String kPromotionsWebView = "/bingo/promotions/app?gn=1";
	public static final String kRC_PRDID = "7";
	public static final String kProductId = "7";
	public static final String appGNValue = "2";
	public static final String kAppProductId = "26";
	public static final String kLoginType = "78";
	public static final String kPlatformId = "9";
	public static final String appNonMembersDefaultGNValue = "1";

	public static final String MARS_PATH_PREFIX = "/gam/b/";



}
