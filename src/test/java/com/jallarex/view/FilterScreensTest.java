/*
 * Robolectric tests of the movie and TV filter screens, built on ScreenTest's per-test reset. With
 * AppConfig.genres filled beforehand, the screens show their lists without the loading or retry
 * views. The tests check titles, rows, the ad slot's children, the window flags, and what stopping
 * does to a request that is still pending. The ad cases rely on AdView reporting no fill after
 * LOAD_TIME_MILLIS, which lets the screen swap in the StartApp Banner.
 */
package com.jallarex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.jallarex.config.AppConfig;
import com.jallarex.tranplay.R;
import com.startapp.android.publish.banner.Banner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FilterScreensTest extends ScreenTest {

	@Test
	public void moviesScreenListsSortAndGenres() {
		// Eleven genres is a count the screens accept; GenreLoadingTest shows that two genres
		// bring up the retry view instead.
		AppConfig.genres = genres(11);
		FilterMoviesActivity activity = Robolectric.buildActivity(FilterMoviesActivity.class).setup().get();

		assertEquals("Filter Movies", activity.getSupportActionBar().getTitle());
		assertEquals(expected("Sort", AppConfig.sortOptions, "Genres", AppConfig.genres),
				rows(activity, R.id.listViewFilterMovie));
		assertEquals(View.GONE, activity.findViewById(R.id.rela_loading_filter_movie).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.Rela_retry_film).getVisibility());
		assertTrue(AppConfig.filterOpened);
		// adsEnabled 0: no ad
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.rela_ads_filter_movies)).getChildCount());
	}

	@Test
	public void tvShowsScreenListsSortStatusAndGenres() {
		AppConfig.genres = genres(11);
		FilterTVShowActivity activity = Robolectric.buildActivity(FilterTVShowActivity.class).setup().get();

		assertEquals("Filter TV Shows", activity.getSupportActionBar().getTitle());
		assertEquals(expected("Sort", AppConfig.sortOptions, "Status", AppConfig.statusOptions, "Genres",
				AppConfig.genres), rows(activity, R.id.listViewFilterTV));
		assertEquals(View.GONE, activity.findViewById(R.id.rela_loading_filter_tvshow).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.Rela_retry_tvshow).getVisibility());
		assertTrue(AppConfig.filterOpened);
	}

	@Test
	public void adMobBannerFallsBackToOneStartAppBanner() {
		AppConfig.genres = genres(11);
		AppConfig.adsEnabled = 1;
		AppConfig.adType = "1";
		FilterMoviesActivity activity = Robolectric.buildActivity(FilterMoviesActivity.class).setup().get();
		ViewGroup slot = (ViewGroup) activity.findViewById(R.id.rela_ads_filter_movies);
		// With adType "1", the slot first holds the AdMob view.
		assertEquals(1, slot.getChildCount());
		assertTrue(slot.getChildAt(0) instanceof AdView);

		// Advancing the main looper by LOAD_TIME_MILLIS delivers the no-fill failure, and the
		// screen then replaces the AdMob view with exactly one StartApp Banner.
		shadowOf(Looper.getMainLooper()).idleFor(AdView.LOAD_TIME_MILLIS, TimeUnit.MILLISECONDS);
		assertEquals(1, slot.getChildCount());
		assertTrue(slot.getChildAt(0) instanceof Banner);
	}

	@Test
	public void startAppBannerStaysOneAfterConfigurationChange() {
		AppConfig.genres = genres(11);
		AppConfig.adsEnabled = 1;
		AppConfig.adType = "2";
		// 77 lets the test check that the slot takes AppConfig.bannerHeight as its layout height.
		AppConfig.bannerHeight = 77;
		ActivityController<FilterTVShowActivity> controller = Robolectric.buildActivity(FilterTVShowActivity.class)
				.setup();
		ViewGroup slot = (ViewGroup) controller.get().findViewById(R.id.rela_ads_filter_tvshow);
		assertEquals(77, slot.getLayoutParams().height);

		Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// After the orientation change, the same slot must still hold a single Banner rather than
		// gaining a second one.
		controller.configurationChange(turned);
		assertEquals(1, slot.getChildCount());
		assertTrue(slot.getChildAt(0) instanceof Banner);
	}

	@Test
	public void homeClosesAndKeepScreenOnSetsFlag() {
		AppConfig.genres = genres(11);
		AppConfig.keepScreenOn = 1;
		FilterMoviesActivity activity = Robolectric.buildActivity(FilterMoviesActivity.class).setup().get();
		// With keepScreenOn set to 1, setup must set FLAG_KEEP_SCREEN_ON on the window.
		assertTrue(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

		// Pressing the action bar's home item must finish the activity.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void stopCancelsPendingRequestAndShowsToast() throws Exception {
		final FilterMoviesActivity activity;
		// A server that takes the request and never answers; closing it makes the request fail.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// serverUrl points at the silent socket, and a backlog of 1 is enough for the single
			// request.
			AppConfig.serverUrl = "http://localhost:" + silent.getLocalPort() + "/";
			ActivityController<FilterMoviesActivity> controller = Robolectric.buildActivity(FilterMoviesActivity.class)
					.setup();
			activity = controller.get();
			// The loading view stays visible while the request hangs.
			assertTrue(idleUntil(() -> shows(activity, R.id.rela_loading_filter_movie)));
			controller.pause().stop();
			// Stopping must show this exact toast text, including the leading space.
			assertEquals(" onStop:", ShadowToast.getTextOfLatestToast());
		}
		// Closing the socket makes the request fail, but the stop has already cancelled it, so its
		// reply is dropped and the retry view never shows. idleUntil therefore returns false after
		// five seconds.
		assertFalse(idleUntil(() -> shows(activity, R.id.Rela_retry_film)));
	}
}
