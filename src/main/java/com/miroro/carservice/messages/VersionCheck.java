package com.miroro.carservice.messages;

/**
 * Flag "0" means the app is current; otherwise DownloadPath names the update.
 */
public class VersionCheck {
	private String Flag;
	private String DownloadPath;

	public String getFlag() {
		return Flag;
	}

	public String getDownloadPath() {
		return DownloadPath;
	}
}
