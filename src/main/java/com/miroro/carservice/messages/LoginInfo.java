/*
 * Read-only login result holding a flag, a text, a car code and id, a kind of car and a passenger
 * limit.
 */
package com.miroro.carservice.messages;

public class LoginInfo {
	/**
	 * Boxed Boolean, so getResultYN returns null when the value was never set.
	 */
	Boolean ResultYN ;
	String ResultText ;
	String CarCode ;
	String CarId ;
	String KindOfCar ;
	int PassengerLimit;
	
	public Boolean getResultYN() {
		return ResultYN;
	}
	public String getResultText() {
		return ResultText;
	}
	public String getCarCode() {
		return CarCode;
	}
	public String getCarId() {
		return CarId;
	}
	public String getKindOfCar() {
		return KindOfCar;
	}
	public int getPassengerLimit() {
		return PassengerLimit;
	}
}
