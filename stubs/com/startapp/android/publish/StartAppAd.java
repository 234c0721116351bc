package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp SDK's ad object; it follows the screen's pause and resume only.
 */
public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
