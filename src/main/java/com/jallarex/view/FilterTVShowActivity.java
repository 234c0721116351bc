/*
 * Shows an expandable list of TV show filters in three groups: AppConfig.sortOptions at key 0,
 * AppConfig.statusOptions at key 1 and AppConfig.genres at key 2, along with loading and retry
 * views and an ad banner. onCreate finds the views, hides them and calls populateList, which
 * builds the list at once when more than 10 genres are loaded. Otherwise control runs fetchToken,
 * tokenCallback, onTokenReceived, requestGenres and responseCallback, which re-checks
 * AppConfig.genres and either builds the list or shows retry. accessToken, requestParams and
 * serverRequest are shared along that chain, and the retry button restarts it from fetchToken.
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
import com.jallarex.adapter.FilterTVListAdapter;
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

public class FilterTVShowActivity extends SherlockActivity {
	ExpandableListView expandableListView;
	FilterTVListAdapter adapter;
	// loading part
	RelativeLayout loadingLayout;
	RelativeLayout retryLayout;
	// ads part
	RelativeLayout adsLayout;
	Button retryButton;
	// server related vars
	protected ServerRequest serverRequest;
	/**
	 * Keyed by group position for FilterTVListAdapter: 0 Sort, 1 Status, 2 Genres. Because
	 * SparseArray.append falls back to put for a key that is not above the largest one, rebuilding
	 * the list replaces the three groups rather than duplicating them.
	 */
	SparseArray<FilterGroup> filterGroups = new SparseArray<FilterGroup>();
	AdView adView;
	String logTag = "FilterTVShowActivity";
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Set by fetchToken and reused by onActivityResult to ask again once an account is chosen.
	 */
	protected TokenFetcher tokenFetcher;
	private SharedPreferences preferences;
	/**
	 * Empty until tokenCallback accepts a non-empty token, and sent as access_token by
	 * requestGenres.
	 */
	private String accessToken = "";
	private ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();

	/**
	 * The response text is only logged, and success depends on AppConfig.genres. An empty response
	 * shows retry. A non-empty one builds the list when there are 11 or more genres and otherwise
	 * shows retry; with 10 genres, for example, retry appears. populateList is reached only above
	 * the threshold, so it never starts a new token fetch from here.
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
	 * A null or empty token is ignored, so the loading or retry state already on screen stays. A
	 * usable one is stored in accessToken before onTokenReceived sends the request.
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
	 * Cancels any genre request still held, takes a ServerRequest bound to the application
	 * context, then sends the genre request with the new token.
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
	 * Cancels a previous fetcher, if any, before requesting a token for AppConfig.userMail through
	 * a new instance. The answer arrives in tokenCallback.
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
	 * Only request code 1000 with RESULT_OK is handled. The account name is saved to
	 * AppConfig.userMail and to the MAIL preferences under user_mail, then the existing
	 * tokenFetcher requests a token for it.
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
			// An exception from the token request is printed, and no view changes follow.
			try {
				LogUtils.log(logTag, "CallBack");
				tokenFetcher.requestToken(AppConfig.userMail, tokenCallback,
						this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * send request to server
	 */
	protected void requestGenres() {
		// serverRequest must already be set, which onTokenReceived ensures. The full loading view
		// appears and retry is hidden until responseCallback runs.
		setLoadingState(true, true);
		// Each request carries each parameter once, with the current token.
		requestParams.clear();
		NameValueUtils.addDefaultParams(requestParams);
		requestParams.add(new BasicNameValuePair("access_token", accessToken));
		serverRequest.request("", responseCallback, requestParams);
	}

	/*
	 * show content
	 */
	public void showContent() {
		setLoadingState(false, false);
	}

	/*
	 * only show retry Layout
	 */
	public void showRetry() {
		// Both steps are needed: retry is shown here, and setLoadingState(false, false) then hides
		// the loading view without touching retry.
		retryLayout.setVisibility(View.VISIBLE);
		setLoadingState(false, false);
	}

	/*
	 * hide all views
	 */
	public void hideViews() {
		loadingLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
	}

	/*
	 * hide views in case of state
	 */
	public void setLoadingState(boolean active, boolean isInitialLoading) {
		// With active true, retry is hidden and the loading view appears only if isInitialLoading
		// is true. With active false, only the loading view is hidden, so retry keeps whatever
		// visibility it had.
		if (active) {
			retryLayout.setVisibility(View.GONE);
			if (isInitialLoading) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		} else {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/*
	 * load filter list
	 */
	public void populateList() {
		// The ad banner is refreshed on every call. The list is built only above 10 genres; with 5
		// genres, for example, fetchToken starts the server chain instead.
		updateAds();
		if (AppConfig.genres != null && AppConfig.genres.length > 10) {
			addFilterGroups();
			// Each build makes a new adapter over the same filterGroups.
			adapter = new FilterTVListAdapter(this, filterGroups);
			expandableListView.setAdapter(adapter);
		} else {
			fetchToken();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set and the views found before hideViews and populateList run, since
		// both use them. The screen is kept on only when AppConfig.keepScreenOn equals 1.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_filtertvshows);
		ActionBar actionBar = getSupportActionBar();
		if (AppConfig.keepScreenOn == 1) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		
		actionBar.setTitle("Filter TV Shows");
		actionBar.setHomeButtonEnabled(true);
		// Runs before populateList because addSortGroup and addStatusGroup read AppConfig option
		// arrays.
		AppUtils.init();

		expandableListView = (ExpandableListView) findViewById(R.id.listViewFilterTV);
		adsLayout = (RelativeLayout) findViewById(R.id.rela_ads_filter_tvshow);
		loadingLayout = (RelativeLayout) findViewById(R.id.rela_loading_filter_tvshow);
		retryLayout = (RelativeLayout) findViewById(R.id.Rela_retry_tvshow);
		retryButton = (Button) findViewById(R.id.btretry_tvshow);
		// Retry always asks for a new token rather than reusing accessToken.
		retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchToken();
			}
		});
		// hide all views
		hideViews();
		populateList();
		
		// Set after setup. No code in this class sets it back to false.
		AppConfig.filterOpened =true;

	}

	/**
	 * The call order matches the keys 0, 1 and 2 that the groups are stored under.
	 */
	public void addFilterGroups() {
		addSortGroup();
		addStatusGroup();
		addGenreGroup();
	}

	public void addSortGroup() {
		FilterGroup filterGroup = new FilterGroup("Sort");
		for (int i = 0; i < AppConfig.sortOptions.length; i++) {
			filterGroup.items.add(AppConfig.sortOptions[i]);
		}
		filterGroups.append(0, filterGroup);
	}

	public void addStatusGroup() {
		FilterGroup filterGroup = new FilterGroup("Status");
		// Copies each status option in array order, so an empty array gives an empty Status group.
		for (int i = 0; i < AppConfig.statusOptions.length; i++) {
			filterGroup.items.add(AppConfig.statusOptions[i]);
		}
		filterGroups.append(1, filterGroup);
	}

	public void addGenreGroup() {
		FilterGroup filterGroup = new FilterGroup("Genres");
		for (int i = 0; i < AppConfig.genres.length; i++) {
			filterGroup.items.add(AppConfig.genres[i]);
		}
		filterGroups.append(2, filterGroup);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home in the action bar behaves like back, and every other item goes to the default
		// handler.
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the banner after each configuration change, replacing the ad currently shown in
		// adsLayout.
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

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels a genre request still running once the screen is no longer visible.
		if (serverRequest != null) {
			serverRequest.cancel();
		}
		LogUtils.show(getApplicationContext(), " onStop:", Toast.LENGTH_SHORT);
	}

	/*
	 * Ads: AdMob or StartApp banner
	 */
	protected void updateAds() {
		// Ads appear only when AppConfig.adsEnabled is 1. adType "1" selects AdMob, and any other
		// value selects StartApp.
		if (AppConfig.adsEnabled == 1) {

			
			if (AppConfig.adType.equals("1")) {
				showAdView();
			} else {
				showStartAppBanner();
			}
		}
	}

	/**
	 * Removes existing children and destroys the old AdView before creating a new one, so
	 * adsLayout holds one AdView at a time. A load failure switches to the StartApp banner.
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
	 * Clears adsLayout and destroys any AdView, then gives the layout AppConfig.bannerHeight and
	 * adds a StartApp banner centred at the bottom.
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
		Banner banner = new Banner(FilterTVShowActivity.this);
		RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adsLayout.addView(banner, bannerParameters);
	}
}
