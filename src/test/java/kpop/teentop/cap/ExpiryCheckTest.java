/*
 * Tests the lock screen's expiry prompt through the preferences that it leaves behind. A launch
 * that reaches the config server stores an "app_expired2" flag and a "dueMills" time. A later
 * launch past that time shows a new-version dialog that cannot be cancelled, and its button
 * finishes the activity and opens a market page. A launch whose fetch fails stores neither key.
 * Each test launches through launch(), which idles for 500 before the asserts run.
 */
package kpop.teentop.cap;

import static kpop.teentop.cap.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExpiryCheckTest {
	/**
	 * Set only by the test that needs a live server; tearDown stops it so the next test starts
	 * without one.
	 */
	private ConfigServer server;

	@Before
	public void setUp() throws Exception {
		inlineTasks();
		noServer();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	private LockScreen launch() {
		LockScreen activity = Robolectric.buildActivity(LockScreen.class, lockIntent()).setup().get();
		idle(500);
		return activity;
	}

	@Test
	public void firstLaunchAgainstTheServerStoresTheDueTimeAndShowsNoDialog() throws Exception {
		// The server stands in as proxy, so this launch's fetch gets an answer instead of failing
		// as in the other tests.
		server = new ConfigServer();
		server.useAsProxy();
		long before = System.currentTimeMillis();
		launch();
		assertTrue(prefs().getBoolean("app_expired2", false));
		long due = prefs().getLong("dueMills", 0);
		// Loose bounds: from one second before launch up to a day after now, e.g. a due time set
		// at launch plus some hours passes.
		assertTrue(due >= before - 1000 && due <= System.currentTimeMillis() + 24 * 3600 * 1000L);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void passedDueTimeShowsTheNewVersionDialogThatLeadsToTheMarket() {
		// A due time one second in the past makes the launch treat the version as expired.
		prefs().edit().putBoolean("app_expired2", true).putLong("dueMills", System.currentTimeMillis() - 1000).commit();
		LockScreen activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.new_version), shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());

		// The positive button both finishes the lock screen and starts a view of the market URI
		// checked below.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(activity.isFinishing());
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.wacompany.mydol", market.getDataString());
	}

	@Test
	public void dueTimeStillAheadShowsNoDialog() {
		// A due time a minute ahead must not trigger the dialog yet.
		prefs().edit().putBoolean("app_expired2", true).putLong("dueMills", System.currentTimeMillis() + 60000).commit();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void failedFetchStoresNothingAndShowsNoDialog() {
		// Without a server the fetch fails, and neither key may be written, so the next launch
		// fetches again.
		launch();
		assertFalse(prefs().contains("app_expired2"));
		assertFalse(prefs().contains("dueMills"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
