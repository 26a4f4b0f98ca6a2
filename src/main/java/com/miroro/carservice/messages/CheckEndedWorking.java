/*
 * Mutable yes/no result with a text. The flag stays false and the text stays null until the
 * setters are called.
 */
package com.miroro.carservice.messages;

public class CheckEndedWorking {

	private boolean ResultYN = false;
	private String ResultText = null;
	
	public void setResultYN(boolean resultYN) {
		ResultYN = resultYN;
	}
	public void setResultText(String resultText) {
		ResultText = resultText;
	}
	public boolean isResultYN() {
		return ResultYN;
	}
	public String getResultText() {
		return ResultText;
	}
}
