/*
 * Read-only result of a car state query. The flag defaults to false, and the message and state
 * texts default to null.
 */
package com.miroro.carservice.messages;

public class CarStateMessage 
{
	private boolean ResultYN = false;
	private String ResultMessage = null;
	private String State = null;

	
	public boolean isResultYN() 
	{
		return ResultYN;
	}
	public String getResultMessage() 
	{
		return ResultMessage;
	}
	public String getState() 
	{
		return State;
	}
}
