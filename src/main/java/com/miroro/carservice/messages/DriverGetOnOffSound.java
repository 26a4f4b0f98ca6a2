/*
 * Read-only pairing of a driver code with an integer sound type.
 */
package com.miroro.carservice.messages;

public class DriverGetOnOffSound {
	String DriverCode ;
	int SoundType ;
	
	public String getDriverCode() {
		return DriverCode;
	}
	public int getSoundType() {
		return SoundType;
	}
	
}
