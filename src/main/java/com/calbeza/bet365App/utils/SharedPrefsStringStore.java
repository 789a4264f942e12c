/*
 * Implements StringStore on a SharedPreferences instance supplied at construction. Reads fall back
 * to the caller's default when the key is absent.
 */
package com.calbeza.bet365App.utils;

import android.content.SharedPreferences;

public final class SharedPrefsStringStore implements StringStore
{
	private SharedPreferences settings;
	
	
	public SharedPrefsStringStore(SharedPreferences pref) 
	{
		this.settings = pref;
	}


	@Override
	public final String loadString(String key, String defaultValue) 
	{
		return settings.getString(key, defaultValue);
	}


	@Override
	public final void persistString(String key, String value) 
	{
	      SharedPreferences.Editor editor = settings.edit();
	      editor.putString(key, value);
	      // commit writes synchronously on the calling thread, and its success flag is ignored.
	      editor.commit();
	}
}
