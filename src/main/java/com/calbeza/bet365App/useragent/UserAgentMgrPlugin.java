package com.calbeza.bet365App.useragent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface to the external Plugin
 * 
 * Reads the settings stored for the UM Plugin and sends it
 * information about the last launched game.
 *
 */
public final class UserAgentMgrPlugin 
{	
	// Singleton class.
	private static UserAgentMgrPlugin uam;
	
	// We store the name of the game (not the id but the actual name).
	private String lastGameName;
	
	// Using this to get access to SP.
	private SharedPreferences pref;
	
	// A list of the fixes provided by the external UM Plugin
	List<UserAgentFix> fixes = new ArrayList<UserAgentFix>();


	/**
	 * Reference to UserAgentMgrPlugin class through a singleton.
	 * 
	 * @return The current instance of {@link UserAgentMgrPlugin}
	 */
	public static UserAgentMgrPlugin get()
	{
		// Lazily creates the single instance on the first call; every later call returns that same
		// object.
		if (uam == null)
		{
			uam = new UserAgentMgrPlugin();
		}
		return uam;
	}
	

	/**
	 * Generates the Unique ID for a container given a <B>containerNum</B>
	 * 
	 * @param containerNum The position of a container in the pref file.
	 * @return The Unique ID for a given container.
	 */
	private String getContainerID(int containerNum)
	{
		// Container keys are the CONTAINER_ constant name followed by the number, e.g.
		// containerNum 2 gives "CONTAINER_2".
		StringBuilder containerID = new StringBuilder().append(Keys.CONTAINER_.name());
		containerID.append(containerNum);
		
		return containerID.toString();
	}
	
	
	/**
	 * Returns the maximum value for a given container. 
	 * 
	 * @param containerNum The position of a container in the pref file.
	 * @return iBldMax for a given container.
	 */
	public final int getBldMax(int containerNum)
    {
		// The field suffix follows the container ID, so container 2's maximum is read from
		// "CONTAINER_2_BLD_MAX".
		StringBuilder containerID = new StringBuilder().append(getContainerID(containerNum));
		containerID.append(Keys._BLD_MAX.name());
		
		return getInt(containerID.toString());
    }

	
	/**
	 * Returns the minimum value for a given container. 
	 * 
	 * @param containerNum The position of a container in the pref file.
	 * @return iBldMin for a given container.
	 */
	public final int getBldMin(int containerNum)
    {
		// Read from "CONTAINER_<n>_BLD_MIN"; a missing key gives -1, the same as a stored -1.
		StringBuilder containerID = new StringBuilder().append(getContainerID(containerNum));
		containerID.append(Keys._BLD_MIN.name());
		
		return getInt(containerID.toString());
    }

	
	/***
	 * Returns the value of a given container. 
	 * 
	 * @param containerNum The position of a container in the pref file.
	 * @return sDevice for a given container.
	 */
	public final String getDevice(int containerNum)
    {
		// Read from "CONTAINER_<n>_DEVICE"; null when the key is not stored.
		StringBuilder containerID = new StringBuilder().append(getContainerID(containerNum));
		containerID.append(Keys._DEVICE.name());
		
		return getStr(containerID.toString());
    }

	
	/**
	 * Returns the value of a given container. 
	 * 
	 * @param containerNum The position of a container in the pref file.
	 * @return sGameId for a given container.
	 */
	public final String getGame(int containerNum)
    {
		// Read from "CONTAINER_<n>_GAME"; null when the key is not stored.
		StringBuilder containerID = new StringBuilder().append(getContainerID(containerNum));
		containerID.append(Keys._GAME.name());
		
		return getStr(containerID.toString());
    }


