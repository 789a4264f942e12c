package com.calbeza.bet365App.utils;

public interface StringStore 
{
	/**
	 * Saved values are keyed by this exact string; changing it leaves values saved under the old
	 * key unreachable.
	 */
	public final static String STORE_LINK_KEY = "STORE_LINK";
	
	
	/**
	 * Save a String to SharedPrefs
	 * @param key The key at which the string is to be saved
	 * @param value The value to be saved 
	 */
    public void persistString(String key, String value);

    
    /**
     * Retrieve a String from SharedPrefs
     * @param key The key at which the string is held
     * @param defValue Default return value if the key is not present
     * @return The String or default value
     */
    public String loadString(String key, String defValue);

}
