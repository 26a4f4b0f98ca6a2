/*
 * Read-only entry that pairs a dong code and name with an integer condition flag and that flag's
 * display name and color text. No constructor or setter is shown, so the fields hold null and 0
 * unless they are assigned by reflection.
 */
package com.miroro.carservice.messages;

public class DriverDistribution {
    private String DongCode ;
    private String DongName ;
    private int ConditionFlag ;
    private String ConditionFlagName ;
    private String ConditionFlagColor ;
    
	public String getDongCode() {
		return DongCode;
	}
	public String getDongName() {
		return DongName;
	}
	public int getConditionFlag() {
		return ConditionFlag;
	}
	public String getConditionFlagName() {
		return ConditionFlagName;
	}
	public String getConditionFlagColor() {
		return ConditionFlagColor;
	}
}
