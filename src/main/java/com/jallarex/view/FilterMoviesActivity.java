/*
 * Shows an expandable list of movie filters, built from AppConfig.sortOptions as group key 0 and
 * AppConfig.genres as key 1, along with a loading view, a retry view and an ad banner. onCreate
 * finds the views, hides them and calls populateList, which builds the list at once when
 * AppConfig.genres holds more than 10 entries. Otherwise control runs fetchToken, tokenCallback,
 * onTokenReceived, requestGenres and then responseCallback, which re-checks AppConfig.genres and
 * either builds the list or shows retry. accessToken, requestParams and serverRequest are shared
 * along that chain, and the retry button restarts it from fetchToken.
 */
package com.jallarex.view;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.jallarex.adapter.FilterGroup;
import com.jallarex.adapter.FilterListAdapter;
import com.jallarex.network.ResponseCallback;
import com.jallarex.network.ServerRequest;
import com.jallarex.config.AppConfig;
import com.jallarex.auth.TokenCallback;
import com.jallarex.auth.TokenFetcher;
import com.jallarex.util.AdUtils;
import com.jallarex.util.AppUtils;
import com.jallarex.util.DebugLog;
import com.jallarex.util.LogUtils;
import com.jallarex.util.NameValueUtils;
import com.jallarex.tranplay.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FilterMoviesActivity extends SherlockActivity {
	ExpandableListView expandableListView;
	FilterListAdapter adapter;
	// loading part
	RelativeLayout loadingLayout;
	RelativeLayout retryLayout;
	// ads part
	RelativeLayout adsLayout;
	Button retryButton;
	// server related vars
	protected ServerRequest serverRequest;
	/**
	 * Keyed by group position for the adapter: 0 is Sort and 1 is Genres. SparseArray.append with
	 * a key that is not above the largest one falls back to put, so a second populateList replaces
	 * both groups instead of adding copies.
	 */
	SparseArray<FilterGroup> filterGroups = new SparseArray<FilterGroup>();
	String logTag = "FILTER MOVIE";
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Owned by requestGenres, which rebuilds it before each call to serverRequest.
	 */
	private ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
	/**
	 * Stays empty until tokenCallback receives a non-empty token, and requestGenres sends whatever
	 * value it holds.
	 */
	private String accessToken = "";
	AdView adView;
	private SharedPreferences preferences;

	/**
	 * Success is judged from AppConfig.genres, not from the response text, which is only logged. A
	 * non-empty response with 11 or more genres builds the list, while an empty response or 10 or
	 * fewer genres shows retry. populateList is reached here only when the count exceeds 10, so it
	 * builds the list and does not start another token fetch.
	 */
	protected ResponseCallback responseCallback = new ResponseCallback() {
		@Override
		public void onResponse(String response) {
			if (!TextUtils.isEmpty(response)) {
				DebugLog.log(response);
				if (AppConfig.genres != null && AppConfig.genres.length > 10) {
					populateList();
					showContent();
				} else {
					showRetry();
				}
			} else {
				showRetry();
			}
		}
	};
	/**
	 * A null or empty token is dropped, so the screen keeps its current loading or retry state. A
	 * usable token is saved in accessToken before the genre request that reads it.
	 */
	protected TokenCallback tokenCallback = new TokenCallback() {
		@Override
		public void onToken(String token) {
			LogUtils.log(logTag, " Token received");
			if (token != null && !token.equals("")) {
				accessToken = token;
				onTokenReceived(token);
			}
		}
	};

	/**
	 * Cancels any earlier request, then asks the server for the genres using the new token.
	 */
	protected void onTokenReceived(String token) {
		if (serverRequest != null) {
			serverRequest.cancel();
		}
		serverRequest = ServerRequest
				.getInstance(getApplicationContext());
		requestGenres();
	}

	/**
	 * Cancels the fetcher held from an earlier call, then asks a new instance for a token for
	 * AppConfig.userMail. The result comes back through tokenCallback.
	 */
	protected void fetchToken() {
		if (tokenFetcher != null) {
			tokenFetcher.cancel();
		}
		tokenFetcher = TokenFetcher.getInstance(this);
		tokenFetcher.requestToken(AppConfig.userMail, tokenCallback,
				this);
	}

	/**
	 * Handles the account picker result under request code 1000. The chosen name becomes
	 * AppConfig.userMail and is stored as user_mail in the MAIL preferences, then the tokenFetcher
	 * left by fetchToken is asked again. Any other code, or a result that is not RESULT_OK, is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			AppConfig.userMail = data
					.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			
			preferences = getSharedPreferences("MAIL", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("user_mail", AppConfig.userMail);
			editor.commit();
			// Any exception from the repeated token request is printed, and the screen keeps its
			// state.
			try {
				LogUtils.log(logTag, "CallBack");
				tokenFetcher.requestToken(AppConfig.userMail, tokenCallback,
						this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Set by fetchToken and reused by onActivityResult, so a token request must have started
	 * before an account result can trigger another one.
	 */
	protected TokenFetcher tokenFetcher;

	/**
	 * Needs serverRequest to be set, which onTokenReceived does just before calling this. It shows
	 * the full loading view and hides retry while the request runs.
	 */
	protected void requestGenres() {
		
		setLoadingState(true, true);
		// Each request carries each parameter once, with the current token.
		requestParams.clear();
		NameValueUtils.addDefaultParams(requestParams);
		requestParams.add(new BasicNameValuePair("access_token", accessToken));
		serverRequest.request("", responseCallback, requestParams);
	}

	public void showContent() {
		setLoadingState(false, false);
	}

	/**
	 * Retry is made visible first, then setLoadingState(false, false) hides only the loading view,
	 * so both calls are needed to swap the two views.
	 */
	public void showRetry() {
		retryLayout.setVisibility(View.VISIBLE);
		setLoadingState(false, false);
	}

	public void hideViews() {
		retryLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * active true hides retry and shows the loading view only when isInitialLoading is also true.
	 * active false hides the loading view and leaves retry as it is. Example: (true, false) hides
	 * retry without showing the loading view.
	 */
	public void setLoadingState(boolean active, boolean isInitialLoading) {
		if (active) {
			retryLayout.setVisibility(View.GONE);
			if (isInitialLoading) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		} else {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Views must be looked up before hideViews and populateList, since both change them. The
	 * screen stays awake only when AppConfig.keepScreenOn is exactly 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_filtermovies);
		ActionBar actionBar = getSupportActionBar();
		if (AppConfig.keepScreenOn == 1) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		
		actionBar.setTitle("Filter Movies");
		actionBar.setHomeButtonEnabled(true);
		// Fills the sort options that populateList reads.
		AppUtils.init();
		

		
		
		expandableListView = (ExpandableListView) findViewById(R.id.listViewFilterMovie);
		adsLayout = (RelativeLayout) findViewById(R.id.rela_ads_filter_movies);
		loadingLayout = (RelativeLayout) findViewById(R.id.rela_loading_filter_movie);
		retryLayout = (RelativeLayout) findViewById(R.id.Rela_retry_film);
		retryButton = (Button) findViewById(R.id.btretry_film);
		// Retry starts again from a fresh token instead of reusing accessToken.
		retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchToken();
			}
		});
		// hide all views
		hideViews();
		populateList();
		
		// Set once setup has run. Nothing in this class sets it back to false.
		AppConfig.filterOpened =true;
	}

	/**
	 * Refreshes the ad banner on every call, then builds the list only when more than 10 genres
	 * are loaded. With 8 genres, for example, it starts the token fetch that ends in
	 * responseCallback.
	 */
	protected void populateList() {
		updateAds();
		if (AppConfig.genres != null && AppConfig.genres.length > 10) {
			addFilterGroups();
			// A new adapter is created over the same filterGroups each time the list is built.
			adapter = new FilterListAdapter(this, filterGroups);
			expandableListView.setAdapter(adapter);
		} else {
			fetchToken();
		}
		
		
	}

	public void addFilterGroups() {
		addSortGroup();
		addGenreGroup();
	}

	/**
	 * Copies the sort options in array order into one group, so an empty array yields an empty
	 * Sort group.
	 */
	public void addSortGroup() {
		FilterGroup filterGroup = new FilterGroup("Sort");
		for (int i = 0; i < AppConfig.sortOptions.length; i++) {
			filterGroup.items.add(AppConfig.sortOptions[i]);
		}
		filterGroups.append(0, filterGroup);
	}

	public void addGenreGroup() {
		FilterGroup filterGroup = new FilterGroup("Genres");
		for (int i = 0; i < AppConfig.genres.length; i++) {
			filterGroup.items.add(AppConfig.genres[i]);
		}
		filterGroups.append(1, filterGroup);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * The action-bar home button acts like the back button, and other items go to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rebuilds the ad banner on each configuration change, replacing whichever ad adsLayout shows.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		updateAds();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	@Override
	protected void onDestroy() {
		// The AdView is destroyed with the screen so it stops loading and lets go of the activity.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Cancels an unfinished genre request when the screen stops being visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (serverRequest != null) {
			serverRequest.cancel();
		}
		LogUtils.show(getApplicationContext(), " onStop:", Toast.LENGTH_SHORT);
	}

	/*
	 * Ads: AdMob or StartApp banner
	 */
	protected void updateAds() {
		// Nothing is shown unless AppConfig.adsEnabled is 1. Then adType "1" picks the AdMob view,
		// and any other value picks the StartApp banner.
		if (AppConfig.adsEnabled == 1) {
			
			
			if (AppConfig.adType.equals("1")) {
				showAdView();
			} else {
				showStartAppBanner();
			}
		}
	}

	/**
	 * Empties adsLayout and destroys the previous AdView before adding a new one, so the layout
	 * holds one ad view at a time. If the ad fails to load, the StartApp banner takes its place.
	 */
	protected void showAdView() {
		if (adsLayout.getChildCount() > 0) {
			adsLayout.removeAllViews();
		}
		if (adView != null) {
			adView.destroy();
		}
		adsLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		adsLayout.setVisibility(View.VISIBLE);
		adView = AdUtils.createAdView(this);
		adsLayout.addView(adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				showStartAppBanner();
			}
		});
	}

	/**
	 * Clears the layout and destroys any AdView, then sizes the layout to AppConfig.bannerHeight
	 * and pins a StartApp banner to the bottom centre.
	 */
	protected void showStartAppBanner() {
		if (adsLayout.getChildCount() > 0) {
			adsLayout.removeAllViews();
		}
		if (adView != null) {
			adView.destroy();
		}
		adsLayout.setVisibility(View.VISIBLE);
		adsLayout.getLayoutParams().height = AppConfig.bannerHeight;
		Banner banner = new Banner(FilterMoviesActivity.this);
		RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adsLayout.addView(banner, bannerParameters);
	}
}
