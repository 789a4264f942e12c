package com.calbeza.bet365App.useragent;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.sharedresources.Utils;

import java.util.List;

/**
 * Chooses the User-Agent string for a game from a table of fixes; the first matching fix wins.
 */
public final class UserAgentMgr 
{
	private static UserAgentMgr mgr;
	
	
	private List<UserAgentFix> userAgentFixes;
	
	
	private UserAgentMgr()
	{
	}
	
	
	public static UserAgentMgr get()
	{
		if (mgr == null)
		{
			mgr = new UserAgentMgr();
		}
		return mgr;
	}


	/**
	 * Get a reference to the UserAgentMgrPlugin
	 * 
	 * @return The current instance of {@link UserAgentMgrPlugin}
	 */
	private UserAgentMgrPlugin getUAM()
	{
		return UserAgentMgrPlugin.get();
	}

	
	private List<UserAgentFix> getUserAgentFixes(Context context)
	{
		// Get a reference to the external UserAgentMgrPlugin
		UserAgentMgrPlugin uam = getUAM();
		List<UserAgentFix> fixes;

		// Determine if the Internal UM has been intercepted
		if (uam.intercepted(context))
		{
			// Get the fixes from the Plugin
			fixes = uam.getUAFixes();
			
			// Toast every time the UAM from the plugin is used
			Toast.makeText(context, "Using UA fixes from plugin", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Only parse the UserAgentFixTable.json once
			if (userAgentFixes == null || userAgentFixes.isEmpty())
			{
				// An empty result counts as not loaded, so a table that parses to nothing is read
				// again from assets on every call.
				String json = Utils.loadJSONFromAsset(context, "UserAgentFixTable.json");
				UserAgentFixParser parser = new UserAgentFixParser(json);
				userAgentFixes = parser.parse();
			}
			
			fixes = userAgentFixes;
		}

		return fixes;
	}

	
	public final String getUserAgent(Context context, String gameID, int pid)
	{	
		List<UserAgentFix> fixes = getUserAgentFixes(context);

		// The default agent is both the fallback result and the text that fix.device is searched
		// for in.
		String userAgent = UpgradeNavigator.getUserAgentString();
		
		// use the first matching fix
		for (UserAgentFix fix : fixes)
		{
			// Fixes are tried in table order and the loop stops at the first full match. Example:
			// pid -99, buildMin 10000, buildMax 10000, device "*" and gameId "*" matches every
			// game.
			if ((pid == fix.pid || fix.pid == -99) && 																	// product id must match or have wildcard
				(Build.VERSION.SDK_INT >= fix.buildMin || fix.buildMin == 10000) && 									// android version must meet min req or have wildcard
				(Build.VERSION.SDK_INT <= fix.buildMax || fix.buildMax == 10000) && 									// android version must meet max req or have wildcard
				(userAgent.contains(fix.device) || fix.device.equals("*")) && 											// device must match or have wildcard
				(fix.gameId.equals(gameID) || fix.gameId.equals("*")))													// game id must match or have wildcard
			{
				// a wildcard user agent keeps the default one
				if (!fix.userAgent.equals("*"))
				{
					// A "*" agent still ends the search, so no later fix can apply to this game.
					userAgent = fix.userAgent;
				}
				
				break;
			}
		}

		return userAgent;
	}
	
	
	/**
	 * Passes the last launched game on to the UserAgentMgrPlugin.
	 * 
	 * @param context The context from which this method was called
	 * @param gameID The gameID as per JSON
	 * @param pid The product ID of a game
	 */
	public final void setLastGame(Context context, String gameID, int pid)
	{
		getUAM().setLastGameInfo(context, gameID, pid);
	}

}
