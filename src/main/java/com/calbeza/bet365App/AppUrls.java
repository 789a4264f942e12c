/*
 * Builds complete URLs by joining a base URL, the user's performant domain from UserLocationData
 * and an endpoint path, then adding query arguments. The base URLs are mutable static fields
 * inherited from BaseUrls; editorInit overwrites them from AppPreferences, so AppPreferences.init
 * must run first. getCompletedUrl(String) chooses the base and the arguments by exact equality
 * with the endpoint constants below. When post messages are enabled, members pages are wrapped
 * inside a CSP-hosted page.
 */
package com.calbeza.bet365App;

import android.net.Uri;

import com.calbeza.bet365App.model.userlocation.UserLocationData;
import com.calbeza.sharedresources.UrlUtils;

import java.util.Locale;

/**
 *
 * <b>Description :</b><br>
 * Class used for storing all URL related constants.
 *
 */

public final class AppUrls
		extends BaseUrls
{
	/**
	 * Name and values of the apksource query argument that appendSource adds.
	 */
	private static final String APK_SOURCE_PRARM = "apksource";
	private static final String APK_SOURCE_PLAY = "play";
	private static final String APK_SOURCE_WEB = "web";

	// endpoints for getting URLs
	public static final int kRequestTimeout = 20;
	/**
	 * These endpoints serve as switch labels in getCompletedUrl, so they must remain compile-time
	 * constants with distinct values; a URL matches only if it is exactly equal.
	 */
	public static final String kJoinNowUrl = "/he/openaccount/?prdid=" + AppConstants.kProductId +	"&gn=" + AppConstants.appGNValue + "&platform=" + AppConstants.kPlatformId;
	public static final String kDepositUrl = "/he/Authenticated/Bank/deposit/?prdid=" + AppConstants.kProductId + "&gn=" + AppConstants.appGNValue;
	public static final String kTransferUrl = "/he/Authenticated/Bank/transfer/?prdid="  + AppConstants.kProductId + "&gn=" + AppConstants.appGNValue;
	public static final String kWithdrawalUrl = "/he/Authenticated/Bank/Withdrawal/?prdid=" + AppConstants.kProductId + "&gn=" + AppConstants.appGNValue;
	/**
	 * Format templates with six %s slots, filled in order: Device, CountryIso2Code,
	 * LanguageCultureName, IsAuthenticated, Hash, version.
	 */
	public static final String kGetContentUrl = "/GamesPage/Content?Device=%s&CountryIso2Code=%s&LanguageCultureName=%s&IsAuthenticated=%s&Hash=%s&version=%s";
	public static final String kContentRequestParameters = "Device=%s&CountryIso2Code=%s&LanguageCultureName=%s&IsAuthenticated=%s&Hash=%s&version=%s";

	// CSP
	public static final String kGetHomePageUrl = "/HomePage/Content?Device=%s&CountryIso2Code=%s&LanguageCultureName=%s&IsAuthenticated=%s&Hash=%s&version=%s";
	/**
	 * One %s slot for the ISO2 country code.
	 */
	public static final String kCountryCodePermittedUrl = "/Country/Allowed?iso2Code=%s";
	public static final String kMembersUrl = "/he/Authenticated/?prdid=" + AppConstants.kProductId +	"&gn=" + AppConstants.appGNValue;
	public static final String kLostLoginUrl = "/he/lostlogin/?prdid=" + AppConstants.kProductId +	"&gn=" + AppConstants.appGNValue;
	public static final String kBalancesUrl = "/he/Authenticated/Bank/Balances/?prdid=" + AppConstants.kProductId + "&gn=" + AppConstants.appGNValue;
	public static final String kRCHistoryUrl = "/he/Authenticated/?prdid=" + AppConstants.kProductId + "&gn=" + AppConstants.appGNValue + "&pid=8020";

	// help urls
	public static final String kHelpUrl = "/?gn=" + AppConstants.appNonMembersDefaultGNValue;
	public static final String kTermsUrl = "/en/terms-and-conditions/?gn=" + AppConstants.appNonMembersDefaultGNValue;
	public static final String kPrivacyUrl = "/en/privacy-policy/?gn=" + AppConstants.appNonMembersDefaultGNValue;
	public static final String kCookiesUrl = "/en/cookies-policy/?gn=" + AppConstants.appNonMembersDefaultGNValue;
	public static final String kResponsibleUrl = "/en/responsible-gambling/?gn=" + AppConstants.appNonMembersDefaultGNValue;
	public static final String kContactUrl = "/en/contact/?gn=" + AppConstants.appNonMembersDefaultGNValue;
	public static final String kComplaintsFaqUrl = "/en/faq/my-account/how-do-i-raise-a-complaint/?gn=" + AppConstants.appNonMembersDefaultGNValue;

	//Opt In Url
	public static final String kOptinUrl = "/Optin/Optin";
	
	// Members pages hosted inside CSP
	public static final String CSP_HOSTED_MEMBERS = "/memberspage?membersiframesource=";
	/**
	 * Argument added to CSP-hosted members URLs and to game launch URLs, in both cases only when
	 * post messages are enabled.
	 */
	public static final String CSP_HOSTED_MEMBERS_PARAM = "mh=1";

	public static final String kLobbyUrl = "/lobby/Index";
	public static final String kGameLaunchUrl = "/LaunchGame/Real/";

	public static final String kProgressiveUrl = "/Jackpots/Poll/?currencyCode=%s";
	public static final String kBingoScheduleUrl = "/Bingo/BingoSchedule/Poll?providerImplementationId=75";

	/**
	 * Each preference falls back to the current BaseUrls default; AppPreferences.get throws
	 * IllegalStateException if init has not run. The promotion page base is given the mobile URL
	 * value.
	 */
	public static void editorInit()
	{
		base_api_url = AppPreferences.getBaseApiUrl();
		base_mobile_url = AppPreferences.getBaseMobileUrl();
		base_promotion_page_url = AppPreferences.getBaseMobileUrl();
		base_mobmembers_url = AppPreferences.getBaseMobMembersUrl();
		base_bingo_url = AppPreferences.getBingoScUrl();
		base_help_url = AppPreferences.getBaseHelpUrl();
	}
	

	/**
	 * Returns the same value as getMOSurl.
	 */
	public static String getCSPUrl()
	{
		return base_api_url + getPerformantDomain();
	}

	public static String getMobileUrl()
	{
		return base_mobile_url + getPerformantDomain();
	}

	public static String getMOSurl()
	{
		return base_api_url + getPerformantDomain();
	}

	public static String getMobMembersUrl()
	{
		return base_mobmembers_url + getPerformantDomain();
	}

	public static String getHelpUrl()
	{
		return base_help_url + getPerformantDomain();
	}

	private static StringBuilder appendMembersHostedToGameLaunch(StringBuilder url)
	{
		// Both conditions must hold: the URL contains the game launch path, and post messages are
		// enabled.
		if (url.toString().contains(kGameLaunchUrl) && AppPreferences.isPostMessageEnabled())
			return UrlUtils.appendArguments(url, CSP_HOSTED_MEMBERS_PARAM);

		return url;
	}

	/**
	 * @param currentUrl which is either already completed with base url
	 * @param targetUrl holds the expected url
	 * @return full original url
	 */
	public static StringBuilder getCompletedMembersUrl(String currentUrl, String targetUrl)
	{
		// With post messages enabled, the target is first completed against currentUrl with mh=1
		// added, then URI-encoded into the membersiframesource argument of a page on the CSP base.
		// kDepositUrl, for example, ends up as csp + domain + "/memberspage?membersiframesource="
		// + the encoded mobile members URL.
		if (AppPreferences.isPostMessageEnabled())
		{
			StringBuilder currentlyComplete = getCompletedUrl(currentUrl, UrlUtils.appendArguments(targetUrl, CSP_HOSTED_MEMBERS_PARAM));
			// Reassigning the parameters makes the final call below build the outer CSP URL rather
			// than the inner one.
			currentUrl = base_api_url;
			targetUrl = CSP_HOSTED_MEMBERS +
					Uri.encode(currentlyComplete.toString());
		}
		return getCompletedUrl(currentUrl, targetUrl);
	}

	protected static String getPerformantDomain()
	{
		return UserLocationData.getInstance().getPerformantDomain();
	}


	/*
	* Get completed URL based on requested type
	* @param kUrl endpoint to be completed
	* @return an endpoint for account etc.
	*/
	public static String getCompletedUrl(String kUrl)
	{
		String completedURL;
		// A string switch compares with equals; a null kUrl throws NullPointerException, and any
		// URL that is not one of these constants falls to the default branch.
		switch(kUrl)
		{
			case AppUrls.kMembersUrl:
			case AppUrls.kJoinNowUrl:
			case AppUrls.kWithdrawalUrl:
			case AppUrls.kTransferUrl:
			case AppUrls.kDepositUrl:
			case AppUrls.kLostLoginUrl:
				completedURL = getCompletedMembersUrl(base_mobmembers_url, kUrl).toString();
				break;
			case AppUrls.kHelpUrl:
			case AppUrls.kContactUrl:
			case AppUrls.kResponsibleUrl:
			case AppUrls.kTermsUrl:
			case AppUrls.kPrivacyUrl:
			case AppUrls.kCookiesUrl:
			case AppUrls.kComplaintsFaqUrl:
				// Help constants already carry "?gn=", so "&prd=" goes on the end: kTermsUrl
				// becomes "/en/terms-and-conditions/?gn=1&prd=7".
				String url = kUrl + "&prd=" + AppConstants.kProductId;
				completedURL = getCompletedUrl(base_help_url, url).toString();
				break;
			case AppUrls.kBingoScheduleUrl:
				// The bingo schedule URL gets only pid, with no apksource or mh argument.
				completedURL = appendPid(getCompletedUrl(base_bingo_url, kUrl)).toString();
				break;
			default:
				// Every other path is treated as a CSP endpoint: pid, then apksource, then mh=1
				// where it applies.
				completedURL = appendCSPStandardArguments(getCompletedUrl(base_api_url, kUrl)).toString();
				break;

		}

		return completedURL;
	}

	public static StringBuilder getCompletedUrl(String baseURL, String url)
	{
		StringBuilder fullURL = new StringBuilder();
		// No separator is inserted, so url must begin with "/" to follow the domain.
		fullURL.append(baseURL).append(getPerformantDomain());
		fullURL.append(url);
		return fullURL;
	}

	static StringBuilder appendCSPStandardArguments(StringBuilder url)
	{
		// Arguments are added in a fixed order: pid first, then apksource, then mh.
		return appendMembersHostedToGameLaunch(appendSource(appendPid(url)));
	}

	public static StringBuilder appendPid(StringBuilder url)
	{
		// Goes through the String overload of appendArguments and wraps the result in a new
		// builder.
		return new StringBuilder(UrlUtils.appendArguments(url.toString(), "pid=" + AppConstants.kAppProductId));
	}

	private static StringBuilder appendSource(StringBuilder url)
	{
		StringBuilder result;
		// The brand string matches no case, so the default branch runs and apksource=web is added.
		switch("ExampleBrand")
		{
			case "GooglePlay":
				result = UrlUtils.appendArguments(url, APK_SOURCE_PRARM + "=" + APK_SOURCE_PLAY);
			break;
			default:
				result = UrlUtils.appendArguments(url, APK_SOURCE_PRARM + "=" + APK_SOURCE_WEB);
			break;
		}

		return result;
	}

	public static String appendGN(String url)
	{
		return appendGN(url, AppConstants.appGNValue);
	}

	public static String appendGN(String url, String value)
	{
		// Appends nothing when "&gn=value" or "?gn=value" is already present. Otherwise "/a"
		// becomes "/a?gn=2" and "/a?x=1" becomes "/a?x=1&gn=2"; null is returned as is.
		if(url != null && !((url.indexOf("&gn=" + value) != -1 || (url.indexOf("?gn=" + value) != -1))))
		{
			String format = (url.indexOf("?") == -1) ? "?gn=%s" : "&gn=%s";
			url += String.format(Locale.US, format, value);
		}
		return url;
	}

	public static String appendNonMembersDefGN(String url)
	{
		// Null or empty input is returned unchanged; anything else gets gn set to the non-members
		// default.
		if(url != null && !url.isEmpty()) {
			url = AppUrls.appendGN(url, AppConstants.appNonMembersDefaultGNValue);
		}

		return url;
	}
}
