/*
 * Sends a throwable's text and stack trace to the Android error log under one fixed tag.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

public class Log {
	private static final String TAG = "gamecenter";

	public static void printStackTrace(Throwable t) {
		android.util.Log.e(TAG, String.valueOf(t), t);
	}
}
