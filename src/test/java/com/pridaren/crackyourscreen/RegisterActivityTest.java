/*
 * Tests RegisterActivity's buttons and holds the helpers that the other test classes import
 * statically. These are the application, the "myPrefs" preferences, a faked list of running
 * services, and checks for HUD and share intents. Service state is faked through the shadow
 * ActivityManager, so HUD can look running without being started. Stops and starts are read back
 * from the shadow application. The last test checks every int field of R against the resource
 * table.
 */
package com.pridaren.crackyourscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The control screen, which the app starts at launch. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
	}

	/** Lists HUD among the host's running services, or lists none. */
	static void setHudRunning(boolean running) {
		// Only the service component is filled in; the rest of the record keeps its defaults.
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app(), HUD.class);
		// An empty list makes HUD look stopped.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(running ? Arrays.asList(info) : Collections.emptyList());
	}

	static void assertHudIntent(Intent intent) {
		assertEquals(HUD.class.getName(), intent.getComponent().getClassName());
	}

	/** The share image's chooser holds one of the six messages in a text/plain SEND. */
	static void assertShareChooser(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app().getString(R.string.share_friends), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text must equal one of the six share strings exactly; it is passed as the assert
		// message, so a failure prints the unmatched text.
		boolean known = false;
		for (int id : new int[] { R.string.share_c1, R.string.share_c2, R.string.share_c3,
				R.string.share_c4, R.string.share_c5, R.string.share_c6 })
			known |= app().getString(id).equals(text);
		assertTrue(text, known);
	}

	@Test
	public void openingStopsRunningHudAndReadyThenOnlyToasts() {
		setHudRunning(true);
		prefs().edit().putBoolean("quit_service", false).commit();
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertTrue(prefs().getBoolean("quit_service", false));
		assertHudIntent(shadowOf(app()).getNextStoppedService());

		activity.findViewById(R.id.btnReady).performClick();
		assertEquals("Crack Your Screen app is already running..", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void readyClearsQuitClosesAndStartsHud() {
		// Built for a current platform, the app must keep its settings private to open at all.
		app().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.VANILLA_ICE_CREAM;
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The assert's default is false, so this passes only if opening writes true.
		assertTrue(prefs().getBoolean("quit_service", false));
		activity.findViewById(R.id.btnReady).performClick();
		assertFalse(prefs().getBoolean("quit_service", true));
		assertTrue(activity.isFinishing());
		assertHudIntent(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void quitRecordsQuitClosesAndStopsHud() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// These values are set after setup, so the click sees the test's values and not the ones
		// opening wrote.
		prefs().edit().putBoolean("quit_service", false).commit();
		setHudRunning(true);
		activity.findViewById(R.id.btnQuit).performClick();
		assertTrue(prefs().getBoolean("quit_service", false));
		assertTrue(activity.isFinishing());
		assertHudIntent(shadowOf(app()).getNextStoppedService());
	}

	@Test
	public void settingsAndShareImagesOpenTheirScreens() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		activity.findViewById(R.id.imgSettings).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.share).performClick();
		assertShareChooser(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void goProStopsHudAndOpensTheStore() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		setHudRunning(true);
		activity.findViewById(R.id.btnGoPro).performClick();
		assertHudIntent(shadowOf(app()).getNextStoppedService());
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.pridaren.crackyourscreenpro"), store.getData());
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
		// second click reaches the fallback toast.
		shadowOf(app()).checkActivities(true);
		activity.findViewById(R.id.btnGoPro).performClick();
		assertEquals("No app can open the store", ShadowToast.getTextOfLatestToast());
	}

	/** R.java is compiled as committed, so each resource in the table must carry its id. */
	@Test
	public void resourceTableKeepsRJavaIds() throws Exception {
		int checked = 0;
		// Scans every inner class of R, such as drawable, string and id, and takes each static int
		// field.
		for (Class<?> type : R.class.getClasses())
			for (Field field : type.getFields())
				if (field.getType() == int.class) {
					int id = app().getResources().getIdentifier(field.getName(),
							type.getSimpleName(), app().getPackageName());
					// getIdentifier gives 0 for a name the table lacks, so that field is skipped
					// rather than failing.
					if (id != 0) {
						// getInt(null) reads the static id, and the field name as message names
						// the resource that differs.
						assertEquals(field.getName(), field.getInt(null), id);
						checked++;
					}
				}
		// The number of R fields found in the table; adding or removing a resource changes it.
		assertEquals(43, checked);
	}
}
