package com.miroro.carservice.common;

/**
 * A contact found by phone number: its photo id and display name.
 */
public class Contact {
	private long photoid;
	private String name;

	public void setPhotoid(long photoid) {
		this.photoid = photoid;
	}

	public void setName(String name) {
		this.name = name;
	}
}