	/**
	 * Returns a value from the currently selected
	 * Shared Pref file.
	 *  
	 * @param key The key to get.
	 * @return An integer value for a given key or -1.
	 */
	public final int getInt(Keys key)
    {
		// Looks up by the constant's name, so renaming a Keys constant changes which stored key is
		// read.
		return pref.getInt(key.name(), -1);
    }
	
	
	/**
	 * Returns the value of a key from a given container. 
	 * 
	 * @param key The name of the key to get
	 * @return the int value of a keys or -1.
	 */
	public final int getInt(String key)
    {
		// -1 is the default for an absent key, so callers cannot tell a stored -1 from a missing
		// entry.
		return pref.getInt(key, -1);
    }

	
	/**
	 * Returns the number of containers in the current pref file.
	 * 
	 * @return The number of containers stored on the pref file
	 * or -1 if it is not stored.
	 */
	public final int getNumOfContainers()
	{
		// -1 means no count is stored, not zero containers, so loops over containers must check
		// for it first.
		return getInt(Keys.CONTAINER_NUM);
	}

	
	/**
	 * Returns the product id for a given container. 
	 * 
	 * @param containerNum The position of a container in the pref file.
	 * @return The pid for a given container or -1.
	 */
	public final int getPID(int containerNum)
    {
		// Read from "CONTAINER_<n>_PID".
		StringBuilder containerID = new StringBuilder().append(getContainerID(containerNum));
		containerID.append(Keys._PID.name());
		
		return getInt(containerID.toString());
    }

	
	/**
	 * Returns a value from the currently selected pref
	 * file.
	 * 
	 * @param key The key to get from the pref file.
	 * @return A string value from the current pref file or null if 
	 * the key is not present.
	 */
	public final String getStr(String key)
	{
		// A null default lets callers tell an absent key from a stored empty string.
		return pref.getString(key, null);
	}

	
	/**
	 * Returns the value of a given container. 
	 * 
	 * @param containerNum The position of a container in the pref file.
	 * @return sUserAgent for a given container.
	 */
	public final String getUA(int containerNum)
    {
		StringBuilder containerID = new StringBuilder().append(getContainerID(containerNum));
		// Read from "CONTAINER_<n>_UA_STRING".
		containerID.append(Keys._UA_STRING.name());
		
		return getStr(containerID.toString());
    }

	
	/**
	 * Returns the list of all the User-Agent fixes that are currently on 
	 * the External Plugin.
	 * 
	 * @return The list of all User-Agent fixes.
	 */
	public final List<UserAgentFix> getUAFixes()
	{
		// Returns the list held by this instance, not a copy, so changes made by a caller are seen
		// by every later caller.
		return fixes;
	}

	
	/**
	 * Has the plugin intercepted?
	 * 
	 * @return true if the internal UM has been intercepted; currently always false.
	 */
	public final boolean intercepted(Context context)
	{
		return false;
	}
	
	
	/**
	 * Dispatches information about the last game that was launched from the live client.
	 * 
	 * @param context The context from which this method was called.
	 * @param gameId The game identification number (from the JSON).
	 * @param productId The product identification number of the product.
	 */
    public final void setLastGameInfo(Context context, String gameId, int productId)
    {
    	// The extra names are the Keys constant names, so the receiving side must read these exact
    	// strings.
    	String key1 = Keys.LAST_GAME_ID.name();
    	String key2 = Keys.LAST_GAME_PROVIDER_ID.name();
    	String key3 = Keys.LAST_GAME_NAME.name();

    	Intent intent = new Intent();
    	intent.setAction("com.calbeza.useragentmgrplugin.broadcast");
    	// Without this flag Android skips apps that are installed but never launched or were
    	// force-stopped, and the broadcast would not reach them.
    	intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);    
    	intent.putExtra(key1, gameId);
    	intent.putExtra(key2, productId);
    	
    	// A null name is replaced by a placeholder that stays in the field, so later sends reuse
    	// it until setLastGameInfo(String) stores a new name.
    	if (lastGameName == null)
    	{
    		lastGameName = "Unknown game name";
    	}
    	
    	intent.putExtra(key3, lastGameName);
    	// Sent by action alone with no target package, so every receiver registered for this
    	// action gets it.
    	context.sendBroadcast(intent);
    }
    
    
    /**
     * Sets the game name sent along with the last game info.
     * 
     * @param name The name of the game.
     */
    public final void setLastGameInfo(String name)
    {
    	// Only stored; nothing is sent until the next setLastGameInfo(Context, String, int) call.
    	lastGameName = name;
    }
	
	
	/**
	 * Keys stored on the External UserAgentMgr.
	 *
	 */
	enum Keys
	{
		/**
		 * Constants starting or ending with an underscore are fragments joined into per-container
		 * keys; the rest are used whole. Renaming any of them changes stored or broadcast key
		 * names.
		 */
		CONTAINER_,
		_PID,
		_BLD_MIN,
		_BLD_MAX,
		_DEVICE,
		_GAME,
		_UA_STRING,
		CONTAINER_NUM, 
		UAM_SETTINGS_NAME,
		OVERRIDE_UAM_PARAMS, 
		LAST_GAME_ID, 
		LAST_GAME_NAME,
		LAST_GAME_PROVIDER_ID;
	}
	
	
	private static final String PCKG_NAME = "com.calbeza.useragentmgrplugin";
}
