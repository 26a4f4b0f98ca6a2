/*
 * Route description made of a path text, a master use flag and three numbered slots. Each slot has
 * its own use flag, a cruise name and list, and a back name and list. Every string starts empty,
 * every flag false and every list empty, so getters do not return null on an instance built by
 * these initialisers. The lists are returned directly, so callers that modify them change this
 * object.
 */
package com.miroro.carservice.messages;

import java.util.ArrayList;

public class RouteInfo {
	private String PathInfo = "";
	
	/**
	 * The master flag and the three numbered flags are separate fields with nothing here tying
	 * them together, so any rule that combines them lives with the caller.
	 */
	private boolean RouteUseYN = false;
	private boolean RouteUseYN1 = false;
	private boolean RouteUseYN2 = false;
	private boolean RouteUseYN3 = false;
	
	private String RouteCruiseName1 = "";
	private String RouteCruiseName2 = "";
	private String RouteCruiseName3 = "";	
	
	private String RouteBackName1 = "";
	private String RouteBackName2 = "";
	private String RouteBackName3 = "";
	
	/**
	 * Slot n pairs RouteCruiseNamen with ListRouteCruisen, and RouteBackNamen with ListRouteBackn.
	 * The pairing rests only on the matching suffix digit.
	 */
	private ArrayList<RouteData> ListRouteCruise1 = new ArrayList<RouteData>();
	private ArrayList<RouteData> ListRouteCruise2 = new ArrayList<RouteData>();
	private ArrayList<RouteData> ListRouteCruise3 = new ArrayList<RouteData>();
	
	private ArrayList<RouteData> ListRouteBack1 = new ArrayList<RouteData>();
	private ArrayList<RouteData> ListRouteBack2 = new ArrayList<RouteData>();
	private ArrayList<RouteData> ListRouteBack3 = new ArrayList<RouteData>();
	
	public String getPathInfo() {
		return PathInfo;
	}
	public boolean isRouteUseYN() {
		return RouteUseYN;
	}
	public boolean isRouteUseYN1() {
		return RouteUseYN1;
	}
	public boolean isRouteUseYN2() {
		return RouteUseYN2;
	}
	public boolean isRouteUseYN3() {
		return RouteUseYN3;
	}
	public String getRouteCruiseName1() {
		return RouteCruiseName1;
	}
	public String getRouteCruiseName2() {
		return RouteCruiseName2;
	}
	public String getRouteCruiseName3() {
		return RouteCruiseName3;
	}
	public String getRouteBackName1() {
		return RouteBackName1;
	}
	public String getRouteBackName2() {
		return RouteBackName2;
	}
	public String getRouteBackName3() {
		return RouteBackName3;
	}
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<RouteData> getListRouteCruise1() {
		return ListRouteCruise1;
	}
	public ArrayList<RouteData> getListRouteCruise2() {
		return ListRouteCruise2;
	}
	public ArrayList<RouteData> getListRouteCruise3() {
		return ListRouteCruise3;
	}
	public ArrayList<RouteData> getListRouteBack1() {
		return ListRouteBack1;
	}
	public ArrayList<RouteData> getListRouteBack2() {
		return ListRouteBack2;
	}
	public ArrayList<RouteData> getListRouteBack3() {
		return ListRouteBack3;
	}
}
