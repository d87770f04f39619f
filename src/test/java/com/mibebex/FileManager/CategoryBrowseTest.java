/*
 * Tests the category tab against a temporary tree holding files of each category, an unknown type,
 * a hidden folder and a hidden file. Each test points CategoryBrowse.defaultDir or the service's
 * defaultDir at the tree, then polls until counting finishes before asserting titles, sizes and
 * counts. The expected numbers show that hidden entries are left out: the images are b.jpg and
 * sub/deeper/g.png, 5 bytes between them, while .hid/h.jpg and sub/.i.jpg are not counted.
 */
package com.mibebex.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The category tab: CategoryBrowse in SecondGroupTab, and CategoryService's tally of the same tree. */
@RunWith(RobolectricTestRunner.class)
public class CategoryBrowseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File tree;

	@Before
	public void setUp() throws Exception {
		tree = tmp.newFolder("tree");
		// The contents are sized so category totals differ: music is 2 bytes, images are 1 plus 4.
		TestHelper.write(tree, "a.mp3", "12");
		TestHelper.write(tree, "b.jpg", "1");
		TestHelper.write(tree, "sub/deeper/g.png", "1234");
		TestHelper.write(tree, "c.mp4", "1");
		TestHelper.write(tree, "d.txt", "1");
		TestHelper.write(tree, "e.apk", "1");
		TestHelper.write(tree, "f.zip", "1");
		TestHelper.write(tree, "other.bin", "1");
		TestHelper.write(tree, ".hid/h.jpg", "1");
		TestHelper.write(tree, "sub/.i.jpg", "1");
	}

	/**
	 * Joins a preference's title and summary, as in "Images   (2)|5 B", so one string compare
	 * covers both count and size.
	 */
	static String title(CategoryBrowse browse, String key) {
		return browse.findPreference(key).getTitle() + "|" + browse.findPreference(key).getSummary();
	}

	/**
	 * Menu.FIRST + 1 is refresh. The new titles arrive later, so the title is polled until it
	 * equals expected.
	 */
	static void refresh(final CategoryBrowse browse, final String key, final String expected) throws Exception {
		browse.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		TestHelper.waitFor(() -> title(browse, key).equals(expected));
	}

	static void assertFinishDialog(CategoryBrowse browse) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(browse.getString(R.string.finish), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void countsSizesAndTheSdLineRefreshQuitAndBack() throws Exception {
		// The block counts registered for external storage here produce the SD line asserted
		// below.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2048, 1024, 512);
		ActivityController<CategoryBrowse> controller = Robolectric.buildActivity(CategoryBrowse.class);
		final CategoryBrowse browse = controller.get();
		// defaultDir is set after get() but before setup(), so the very first count already scans
		// the tree.
		CategoryBrowse.defaultDir = tree.getPath();
		controller.setup();
		TestHelper.waitFor(() -> title(browse, "category_image").equals("Images   (2)|5 B"));
		assertEquals("Music   (1)|2 B", title(browse, "category_music"));
		assertEquals("Videos   (1)|1 B", title(browse, "category_video"));
		assertEquals("Documents   (1)|1 B", title(browse, "category_text"));
		assertEquals("Apps   (1)|1 B", title(browse, "category_apk"));
		assertEquals("Archives   (1)|1 B", title(browse, "category_zip"));
		assertEquals("SD card total: 8.00 MB,available: 2.00 MB",
				((TextView) browse.findViewById(R.id.sdTextView)).getText().toString());

		// Adding sub/x.ogg, 3 bytes, makes music two files and 5 bytes, while the images stay
		// unchanged.
		TestHelper.write(tree, "sub/x.ogg", "123");
		refresh(browse, "category_music", "Music   (2)|5 B");
		assertEquals("Images   (2)|5 B", title(browse, "category_image"));

		// Two refreshes in a row count each file once, and a card over 2 GB keeps the bar's ratio.
		for (int i = 0; i < 3000; i++) {
			// Spreads 3000 one-byte files over ten folders. With d.txt that makes 3001 documents
			// and 3001 bytes, shown as 2.93 KB.
			TestHelper.write(tree, "bulk" + i % 10 + "/" + i + ".txt", "1");
		}
		// Available is now a quarter of the total, so the bar must show three quarters used: 4 ×
		// progress equals 3 × max.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 250000, 250000);
		browse.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		refresh(browse, "category_text", "Documents   (3001)|2.93 KB");
		assertEquals("Images   (2)|5 B", title(browse, "category_image"));
		ProgressBar bar = (ProgressBar) browse.findViewById(R.id.progress);
		assertTrue(bar.getMax() > 0);
		assertEquals(3 * bar.getMax(), 4 * bar.getProgress());

		// A full press and release of the back key must show exactly one dialog, the finish
		// prompt.
		browse.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		browse.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFinishDialog(browse);

		browse.onBackPressed();
		assertFinishDialog(browse);

		// Menu.FIRST + 2 is the quit item on this screen.
		browse.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 2));
		assertTrue(browse.isFinishing());
	}

	@Test
	public void aCategoryOpensItsFilesInTheGroupSharesOneAndBackReturns() throws Exception {
		// The home folder is a separate empty folder, so the shared image does not lie under it.
		TestHelper.setData("defaultDir", tmp.newFolder("home").getPath());
		TestHelper.allowLocalActivityManager();
		SecondGroupTab tab = Robolectric.buildActivity(SecondGroupTab.class).setup().get();
		final CategoryBrowse browse = (CategoryBrowse) tab.getLocalActivityManager().getCurrentActivity();
		CategoryBrowse.defaultDir = tree.getPath();
		refresh(browse, "category_image", "Images   (2)|5 B");

		browse.onPreferenceTreeClick(browse.getPreferenceScreen(), browse.findPreference("category_image"));
		FileManager fm = (FileManager) tab.getLocalActivityManager().getCurrentActivity();
		// Opening the image category starts FileManager inside the group, with category_type 4 and
		// the two image rows.
		assertEquals(4, fm.getIntent().getIntExtra("category_type", 0));
		assertEquals("[b.jpg|1 B, g.png|4 B]", FileManagerTest.titles(fm).toString());

		// The home folder is elsewhere, and the provider still hands out the category's file.
		FileActionsTest.check(fm, "g.png");
		FileActionsTest.press(fm, R.id.file_share);
		Intent send = shadowOf(fm).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("1234", SDFileProviderTest.readBack((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM), "g.png", 4));

		// The first back goes from FileManager's category branch to CategoryBrowse. The second
		// reaches CategoryBrowse's own finish prompt.
		tab.onBackPressed();
		assertTrue(tab.getLocalActivityManager().getCurrentActivity() instanceof CategoryBrowse);

		tab.onBackPressed();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFinishDialog(browse);
	}

	@Test
	public void theServiceTalliesTheTree() throws Exception {
		ServiceController<CategoryService> controller = Robolectric.buildService(CategoryService.class, new Intent());
		final CategoryService service = controller.create().get();
		service.defaultDir = tree.getPath();
		// The counts change as the service works, so the test polls until every category reaches
		// its expected value.
		controller.startCommand(0, 1);
		TestHelper.waitFor(() -> service.mNumZip == 1 && service.mNumPic == 2 && service.mNumMusic == 1
				&& service.mNumVideo == 1 && service.mNumText == 1 && service.mNumApk == 1);
		assertEquals(5, service.mSizePic);
		assertEquals(2, service.mSizeMusic);

		// A second start tallies afresh instead of adding to the first.
		new File(tree, "b.jpg").delete();
		// After b.jpg is removed, only g.png remains, so images drop to one file and 4 bytes.
		controller.startCommand(0, 2);
		TestHelper.waitFor(() -> service.mNumZip == 1 && service.mNumPic == 1 && service.mNumMusic == 1
				&& service.mNumVideo == 1 && service.mNumText == 1 && service.mNumApk == 1);
		assertEquals(4, service.mSizePic);
		assertEquals(1, service.mItemsPic.size());
	}
}
