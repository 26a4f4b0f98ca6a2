package com.miroro.carservice.common;

import java.util.LinkedHashMap;

/**
 * An ordered map of strings: getKeys gives the keys in their order.
 */
public class Dictionary {
	private LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

	public String[] getKeys() {
		return map.keySet().toArray(new String[0]);
	}

	public String getString(String key) {
		return map.get(key);
	}
}
