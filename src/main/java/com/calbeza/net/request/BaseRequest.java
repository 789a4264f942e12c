/*
 * Base for requests that build their address from a base URL plus a key path each subclass
 * supplies, and that keep the command used to run them.
 */
package com.calbeza.net.request;

import com.calbeza.net.api.ICommand;
import com.calbeza.net.api.ICommandListener;

public abstract class BaseRequest implements ICommandListener{
	protected String baseURL;
	public ICommand command;

    public String getBaseURL() {
        return baseURL;
    }

    public abstract String getKeyUrl();

	/**
	 * Removes one duplicated slash: base "x/" with key "/a" gives "x/a", while base "x" with key
	 * "a" gives "xa", since no slash is ever added.
	 */
	public String getUrl() {
        if(baseURL.endsWith("/") && getKeyUrl().startsWith("/")){
            return baseURL+getKeyUrl().substring(1, getKeyUrl().length());
        }

		return baseURL+getKeyUrl();
	}

	@Override
	public void retry(){

	}
}
