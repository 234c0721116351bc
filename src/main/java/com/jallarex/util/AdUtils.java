/*
 * Creates an AdMob banner view and starts its first load in one call, using a default AdRequest
 * that has no targeting.
 */
package com.jallarex.util;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdUtils {
	/**
	 * Makes the AdMob banner view and asks it to load an ad; the result reaches its listener later.
	 */
	public static AdView createAdView(Activity activity) {
		AdView adView = new AdView(activity);
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}
}
