/*
 * Wraps a list of DriverDistribution entries.
 */
package com.miroro.carservice.messages;

import java.util.ArrayList;

public class DriverDistributionList {
	private ArrayList<DriverDistribution> List;
	
	/**
	 * Creates the list eagerly, so getList does not return null on an instance built through this
	 * constructor.
	 */
	public DriverDistributionList(){
		List = new ArrayList<DriverDistribution>();
	} 
	
	/**
	 * Returns the stored list itself, so callers who add or remove entries change this object's
	 * contents.
	 */
	public ArrayList<DriverDistribution> getList() {
		return List;
	}
	
}
