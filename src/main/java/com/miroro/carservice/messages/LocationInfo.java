/*
 * Response to a location report. It carries a result flag and text, the current dong name, group
 * and boundary text, and the names of the current, next and after-next route points. It also holds
 * a driving length, one list flag, and several integer Time values whose names match other message
 * types in this package. Only the result, dong, boundary and request-driver-list time have
 * setters, and the other values are read-only here.
 */
package com.miroro.carservice.messages;

public class LocationInfo {
	/**
	 * Boxed Boolean, so getResultYN returns null until a value is set, and unboxing that null in a
	 * condition throws a NullPointerException.
	 */
	Boolean ResultYN ;
	String ResultText ;
	String DongName ;
	String DongGroup ;
	String BoundaryInfo ;
	String RoutePoiName ;
	String RouteNextPoiName ;
	String RouteAfterNextPoiName ;
	/**
	 * The driving length is a double here, while DriverPoolListMessage holds it as text.
	 */
	double DrivingLength ;
	int LocationReportTime ;
	int RequestDriverListTime ;
	int GetOnDriverListTime ;
	int CarPickupWorkTime ;
	int CarPickupWorkListTime ;
	/**
	 * Primitive flag, so it reads false when unset, unlike the boxed ResultYN above.
	 */
	boolean DriverDistributionListYN ;
	int DriverDistributionListTime ;
	int DriverGetOnOffSoundListTime ;
	
	public void setResultYN(Boolean resultYN) {
		ResultYN = resultYN;
	}

	public void setResultText(String resultText) {
		ResultText = resultText;
	}

	public void setDongName(String dongName) {
		DongName = dongName;
	}

	public void setDongGroup(String dongGroup) {
		DongGroup = dongGroup;
	}

	public void setBoundaryInfo(String boundaryInfo) {
		BoundaryInfo = boundaryInfo;
	}
	/**
	 * The only Time value with a setter. The others keep 0 unless assigned directly, which their
	 * package-private fields allow from within this package.
	 */
	public void setRequestDriverListTime(int requestDriverListTime) {
		RequestDriverListTime = requestDriverListTime;
	}

	public Boolean getResultYN() {
		return ResultYN;
	}
	
	public String getResultText() {
		return ResultText;
	}
	
	public String getDongName() {
		return DongName;
	}
	
	public String getDongGroup() {
		return DongGroup;
	}
	
	public String getBoundaryInfo() {
		return BoundaryInfo;
	}

	public String getRoutePoiName() {
		return RoutePoiName;
	}

	public String getRouteNextPoiName() {
		return RouteNextPoiName;
	}

	public String getRouteAfterNextPoiName() {
		return RouteAfterNextPoiName;
	}

	public double getDrivingLength() {
		return DrivingLength;
	}

	public int getLocationReportTime() {
		return LocationReportTime;
	}

	public int getRequestDriverListTime() {
		return RequestDriverListTime;
	}

	public int getGetOnDriverListTime() {
		return GetOnDriverListTime;
	}

	public int getCarPickupWorkTime() {
		return CarPickupWorkTime;
	}

	public int getCarPickupWorkListTime() {
		return CarPickupWorkListTime;
	}

	public int getDriverDistributionListTime() {
		return DriverDistributionListTime;
	}

	public boolean isDriverDistributionListYN() {
		return DriverDistributionListYN;
	}

	public int getDriverGetOnOffSoundListTime() {
		return DriverGetOnOffSoundListTime;
	}
}
