/*
 * Describes one driver: identity and agency fields, type, tag and call-center line texts, current
 * state, last destination, a latitude/longitude position, a distance in meters with its display
 * text, and a marker title and icon type. Most values are read-only here. Only the requested
 * vehicle count, state, position and numeric distance have setters, so those are the fields a
 * caller can update after the object is filled. toString joins the shortcut and the name for
 * display.
 */
package com.miroro.carservice.messages;

public class DriverInfo {
    private String Code ;
    private String Id ;
    private String Name ;
    private String EnteringDate ;
    private String AgencyName ;
    private String Shortcut ;
    private String TID ;
    private String DriverType ;
    private String DriverTypeName ;
    /**
     * Integer count with a setter. It defaults to 0 when never assigned.
     */
    private int RequestVehicle ;
    private String TagSN ;
    private String CallCenterLineNumber ;
    private String State ;
    private String StateName ;
    public String getStateName() {
		return StateName;
	}

	private String LastDestination ;
    private double Latitude ;
    private double Longitude ;
    /**
     * The numeric distance has a setter but DistanceMeterText does not, so updating one leaves the
     * other unchanged and the two can disagree.
     */
    private double DistanceMeter ;
    private String DistanceMeterText ;
    private String MarkerTitle ;
	private int MarkerIconType;
	/**
	 * Defaults to true and has no setter, so it stays true unless assigned by reflection.
	 */
	private boolean SendYN = true;
		
	public String getCode() {
		return Code;
	}
	
	public String getId() {
		return Id;
	}
	public String getName() {
		return Name;
	}
	
	
	
	public String getEnteringDate() {
		return EnteringDate;
	}

	public String getAgencyName() {
		return AgencyName;
	}
	
	public String getShortcut() {
		return Shortcut;
	}
	public String getTID() {
		return TID;
	}
	public String getDriverType() {
		return DriverType;
	}
	public String getDriverTypeName() {
		return DriverTypeName;
	}
	public int getRequestVehicle() {
		return RequestVehicle;
	}

	public void setRequestVehicle(int requestVehicle) {
		this.RequestVehicle = requestVehicle;
	}
	public String getTagSN() {
		return TagSN;
	}
	public String getCallCenterLineNumber() {
		return CallCenterLineNumber;
	}
	public String getState() {
		return State;
	}

	public void setState(String state) {
		this.State = state;
	}
	public String getLastDestination() {
		return LastDestination;
	}

	/**
	 * The position setters let a caller move the driver without rebuilding the object. Both
	 * coordinates start at 0.
	 */
	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		this.Latitude = latitude;
	}
	public double getLongitude() {
		return Longitude;
	}
	public void setLongitude(double longitude) {
		this.Longitude = longitude;
	}

	public double getDistanceMeter() {
		return DistanceMeter;
	}

	public String getDistanceMeterText() {
		return DistanceMeterText;
	}


	public void setDistanceMeter(double distanceMeter) {
		DistanceMeter = distanceMeter;
	}
	
	public String getMarkerTitle() {
		return MarkerTitle;
	}
	
	public int getMarkerIconType() {
		return MarkerIconType;
	}
	
	public boolean isSendYN() {
		return SendYN;
	}

	/**
	 * Formats the driver as the shortcut followed by the name in parentheses. For example,
	 * shortcut "S1" and name "Driver" give "S1(Driver)", and a null field is printed as the text
	 * "null".
	 */
	@Override
	public String toString() {
		return Shortcut + "(" + Name + ")";
	}
}
