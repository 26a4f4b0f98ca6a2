/*
 * One named route entry whose distance is held as text. The defaults are "" and "0", not null.
 */
package com.miroro.carservice.messages;

public class RouteData {
	private String Name = "";
	private String Distance = "0";
	
	public String getName() {
		return Name;
	}
	public String getDistance() {
		return Distance;
	}
}
