/*
 * Read-only lookup result holding a success flag, a message text and the DriverInfo that was
 * found. The DriverInfo is null when it was never assigned.
 */
package com.miroro.carservice.messages;

public class DriverInfoBy {
	private boolean ResultYN;
    private String ResultMessage;
    private DriverInfo DriverInfo ;
    
    public boolean isResultYN()
    {
    	return ResultYN;
    }
    
    public String getResultMessage()
    {
    	return ResultMessage;
    }
    
    public DriverInfo getDriverInfo() {
		return DriverInfo;
	}
	
}
