package com.miroro.carservice.messages;

/**
 * One agency of the login dialog; the spinner shows its Name.
 */
public class LoginAgency {
	private String Code;
	private String Name;

	public String getCode() {
		return Code;
	}

	@Override
	public String toString() {
		return Name;
	}
}
