package com.startapp.android.publish.banner;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the StartApp SDK's banner view; it shows nothing, no ad network is reached here.
 */
public class Banner extends View {
	public Banner(Activity activity) {
		super(activity);
	}
}
