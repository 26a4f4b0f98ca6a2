/*
 * Wraps a list of LoginAgency entries that the constructor creates empty. getList returns that
 * list itself, so changes made through it show up in this object.
 */
package com.miroro.carservice.messages;

import java.util.ArrayList;

public class LoginAgencyList {
	private ArrayList<LoginAgency> List;
	
	public LoginAgencyList(){
		List = new ArrayList<LoginAgency>();
	} 
	
	public ArrayList<LoginAgency> getList() {
		return List;
	}
	
}
