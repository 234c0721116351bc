/*
 * Gives each screen test a fresh world: a server on a free loopback port answering from a per-test
 * copy of the genre data, AppConfig fields reset to known values, and ACCOUNT registered in
 * Robolectric's AccountManager with token1. The helpers build genre arrays, wait on the main
 * looper while background requests finish, and turn an expandable list into rows that compare with
 * expected().
 */
package com.jallarex.view;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jallarex.auth.TokenFetcher;
import com.jallarex.config.AppConfig;
import com.jallarex.server.GenreServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in server on a copy of stubs/genres.json and resets AppConfig for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	static final String MAIL = "user@example.com";
	static final Account ACCOUNT = new Account(MAIL, TokenFetcher.ACCOUNT_TYPE);
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	File genresFile;
	GenreServer server;
	AccountManager accountManager;

	@Before
	public void startServer() throws Exception {
		genresFile = new File(folder.getRoot(), "genres.json");
		Files.copy(Paths.get("stubs/genres.json"), genresFile.toPath());
		// Port 0 lets the server choose a free port, which getPort then reads back.
		server = new GenreServer(0, genresFile.toPath());
		AppConfig.serverUrl = "http://localhost:" + server.getPort() + "/";
		// Null genres make the screens load from the server. sortOptions and statusOptions are
		// nulled so each test sees only what the screens themselves set.
		AppConfig.genres = AppConfig.sortOptions = AppConfig.statusOptions = null;
		AppConfig.userMail = MAIL;
		// Ads and keep-screen-on are off by default; the tests that need them turn them on.
		AppConfig.adsEnabled = 0;
		AppConfig.keepScreenOn = 0;
		AppConfig.filterOpened = false;
		accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accountManager).addAccount(ACCOUNT);
		// TOKEN_TYPE matches the one TokenFetcher asks for, so it receives token1; tests change
		// the token to check that a retry fetches it again.
		accountManager.setAuthToken(ACCOUNT, TokenFetcher.TOKEN_TYPE, "token1");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static String[] genres(int count) {
		String[] genres = new String[count];
		for (int i = 0; i < count; i++) {
			// For example, genres(2) gives "Genre 0" and "Genre 1".
			genres[i] = "Genre " + i;
		}
		return genres;
	}

	static boolean shows(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Runs the main looper until the condition holds, for up to five seconds. */
	static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds, each sleeping 10 ms for the background thread and then running the queued
		// main-looper tasks, make up the five seconds. The condition is checked once more at the
		// end.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	/** Each group's row text, then its children's indented, as the list's adapter shows them. */
	static List<String> rows(Activity activity, int listId) {
		ExpandableListView list = activity.findViewById(listId);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		// A list with no adapter yields no rows instead of failing.
		for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
			// A null convertView makes every row freshly inflated.
			rows.add(((TextView) adapter.getGroupView(g, false, null, list)).getText().toString());
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				rows.add("  " + ((TextView) adapter.getChildView(g, c, false, null, list)).getText());
			}
		}
		return rows;
	}

	/** The rows that groups given as name, options, name, options... show. */
	static List<String> expected(Object... groups) {
		List<String> rows = new ArrayList<String>();
		for (int g = 0; g < groups.length; g += 2) {
			rows.add((String) groups[g]);
			// Odd positions must be String arrays or the cast throws. For example, ("Sort",
			// {"A","B"}) gives "Sort", "  A", "  B".
			for (String item : (String[]) groups[g + 1]) {
				rows.add("  " + item);
			}
		}
		return rows;
	}
}
