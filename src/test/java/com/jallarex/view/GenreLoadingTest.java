/*
 * Robolectric tests of the screens loading genres from ScreenTest's GenreServer. They check that a
 * reply fills AppConfig.genres and the list, what form body reaches the server, when the retry
 * view shows, that retry fetches a fresh token, and that a chosen account is saved and reused.
 * Each test steers the reply by editing the copied genres.json, the account's token or the server
 * itself.
 */
package com.jallarex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.jallarex.auth.TokenFetcher;
import com.jallarex.config.AppConfig;
import com.jallarex.tranplay.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class GenreLoadingTest extends ScreenTest {

	@Test
	public void moviesScreenLoadsGenresFromServer() throws Exception {
		FilterMoviesActivity activity = Robolectric.buildActivity(FilterMoviesActivity.class).setup().get();

		// genres start as null, so a non-null value together with a hidden loading view means the
		// reply has been handled.
		assertTrue(idleUntil(() -> AppConfig.genres != null && !shows(activity, R.id.rela_loading_filter_movie)));
		// 16 is the number of genres in the copied stubs/genres.json.
		assertEquals(16, AppConfig.genres.length);
		assertEquals(expected("Sort", AppConfig.sortOptions, "Genres", AppConfig.genres),
				rows(activity, R.id.listViewFilterMovie));
		assertFalse(shows(activity, R.id.Rela_retry_film));
		// The body carries the URL-encoded mail and then the token, and the server answers only
		// when both are present.
		assertEquals("mail=user%40example.com&access_token=token1", server.lastRequest);
	}

	@Test
	public void tvShowsScreenLoadsGenresFromServer() throws Exception {
		FilterTVShowActivity activity = Robolectric.buildActivity(FilterTVShowActivity.class).setup().get();

		assertTrue(idleUntil(() -> AppConfig.genres != null && !shows(activity, R.id.rela_loading_filter_tvshow)));
		assertEquals(expected("Sort", AppConfig.sortOptions, "Status", AppConfig.statusOptions, "Genres",
				AppConfig.genres), rows(activity, R.id.listViewFilterTV));
		assertFalse(shows(activity, R.id.Rela_retry_tvshow));
	}

	@Test
	public void retryAfterTooFewGenresLoadsListWithNewToken() throws Exception {
		// Two genres are too few: the screen shows retry even though the reply stored them.
		Files.write(genresFile.toPath(), "{\"genres\": [\"Action\", \"Drama\"]}".getBytes("UTF-8"));
		FilterTVShowActivity activity = Robolectric.buildActivity(FilterTVShowActivity.class).setup().get();
		assertTrue(idleUntil(() -> shows(activity, R.id.Rela_retry_tvshow)));
		assertEquals(2, AppConfig.genres.length);

		// The server reads the file on every request, so this edit and the new token both apply to
		// the retry.
		Files.write(genresFile.toPath(), "{\"genres\": [\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\",\"8\",\"9\",\"10\",\"11\"]}"
				.getBytes("UTF-8"));
		accountManager.setAuthToken(ACCOUNT, TokenFetcher.TOKEN_TYPE, "token2");
		activity.findViewById(R.id.btretry_tvshow).performClick();
		assertTrue(idleUntil(() -> rows(activity, R.id.listViewFilterTV).size() > 0));
		assertFalse(shows(activity, R.id.Rela_retry_tvshow));
		// token2 in the body shows that retry fetches the token again rather than reusing token1.
		assertEquals("mail=user%40example.com&access_token=token2", server.lastRequest);
	}

	@Test
	public void emptyReplyOrNoServerShowsRetry() throws Exception {
		// An empty file makes the server send an empty body, which the screen treats as a failure.
		Files.write(genresFile.toPath(), new byte[0]);
		FilterMoviesActivity empty = Robolectric.buildActivity(FilterMoviesActivity.class).setup().get();
		assertTrue(idleUntil(() -> shows(empty, R.id.Rela_retry_film)));
		Files.copy(Paths.get("stubs/genres.json"), genresFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		empty.findViewById(R.id.btretry_film).performClick();
		assertTrue(idleUntil(() -> rows(empty, R.id.listViewFilterMovie).size() > 0));
		assertEquals("mail=user%40example.com&access_token=token1", server.lastRequest);

		// Cleared so that the next screen cannot show genres left over from the earlier load.
		AppConfig.genres = null;
		// With the server stopped, the request fails, ServerRequest hands back "", and the list
		// stays empty.
		server.stop();
		FilterMoviesActivity noServer = Robolectric.buildActivity(FilterMoviesActivity.class).setup().get();
		assertTrue(idleUntil(() -> shows(noServer, R.id.Rela_retry_film)));
		assertEquals(0, rows(noServer, R.id.listViewFilterMovie).size());
	}

	@Test
	public void chosenAccountIsSavedAndUsedAfterRestart() throws Exception {
		// With no mail in AppConfig and none saved in preferences, the screen must start the
		// chooser.
		AppConfig.userMail = "";
		FilterMoviesActivity activity = Robolectric.buildActivity(FilterMoviesActivity.class).setup().get();
		IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1000, chooser.requestCode);

		Intent chosen = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, MAIL);
		// A result under another request code, and a cancelled result under 1000, must both leave
		// the mail unset.
		activity.onActivityResult(999, Activity.RESULT_OK, chosen);
		activity.onActivityResult(1000, Activity.RESULT_CANCELED, chosen);
		assertEquals("", AppConfig.userMail);
		// Only an OK result for the chooser's intent saves the mail, both to AppConfig and to
		// preferences under user_mail.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, chosen);
		assertEquals(MAIL, AppConfig.userMail);
		assertEquals(MAIL, RuntimeEnvironment.getApplication().getSharedPreferences("MAIL", 0)
				.getString("user_mail", null));
		assertTrue(idleUntil(() -> rows(activity, R.id.listViewFilterMovie).size() > 0));

		AppConfig.userMail = "";
		AppConfig.genres = null;
		// With AppConfig cleared, a new screen must read the saved mail from preferences and skip
		// the chooser.
		FilterTVShowActivity restarted = Robolectric.buildActivity(FilterTVShowActivity.class).setup().get();
		assertNull(shadowOf(restarted).getNextStartedActivityForResult());
		assertTrue(idleUntil(() -> rows(restarted, R.id.listViewFilterTV).size() > 0));
	}
}
