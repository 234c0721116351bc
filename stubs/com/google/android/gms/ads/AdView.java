package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the AdMob SDK's banner view; no ad network is reached here. Each load reports a
 * failure (no fill) to the listener on the main thread after LOAD_TIME_MILLIS, the time a request
 * to the network would take, as the real SDK calls back asynchronously.
 */
public class AdView extends View {
	public static final long LOAD_TIME_MILLIS = 1000;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** A destroyed view reports nothing more to its listener. */
	public void destroy() {
		listener = null;
	}

	/**
	 * The AdMob SDK throws here unless an ad size and ad unit ID are set; this stub checks
	 * neither.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		}, LOAD_TIME_MILLIS);
	}
}
