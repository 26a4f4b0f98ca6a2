/*
 * Mutable result holder that pairs a yes/no outcome with a text. The flag starts as false and the
 * text as null until their setters run.
 */
package com.miroro.carservice.messages;

public class CarIsFullinfo {
	private String ResultText;
	private boolean ResultYN;
	
	public boolean isResultYN() {
		return ResultYN;
	}
	
	public void setResultYN(boolean resultYN) {
		ResultYN = resultYN;
	}
	
	public String getResultText() {
		return ResultText;
	}
	
	public void setResultText(String resultText) {
		ResultText = resultText;
	}
}
