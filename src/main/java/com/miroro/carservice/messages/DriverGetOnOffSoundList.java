/*
 * Wraps a list of DriverGetOnOffSound entries.
 */
package com.miroro.carservice.messages;

import java.util.ArrayList;

public class DriverGetOnOffSoundList {
	/**
	 * No constructor initialises this field, so getDataList returns null unless the field was
	 * assigned.
	 */
	private ArrayList<DriverGetOnOffSound> DataList;
	
	public ArrayList<DriverGetOnOffSound> getDataList() {
		return DataList;
	}
	
}
