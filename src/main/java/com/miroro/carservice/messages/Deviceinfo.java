/*
 * Mutable holder for a device's phone number, operating system name and version, and app version,
 * each set and read through its own accessor pair. All four fields start as null, so a getter
 * whose setter was never called returns null.
 */
package com.miroro.carservice.messages;

public class Deviceinfo {
	private String Phonenumber;
	private String OS;
	private String OSVersion;
	private String appVersion;
	public String getPhonenumber() {
		return Phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		Phonenumber = phonenumber;
	}
	public String getOSVersion() {
		return OSVersion;
	}
	public void setOSVersion(String oSVersion) {
		OSVersion = oSVersion;
	}
	public String getOS() {
		return OS;
	}
	public void setOS(String oS) {
		OS = oS;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
}
