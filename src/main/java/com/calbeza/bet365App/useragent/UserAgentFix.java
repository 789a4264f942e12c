package com.calbeza.bet365App.useragent;

/**
 * Class fix to user agent; corresponds by product id
 *
 */
public final class UserAgentFix 
{
	/**
	 * All-arg constructor; initializes all the members.
	 * 
	 * @param pid		Product ID
	 * @param buildMin	Minimum build version to apply fix to
	 * @param buildMax	Maximum build version to apply fix to
	 * @param device	Device to apply fix to
	 * @param gameId	Game to apply fix to
	 * @param userAgent	User Agent to use
	 */
	public UserAgentFix(int pid, int buildMin, int buildMax, String device, String gameId, String userAgent)
	{
		// Matching in UserAgentMgr treats pid -99, a build bound of 10000 and "*" in the string
		// fields as wildcards.
		this.pid = pid;
		this.buildMin = buildMin;
		this.buildMax = buildMax;
		this.device = device;
		this.gameId = gameId;
		this.userAgent = userAgent;
	}

	
	/**
	 * Product ID
	 */
	public int pid;
	
	
	/**
	 * Minimum build version
	 */
	public int buildMin;
	
	
	/**
	 * Maximum build version
	 */
	public int buildMax;
	
	
	/**
	 * Device affected by the fix
	 */
	public String device;
	
	
	/**
	 * Game affected by the fix
	 */
	public String gameId;
	
	
	/**
	 * User Agent to use
	 */
	public String userAgent;
}
