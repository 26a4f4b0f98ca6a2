/*
 * Read-only outcome flag and text, held in package-private fields that default to false and null.
 */
package com.miroro.carservice.messages;

public class DriverGetOn {
	boolean ResultYN;
    String ResultText;
    
    public boolean isResultYN()
    {
    	return ResultYN;
    }
    
    public String getResultText()
    {
    	return ResultText;
    }
}
