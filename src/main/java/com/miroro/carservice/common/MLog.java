package com.miroro.carservice.common;

import android.util.Log;

/**
 * The app's logging, handed on to android.util.Log.
 */
public class MLog {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}
}
