/*
 * Builds the tab activity and checks what each tab hosts, that its radio buttons switch tabs, that
 * back finishes it, and that the menu key reaches the shown child. The second test patches the
 * platform with TestHelper.allowLocalActivityManager() before building, then starts the files
 * tab's child itself through the LocalActivityManager.
 */
package com.mibebex.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as its launcher does. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	@Test
	public void tabsCarryTheirIntentsAndRadioButtonsSwitchThem() {
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost host = activity.getTabHost();
		// The tab contents are intents, read back from the tab specs without starting the
		// children.
		Intent files = shadowOf(shadowOf(host).getSpecByTag(MainTabActivity.TAB_SDFILE)).getContentAsIntent();
		Intent categories = shadowOf(shadowOf(host).getSpecByTag(MainTabActivity.TAB_CATEGORY)).getContentAsIntent();
		assertEquals(FileManager.class.getName(), files.getComponent().getClassName());
		// The files tab passes its own tag as the "msg" extra.
		assertEquals(MainTabActivity.TAB_SDFILE, files.getStringExtra("msg"));
		assertEquals(SecondGroupTab.class.getName(), categories.getComponent().getClassName());

		RadioGroup group = (RadioGroup) activity.findViewById(R.id.main_tab_group);
		// Checking a radio button is enough to change the current tab; no click is needed.
		group.check(R.id.main_tab_category);
		assertEquals(MainTabActivity.TAB_CATEGORY, host.getCurrentTabTag());
		group.check(R.id.main_tab_file);
		assertEquals(MainTabActivity.TAB_SDFILE, host.getCurrentTabTag());

		// Back, pressed and released, reaches the activity's own back handling.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuKeyOpensTheShownChildsOptionsMenu() throws Exception {
		TestHelper.allowLocalActivityManager();
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Intent files = shadowOf(shadowOf(activity.getTabHost()).getSpecByTag(MainTabActivity.TAB_SDFILE)).getContentAsIntent();
		activity.getLocalActivityManager().startActivity(MainTabActivity.TAB_SDFILE, files);
		// The child started last is the current one, which the menu key should reach.
		FileManager child = (FileManager) activity.getLocalActivityManager().getCurrentActivity();
		// No options menu exists before the key, so the menu counted below is one the key caused.
		assertNull(shadowOf(child).getOptionsMenu());

		activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// The child's menu holds four items once it is created.
		assertEquals(4, shadowOf(child).getOptionsMenu().size());
	}
}
