/*
 * Drives FileManager's action buttons under Robolectric against a home folder holding src, with
 * x.txt (2 bytes) and y.txt (3 bytes), and an empty dst. The helpers check a row through the
 * adapter's row view, press a button, confirm the latest dialog and read the latest toast. Each
 * test then asserts both the toast and the files on disk. start, click, row and list come from
 * FileManagerTest, and the home folder from TestHelper.WithHome.
 */
package com.mibebex.FileManager;

import static com.mibebex.FileManager.FileManagerTest.click;
import static com.mibebex.FileManager.FileManagerTest.list;
import static com.mibebex.FileManager.FileManagerTest.row;
import static com.mibebex.FileManager.FileManagerTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The action buttons of FileManager on checked rows. */
@RunWith(RobolectricTestRunner.class)
public class FileActionsTest extends TestHelper.WithHome {

	@Before
	public void setUp() throws Exception {
		TestHelper.write(home, "src/x.txt", "xx");
		TestHelper.write(home, "src/y.txt", "yyy");
		new File(home, "dst").mkdir();
	}

	/**
	 * Gets the row's view from the adapter and clicks its checkbox, the same way a user puts a row
	 * into the selection. CategoryBrowseTest reuses this helper.
	 */
	static void check(FileManager fm, String name) {
		ListView list = list(fm);
		list.getAdapter().getView(row(fm, name), null, list).findViewById(R.id.f_cbox).performClick();
	}

	static void press(FileManager fm, int id) {
		fm.findViewById(id).performClick();
	}

	/**
	 * Presses OK, then idles the main looper so the dialog's work and its toast finish before
	 * anything is asserted.
	 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * After copy, the selection is empty and the paste state is 1. Going back and then into dst
	 * keeps the paste pending, and the two copies match their sources byte for byte.
	 */
	@Test
	public void copiesTwoFilesIntoAnotherFolder() throws Exception {
		FileManager fm = start();
		click(fm, "src");
		check(fm, "x.txt");
		check(fm, "y.txt");
		press(fm, R.id.file_copy);
		assertEquals(1, fm.getPasteState());
		assertTrue(fm.getSelectFiles().isEmpty());
		fm.onBackPressed();
		click(fm, "dst");
		press(fm, R.id.file_paste);
		assertEquals(fm.getString(R.string.already_copy), toast());
		assertEquals("yyy", ZipUtilsTest.read(new File(home, "dst/y.txt")));
		assertEquals("xx", ZipUtilsTest.read(new File(home, "dst/x.txt")));
		assertTrue(new File(home, "src/x.txt").exists());
		assertEquals(0, fm.getPasteState());
		assertEquals(2, list(fm).getAdapter().getCount());
	}

	/**
	 * Cuts src from the home root and pastes it into dst. src must end up as dst/src, with the
	 * original gone.
	 */
	@Test
	public void movesAFolder() throws Exception {
		FileManager fm = start();
		check(fm, "src");
		press(fm, R.id.file_cut);
		click(fm, "dst");
		press(fm, R.id.file_paste);
		assertEquals(fm.getString(R.string.already_move), toast());
		assertEquals("xx", ZipUtilsTest.read(new File(home, "dst/src/x.txt")));
		assertFalse(new File(home, "src").exists());
	}

	/**
	 * The first paste runs in home, where src already sits. The second runs inside src itself.
	 * Both are refused and neither folder changes.
	 */
	@Test
	public void refusesToPasteIntoTheSourceOrIntoItself() throws Exception {
		FileManager fm = start();
		check(fm, "src");
		press(fm, R.id.file_copy);
		press(fm, R.id.file_paste);
		assertEquals(fm.getString(R.string.error_source_same_destination), toast());
		click(fm, "src");
		press(fm, R.id.file_paste);
		assertEquals(fm.getString(R.string.error_source_same_destination), toast());
		assertEquals(2, new File(home, "src").list().length);
		assertEquals(0, new File(home, "dst").list().length);
	}

	/**
	 * Nothing is removed before the dialog is confirmed. Afterwards only dst is listed.
	 */
	@Test
	public void deleteAsksThenDeletesAFolderWhole() throws Exception {
		FileManager fm = start();
		check(fm, "src");
		press(fm, R.id.file_del);
		assertTrue(new File(home, "src/x.txt").exists());
		confirm();
		assertFalse(new File(home, "src").exists());
		assertEquals(fm.getString(R.string.already_delete), toast());
		assertEquals(1, list(fm).getAdapter().getCount());
	}

	/**
	 * A successful rename clears the selection, so y.txt can then be checked alone. A name
	 * containing a backslash fails the name check and keeps y.txt as it was.
	 */
	@Test
	public void renamesAndRefusesABackslash() throws Exception {
		FileManager fm = start();
		click(fm, "src");
		check(fm, "x.txt");
		press(fm, R.id.file_rename);
		EditText edit = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rename_edit);
		assertEquals("x.txt", edit.getText().toString());
		edit.setText("z.txt");
		confirm();
		assertEquals(fm.getString(R.string.already_revise), toast());
		assertTrue(new File(home, "src/z.txt").exists());

		check(fm, "y.txt");
		press(fm, R.id.file_rename);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rename_edit)).setText("a\\b");
		confirm();
		assertEquals(fm.getString(R.string.error_special_characters), toast());
		assertTrue(new File(home, "src/y.txt").exists());
	}

	@Test
	public void sharesAContentUriThatTheProviderServes() throws Exception {
		// Keeps home outside external storage, so the share has to work for a path there. The URI
		// is the authority followed by the absolute path.
		assertFalse(home.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		FileManager fm = start();
		click(fm, "src");
		check(fm, "y.txt");
		press(fm, R.id.file_share);
		Intent chooser = shadowOf(fm).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.mibebex.FileManager.SDFileProvider" + home.getPath() + "/src/y.txt", uri.toString());
		assertEquals("yyy", SDFileProviderTest.readBack(uri, "y.txt", 3));

		// A name with a percent sign and a hash is shared whole.
		TestHelper.write(home, "src/50% #1.txt", "half");
		// Cancel clears the check on y.txt, and refresh lists the new file so it can be checked.
		press(fm, R.id.file_cancel);
		fm.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		check(fm, "50% #1.txt");
		press(fm, R.id.file_share);
		send = shadowOf(fm).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("half", SDFileProviderTest.readBack((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM), "50% #1.txt", 4));
	}

	@Test
	public void selectAllThenCancel() throws Exception {
		FileManager fm = start();
		assertFalse(fm.findViewById(R.id.file_copy).isEnabled());
		press(fm, R.id.all_select);
		assertEquals(2, fm.getSelectFiles().size());
		assertTrue(fm.findViewById(R.id.file_copy).isEnabled());
		assertTrue(fm.findViewById(R.id.file_del).isEnabled());
		assertFalse(fm.findViewById(R.id.file_rename).isEnabled());
		assertFalse(fm.findViewById(R.id.file_paste).isEnabled());
		press(fm, R.id.file_cut);
		assertTrue(fm.findViewById(R.id.file_paste).isEnabled());
		press(fm, R.id.file_cancel);
		assertEquals(0, fm.getSelectFiles().size());
		assertFalse(fm.findViewById(R.id.file_copy).isEnabled());
		assertFalse(fm.findViewById(R.id.file_paste).isEnabled());
		assertTrue(fm.findViewById(R.id.all_select).isEnabled());
		check(fm, "dst");
		assertTrue(fm.findViewById(R.id.file_rename).isEnabled());
		assertTrue(fm.findViewById(R.id.file_share).isEnabled());
	}
}
