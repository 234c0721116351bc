/*
 * Posts form parameters to AppConfig.serverUrl plus a path, using a new background thread for each
 * call. The reply is then posted back to the main looper, where any genres in it are saved to
 * AppConfig before the callback sees it. A generation counter, read and written only on the main
 * thread, lets cancel() drop every reply still in flight without stopping the threads.
 */
package com.jallarex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jallarex.config.AppConfig;
import com.jallarex.util.DebugLog;

/**
 * Sends form-encoded POST requests to the app's server (AppConfig.serverUrl) on a background thread
 * and hands each reply to its callback on the main thread.
 */
public class ServerRequest {
	private static ServerRequest instance;
	// Raised by cancel(); a reply to a request sent before that is dropped. Main thread only.
	private int generation;

	/**
	 * Lazily makes one shared instance. synchronized keeps two threads from making two, and the
	 * context is not kept.
	 */
	public static synchronized ServerRequest getInstance(Context context) {
		if (instance == null) {
			instance = new ServerRequest();
		}
		return instance;
	}

	/**
	 * The genres that the reply carries are stored in AppConfig.genres before the callback runs.
	 * An I/O error hands "" to the callback.
	 */
	public void request(final String url, final ResponseCallback callback, List<NameValuePair> params) {
		// Captures the generation at send time. If cancel() runs before the reply arrives (for
		// example sent 0, generation now 1), the check below fails and both storeGenres and the
		// callback are skipped.
		final int sent = generation;
		// Copying the list keeps later changes to the caller's list from reaching the background
		// thread.
		final List<NameValuePair> form = new ArrayList<NameValuePair>(params);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String reply = post(AppConfig.serverUrl + url, form);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (sent == generation) {
							storeGenres(reply);
							callback.onResponse(reply);
						}
					}
				});
			}
		}).start();
	}

	public void cancel() {
		generation++;
	}

	private static String post(String address, List<NameValuePair> form) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : form) {
				// Pairs are joined with & and every name and value is URL-encoded, so an @ in the
				// mail is sent as %40.
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(pair.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws an IOException for HTTP error statuses such as 404 or 500, so
			// those replies also become "".
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (IOException e) {
			DebugLog.log("request failed: " + e);
			return "";
		}
	}

	private static void storeGenres(String reply) {
		try {
			// A reply that is not a JSON object or lacks a genres array, including the "" of a
			// failed request, leaves AppConfig.genres as it was.
			JSONArray list = new JSONObject(reply).getJSONArray("genres");
			String[] genres = new String[list.length()];
			for (int i = 0; i < genres.length; i++) {
				genres[i] = list.getString(i);
			}
			AppConfig.genres = genres;
		} catch (JSONException e) {
			DebugLog.log("no genres in reply");
		}
	}
}
