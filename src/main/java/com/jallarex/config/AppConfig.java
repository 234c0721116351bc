/*
 * Process-wide static fields shared by the screens, ServerRequest, TokenFetcher and
 * NameValueUtils, with no locking. Each field keeps its value until it is reassigned, which is why
 * ScreenTest resets them before every case.
 */
package com.jallarex.config;

/**
 * Static settings that the filter screens read and the server reply fills.
 */
public class AppConfig {
	public static String[] genres;
	public static String[] sortOptions;
	public static String[] statusOptions;
	public static String userMail = "";
	// The app's server; by default the stand-in server on this machine (see README).
	public static String serverUrl = "http://localhost:8080/";
	// "1" shows the AdMob banner, any other value the StartApp banner.
	public static String adType = "1";
	public static int keepScreenOn = 0;
	public static int adsEnabled = 1;
	public static int bannerHeight = 100;
	public static boolean filterOpened = false;
}
