/*
 * Debug logging wrappers; String.valueOf turns a null message into "null" before Log.d.
 */
package com.telmevik.baselib.util;

import android.util.Log;

public class LogHelper {
	private static final String TAG = "LogHelper";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
