/*
 * Tests TransparentActivity, the entry screen, with RegisterActivityTest's helpers for
 * preferences, service faking and intent checks. Opening resets the stored settings and stops a
 * running HUD. Its buttons open settings, the share chooser, or start HUD.
 */
package com.pridaren.crackyourscreen;

import static com.pridaren.crackyourscreen.RegisterActivityTest.app;
import static com.pridaren.crackyourscreen.RegisterActivityTest.assertHudIntent;
import static com.pridaren.crackyourscreen.RegisterActivityTest.assertShareChooser;
import static com.pridaren.crackyourscreen.RegisterActivityTest.prefs;
import static com.pridaren.crackyourscreen.RegisterActivityTest.setHudRunning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The entry screen. */
@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

	@Test
	public void resumeWritesDefaultsStopsHudAndReadyOnlyToasts() {
		// Non-default values go in first, so the asserts show that opening overwrites them:
		// vibrations back to true and both levels back to "0".
		prefs().edit().putBoolean("vibrations", false).putString("crack_sensitivity", "2")
				.putString("repair_sensitivity", "1").commit();
		setHudRunning(true);
		TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class).setup().get();
		assertHudIntent(shadowOf(app()).getNextStoppedService());
		assertTrue(prefs().getBoolean("quit_service", false));
		assertTrue(prefs().getBoolean("vibrations", false));
		assertEquals("0", prefs().getString("crack_sensitivity", null));
		assertEquals("0", prefs().getString("repair_sensitivity", null));

		activity.findViewById(R.id.btnReady).performClick();
		assertEquals("Crack Your Screen app is already running..", ShadowToast.getTextOfLatestToast());
		// With HUD running, Ready starts no service.
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void readyStartsHudSettingsAndShareOpenTheirScreens() {
		TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class).setup().get();
		activity.findViewById(R.id.btnSetings).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.share).performClick();
		assertShareChooser(shadowOf(activity).getNextStartedActivity());

		// No running service was faked in this test, so Ready closes the screen and starts HUD.
		activity.findViewById(R.id.btnReady).performClick();
		assertTrue(activity.isFinishing());
		assertHudIntent(shadowOf(app()).getNextStartedService());
	}
}
