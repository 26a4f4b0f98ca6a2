/*
 * Result of a driver pool query: a success flag and message, plus a staff code, last report time,
 * state and driving length, all held as text. Only the driving length has a setter, so it is the
 * one value a caller can replace afterwards. The other fields keep what they were given, or their
 * defaults of false and null.
 */
package com.miroro.carservice.messages;

public class DriverPoolListMessage {
	boolean ResultYN;   
    String ResultMessage;
    String StaffCode;
    String LastReportTime;
    String State;
    String DrivingLength;
    
    public boolean isResultYN()
    {
    	return ResultYN;
    }
    public String getResultMessage()
    {
    	return ResultMessage;
    } 
    
    public String getStaffCode() {
    	return StaffCode;
    }
    
    public String getLastReportTime() {
    	return LastReportTime;
    }
    
    public String getState() {
    	return State;
    }
    
    public String getDrivingLength() {
    	return DrivingLength;
    }
    
    public void setDrivingLength(String drivingLength) {
		this.DrivingLength = drivingLength;
	}
}
