/*
 * Runs a GET on the request's URL through a new command from CommandFactory, registering this
 * request as its listener before executing; the second form also passes the responseMine flag on.
 */
package com.calbeza.net.request;

import com.calbeza.net.api.CommandFactory;

public  abstract class GetRequest extends BaseRequest{
	public void execute(){
		command = CommandFactory.getCmd();
		command.setListener(this);
		command.executeGet(getUrl());
		
	}	
	
	public void execute(boolean responseMine){
		command = CommandFactory.getCmd();
		command.setListener(this);
		command.executeGet(getUrl(), responseMine);
	}

}
