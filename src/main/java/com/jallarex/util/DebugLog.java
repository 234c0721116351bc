/*
 * Sends a debug-level message to logcat under the fixed tag DebugLog.
 */
package com.jallarex.util;

import android.util.Log;

public class DebugLog {
	public static void log(String message) {
		Log.d("DebugLog", message);
	}
}
