/*
 * Thin wrappers around Log.d with the caller's tag, and around a Toast shown at once for the given
 * duration.
 */
package com.jallarex.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtils {
	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
