/*
 * Read-only record of a pickup job for one car. The pickup and the destination each carry a dong
 * code and name, a POI code and name, and an X/Y coordinate pair. A state text and a send flag
 * complete the record. Every string starts empty and every coordinate starts at 0, so an instance
 * that is never filled returns "" and 0.0 rather than null.
 */
package com.miroro.carservice.messages;

public class CarPickupWork {
    private String CarCode = "";
    private String PickDongCode = "";
    private String PickDongName = "";
    private String PickPOICode = "";
    private String PickPOIName = "";
    /**
     * Coordinates default to 0, and a getter returns the same 0.0 whether or not a value was ever
     * assigned.
     */
    private double PickX = 0;
    private double PickY = 0;
    private String DestDongCode = "";
    private String DestDongName = "";
    private String DestPOICode = "";
    private String DestPOIName = "";
    private double DestX = 0;
    private double DestY = 0;
    private String State = "";
    /**
     * Defaults to true, so isSendYN reports true on an instance whose value is never assigned.
     */
    private boolean SendYN = true;
    
	public String getCarCode() {
		return CarCode;
	}
	public String getPickDongCode() {
		return PickDongCode;
	}
	public String getPickDongName() {
		return PickDongName;
	}
	public String getPickPOICode() {
		return PickPOICode;
	}
	public String getPickPOIName() {
		return PickPOIName;
	}
	public double getPickX() {
		return PickX;
	}
	public double getPickY() {
		return PickY;
	}
	public String getDestDongCode() {
		return DestDongCode;
	}
	public String getDestDongName() {
		return DestDongName;
	}
	public String getDestPOICode() {
		return DestPOICode;
	}
	public String getDestPOIName() {
		return DestPOIName;
	}
	public double getDestX() {
		return DestX;
	}
	public double getDestY() {
		return DestY;
	}
	public String getState() {
		return State;
	}
	public boolean isSendYN() {		
		return SendYN;
	}
}
