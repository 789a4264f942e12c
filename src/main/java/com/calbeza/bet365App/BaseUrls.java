package com.calbeza.bet365App;

/**
 * *
 * <b>Description :</b><br>
 * Class used for storing base URL information used by wrapper
 *
 */
public class BaseUrls
{

	// pre-requisite domain
	public static final String base_domain = "domain.example";
	public static final String base_cookies_url = ".brand.example";

	// base urls

	public static String base_api_url = "https://csp.";
	/**
	 * Scheme plus host prefix; the performant domain is appended to form the host. These fields
	 * are non-final and also serve as AppPreferences defaults.
	 */
	public static String base_mobile_url = "https://mobile.";
	public static String base_mobmembers_url = "https://mobile.";
	public static String base_bingo_url = "https://mobile.";
	public static String base_promotion_page_url = "https://mobile.";

	/**
	 * Package-private, unlike the other bases.
	 */
	static String base_help_url = "https://help.";

}
