/*
 * Drives the preference screen and checks what it writes to the "data" preferences that the file
 * list reads: the home folder, whether hidden files show, and the sort mode and direction. Each
 * preference is clicked through onPreferenceTreeClick, as the screen would do.
 */
package com.mibebex.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storesHomeFolderHiddenFilesAndSortOrderInData() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		SharedPreferences data = settings.getSharedPreferences("data", Context.MODE_PRIVATE);
		String home = tmp.newFolder("home").getPath();

		Preference homeDir = settings.findPreference("HomeDirkey");
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), homeDir);
		// The change listener is called directly with a path, as an edit of the field would call
		// it.
		homeDir.getOnPreferenceChangeListener().onPreferenceChange(homeDir, home);
		assertEquals(home, data.getString("defaultDir", null));
		// A folder that does not exist is rejected with a toast and leaves the stored home
		// unchanged.
		homeDir.getOnPreferenceChangeListener().onPreferenceChange(homeDir, home + "/missing");
		assertEquals(settings.getString(R.string.error_infor), ShadowToast.getTextOfLatestToast());
		assertEquals(home, data.getString("defaultDir", null));

		CheckBoxPreference hidden = (CheckBoxPreference) settings.findPreference("ShowHiddenFileskey");
		hidden.setChecked(true);
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), hidden);
		// The checkbox is ticked before the click, and the click stores its state under
		// showHideFile.
		assertTrue(data.getBoolean("showHideFile", false));

		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("sortBykey"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Picks sort option 2 in the dialog; the negative button then stores it with SortUp false.
		shadowOf(dialog).clickOnItem(2);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The button's handler runs through the main looper, so the looper is idled before the
		// values are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The defaults passed to getInt and getBoolean differ from the expected values, so the
		// assertions fail unless the keys were written.
		assertEquals(2, data.getInt("SortMode", 0));
		assertFalse(data.getBoolean("SortUp", true));
	}
}
