/*
 * Tests SettingsActivity's five-row list. Rows are clicked through performItemClick, and the
 * dialog a row opens is taken from ShadowAlertDialog and answered. Stored choices are read back
 * from the shared preferences. The store and about rows are checked by the intent started, the
 * toast and the dialog contents.
 */
package com.pridaren.crackyourscreen;

import static com.pridaren.crackyourscreen.RegisterActivityTest.app;
import static com.pridaren.crackyourscreen.RegisterActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the dialogs that its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * A field initializer, so JUnit's new instance per test gives each test a freshly set-up
	 * activity.
	 */
	private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	private final ListView list = activity.findViewById(R.id.itemListView);

	/** Clicks row i, then the dialog's item choice (or none, when choice is negative) and ok. */
	private void choose(int row, int choice) {
		// The view argument is null; only the row position matters here.
		list.performItemClick(null, row, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (choice >= 0)
			shadowOf(dialog).clickOnItem(choice);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the click has run before the preferences are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsFiveRowsWithTitlesAndSubtitles() {
		assertEquals(5, list.getAdapter().getCount());
		String[] titles = { "Vibrations", "Crack Shake Sensitivity", "Repaire Shake Sensitivity",
				"Get more cracked screens", "About us" };
		for (int i = 0; i < 5; i++) {
			// Builds each row view with no recycled view and reads its title.
			TextView top = list.getAdapter().getView(i, null, list).findViewById(R.id.topTextView);
			assertEquals(titles[i], top.getText().toString());
		}
		TextView sub = list.getAdapter().getView(1, null, list).findViewById(R.id.middleTextView);
		assertEquals("Soft , Medium , Hard", sub.getText().toString());
	}

	@Test
	public void vibrationsRowStoresTheChoice() {
		// Item 1 of the vibrations dialog stores false and item 0 stores true.
		choose(0, 1);
		assertFalse(prefs().getBoolean("vibrations", true));
		choose(0, 0);
		assertTrue(prefs().getBoolean("vibrations", false));
	}

	@Test
	public void sensitivityRowsStoreTheLevelAndOkAloneKeepsIt() {
		// The chosen index is stored as a string, so item 2 gives "2", the Hard level.
		choose(1, 2);
		assertEquals("2", prefs().getString("crack_sensitivity", null));
		choose(2, 1);
		assertEquals("1", prefs().getString("repair_sensitivity", null));
		// OK with no item picked leaves the stored levels as they were.
		choose(1, -1);
		choose(2, -1);
		assertEquals("2", prefs().getString("crack_sensitivity", null));
		assertEquals("1", prefs().getString("repair_sensitivity", null));
	}

	@Test
	public void storeRowOpensTheLinkAndAboutRowShowsTheDialog() {
		list.performItemClick(null, 3, 0);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.pridaren.crackyourscreenpro"), store.getData());
		// Without a store app the row only says so.
		shadowOf(app()).checkActivities(true);
		list.performItemClick(null, 3, 0);
		assertEquals("No app can open the store", ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, 4, 0);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		// The about dialog's title and its TextView body come from string resources.
		assertEquals(activity.getString(R.string.alert_dialog_text_entry), shadowOf(about).getTitle());
		assertEquals(activity.getString(R.string.about_us),
				((TextView) shadowOf(about).getView()).getText().toString());
	}
}
