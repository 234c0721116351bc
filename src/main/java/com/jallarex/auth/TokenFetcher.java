/*
 * Picks a Google account and asks AccountManager for its OAuth2 token for the userinfo.email
 * scope. The mail comes from the caller, then from the saved preference, and failing both the
 * account chooser is started. cancel() only mutes the callback, and the AccountManager request
 * still runs to the end.
 */
package com.jallarex.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.jallarex.config.AppConfig;
import com.jallarex.util.DebugLog;

/**
 * Gets an auth token for the user's Google account through Android's AccountManager.
 */
public class TokenFetcher {
	public static final String ACCOUNT_TYPE = "com.google";
	public static final String TOKEN_TYPE = "oauth2:https://www.googleapis.com/auth/userinfo.email";
	private boolean cancelled;

	public static TokenFetcher getInstance(Activity activity) {
		// Each call builds a new fetcher, so cancel() mutes only the requests made through that
		// instance.
		return new TokenFetcher();
	}

	/**
	 * An empty mail falls back to the one saved under "user_mail" in "MAIL"; with none saved, the
	 * account chooser is started for result with request code 1000. Otherwise the account's token,
	 * or null, reaches the callback on the main thread unless cancel() came first.
	 */
	public void requestToken(String mail, final TokenCallback callback, Activity activity) {
		if (TextUtils.isEmpty(mail)) {
			mail = activity.getSharedPreferences("MAIL", Activity.MODE_PRIVATE).getString("user_mail", "");
			// Storing the saved mail, even an empty one, keeps AppConfig.userMail, which
			// NameValueUtils sends with every request, in step with the account used here.
			AppConfig.userMail = mail;
		}
		if (TextUtils.isEmpty(mail)) {
			activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
					new String[] { ACCOUNT_TYPE }, false, null, null, null, null), 1000);
			return;
		}
		// With a null handler, AccountManager runs the callback on the main thread. Passing the
		// activity lets it start a consent screen when one is needed.
		AccountManager.get(activity).getAuthToken(new Account(mail, ACCOUNT_TYPE), TOKEN_TYPE, null, activity,
				new AccountManagerCallback<Bundle>() {
					@Override
					public void run(AccountManagerFuture<Bundle> future) {
						String token = null;
						try {
							// getResult throws on cancellation, on an authenticator failure or on
							// an I/O error. Each of these leaves token null, and the callback
							// still runs with it.
							token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
						} catch (Exception e) {
							DebugLog.log("no token: " + e);
						}
						// The flag is read only when the result arrives, so a cancel() made at any
						// point before that drops the token.
						if (!cancelled) {
							callback.onToken(token);
						}
					}
				}, null);
	}

	public void cancel() {
		cancelled = true;
	}
}
