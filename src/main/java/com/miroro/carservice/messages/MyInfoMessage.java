/*
 * Read-only summary holding a result flag and text, an id, a shortcut, a car registration number,
 * a state and a full flag. Flags default to false and texts to null, so an instance that nothing
 * has filled reports false for both flags.
 */
package com.miroro.carservice.messages;

public class MyInfoMessage {
	private boolean ResultYN = false;
	private String ResultText = null;
	private String Id = null;
	private String Shortcut = null;
	private String CarRegNumber = null;
	private String State = null;
	private boolean IsFull = false;
	
	public boolean isResultYN() {
		return ResultYN;
	}
	public String getResultText() {
		return ResultText;
	}
	public String getId() {
		return Id;
	}
	public String getShortcut() {
		return Shortcut;
	}
	public String getCarRegNumber() {
		return CarRegNumber;
	}
	public String getState() {
		return State;
	}
	public boolean isIsFull() {
		return IsFull;
	}
}
