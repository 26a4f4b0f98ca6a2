/*
 * Read-only result holder with a success flag and a message text, each exposed through its own
 * getter.
 */
package com.miroro.carservice.messages;

public class BasicMessage {
	String ResultMessage;
    boolean ResultYN;

    public boolean isResultYN()
    {
    	return ResultYN;
    }

    public String getResultMessage()
    {
    	return ResultMessage;
    } 
}
