/*
 * Runs a POST to the request's URL with the parameters string that subclasses set, through a new
 * command from CommandFactory with this request as its listener.
 */
package com.calbeza.net.request;

import com.calbeza.net.api.CommandFactory;

public abstract class PostRequest extends BaseRequest {
	protected String parameters;
	

	public void execute(){
		command = CommandFactory.getCmd();
		command.setListener(this);
		command.execPost(getUrl(), parameters);
		
	}

	public String getParameters() {
		return parameters;
	}

}
