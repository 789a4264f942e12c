package com.calbeza.bet365App.useragent;

import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON text holding a "UAgentFixTbl" array into UserAgentFix objects, keeping the array
 * order that decides which fix wins.
 */
public final class UserAgentFixParser 
{
	private String json;
	
	
	public UserAgentFixParser(String json)
	{
		this.json = json;
	}

	
	public final List<UserAgentFix> parse()
	{
		List<UserAgentFix> userAgentFixes = new ArrayList<UserAgentFix>();
		
		// A missing field or wrong type in any entry stops parsing there; fixes built before that
		// entry are still returned.
		try 
		{
			// Extract information from the JSON
			JSONObject jsonObject = new JSONObject(json);
	   	 	JSONArray array = jsonObject.getJSONArray("UAgentFixTbl");
	   	 	
	   	 	// Iterate through the array of JSON objects contained in UAgentFixTbl
			for (int i = 0; i < array.length(); i++) 
			{
				JSONObject obj = array.getJSONObject(i);
				
				// Extract all the info from each object in the table and store
				// in UserAgentFix objects
				int pid = 		obj.getInt("iPID");
				int buildMin = 	obj.getInt("iBldMin");
				int buildMax = 	obj.getInt("iBldMax");
				String device = obj.getString("sDevice");
				String gameId = obj.getString("sGameId");
				String userAgent = obj.getString("sUserAgent");
				
				UserAgentFix userAgentFix = new UserAgentFix(pid, buildMin, buildMax, device, gameId, userAgent);
				userAgentFixes.add(userAgentFix);
			}
		}
		catch (JSONException e) 
		{
			GTGamingApplication.getLogger().log(Logger.Severity.ERROR, "Corrupted JSON in UserAgentFixTable.json", e);
		}
		
		// Never null; empty when the table is empty or its start is corrupt.
		return userAgentFixes;
	}
}
