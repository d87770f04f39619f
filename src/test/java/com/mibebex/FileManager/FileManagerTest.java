/*
 * Drives the file list activity under Robolectric against a fresh home folder per test, building
 * each activity with start() after the files and "data" settings are in place so that it lists
 * them on creation. The static helpers read the list's adapter directly: titles() renders each row
 * and joins its title and text with "|", row() finds a name's position, and click() performs an
 * item click on a freshly built row. LongPressTest reuses start, list and row. The tests cover
 * listing and navigation, hidden files and sort order, opening a file, the grid view and image
 * icons that arrive later.
 */
package com.mibebex.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** FileManager on a temporary home folder stored in "data" as Settings stores it. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest extends TestHelper.WithHome {

	/**
	 * setup() runs create, start and resume, so the returned activity has already read the
	 * settings and listed the home folder.
	 */
	static FileManager start() {
		return Robolectric.buildActivity(FileManager.class).setup().get();
	}

	static ListView list(FileManager fm) {
		return (ListView) fm.findViewById(android.R.id.list);
	}

	/**
	 * Each row is built with a null convertView, so the text comes from the adapter alone, not
	 * from what the ListView has laid out; a file reads like "b.txt|5B", a folder like "a  (1)|"
	 * with empty text.
	 */
	static ArrayList<String> titles(FileManager fm) {
		ArrayList<String> titles = new ArrayList<String>();
		ListView list = list(fm);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.f_title)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.f_text)).getText());
		}
		return titles;
	}

	/**
	 * Matches adapter items against the name by equals, so it relies on items comparing equal to
	 * their file name; it fails the test rather than returning -1 when nothing matches.
	 */
	static int row(FileManager fm, String name) {
		ListView list = list(fm);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	static void click(FileManager fm, String name) {
		ListView list = list(fm);
		int position = row(fm, name);
		// The position doubles as the row id, and the clicked view is a detached row built for the
		// call.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void listsHomeOpensAFolderAndGoesBack() throws Exception {
		TestHelper.write(home, "b.txt", "hello");
		TestHelper.write(home, "a/one.txt", "1");
		TestHelper.write(home, "a/.two", "2");
		TestHelper.write(home, ".hidden", "");
		FileManager fm = start();
		assertEquals(home.getPath(), ((TextView) fm.findViewById(R.id.path_edit)).getText().toString());
		// Hidden entries are left out by default: .hidden is not listed and folder a counts only
		// one.txt, giving (1); b.txt holds "hello", so it shows 5B.
		assertEquals("[a  (1)|, b.txt|5B]", titles(fm).toString());

		click(fm, "a");
		assertEquals("[one.txt|1B]", titles(fm).toString());
		// Back inside a subfolder returns to its parent rather than asking to finish, as it does
		// at home in a later test.
		fm.onBackPressed();
		assertEquals("[a  (1)|, b.txt|5B]", titles(fm).toString());
		assertEquals(View.GONE, fm.findViewById(R.id.emptyFolder).getVisibility());

		click(fm, "a");
		// The file is deleted without the activity knowing; the item Menu.FIRST + 1 makes it list
		// the folder again and show the empty-folder view.
		new File(home, "a/one.txt").delete();
		fm.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		assertEquals(View.VISIBLE, fm.findViewById(R.id.emptyFolder).getVisibility());
	}

	@Test
	public void hiddenFilesAndOrderFollowTheSettings() throws Exception {
		TestHelper.write(home, "small", "1");
		TestHelper.write(home, "big", "12345");
		TestHelper.write(home, ".mid", "123");
		TestHelper.setData("showHideFile", true);
		TestHelper.setData("SortMode", 1);
		TestHelper.setData("SortUp", false);
		// With hidden files shown, sort mode 1 and SortUp false give big, .mid, small, the sizes
		// 5, 3 and 1 from largest down.
		assertEquals("[big|5B, .mid|3B, small|1B]", titles(start()).toString());

		TestHelper.setData("showHideFile", false);
		TestHelper.setData("SortMode", 0);
		TestHelper.setData("SortUp", true);
		// start() builds a new activity, so the changed settings take effect without a refresh;
		// mode 0 ascending puts big before small by name.
		assertEquals("[big|5B, small|1B]", titles(start()).toString());
	}

	@Test
	public void aTapOnAFileViewsItAndBackAtHomeAsksToFinish() throws Exception {
		File f = TestHelper.write(home, "note.txt", "text");
		FileManager fm = start();
		click(fm, "note.txt");
		// The tap starts a view intent, whose MIME type and file path are checked, rather than
		// opening the file inside the app.
		Intent view = shadowOf(fm).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(f.getPath(), view.getData().getPath());

		fm.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(fm.getString(R.string.finish), shadowOf(dialog).getMessage().toString());
		assertFalse(fm.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button click is handled through the main looper, so the looper is idled before the
		// finishing state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fm.isFinishing());
	}

	@Test
	public void theViewSwitchShowsGridRows() throws Exception {
		TestHelper.write(home, "a.txt", "1");
		FileManager fm = start();
		// Menu.FIRST switches from the list to the grid, which gets a FileListAdapter inflating
		// grid_item rows.
		fm.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
		GridView grid = (GridView) fm.findViewById(R.id.grid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, list(fm).getVisibility());
		FileListAdapter adapter = (FileListAdapter) grid.getAdapter();
		assertEquals(R.layout.grid_item, adapter.getLayoutId());
		assertEquals("a.txt", ((TextView) adapter.getView(0, null, grid).findViewById(R.id.f_title)).getText());
	}

	@Test
	public void anImageRowsIconArrivesThroughTheCallback() throws Exception {
		// A 7 by 5 pixel PNG gives the icon a width that no other icon in these tests has.
		Bitmap bitmap = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(new File(home, "pic.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		FileManager fm = start();
		final ListView list = list(fm);
		// Lays out the list's children so row 0 is a real child view whose icon can be watched.
		shadowOf(list).populateItems();
		final ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.f_icon);
		// The icon is set later rather than while the row is built, so the test keeps idling the
		// looper until the decoded 7 pixel bitmap appears.
		TestHelper.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 7);

		// The image row scrolls away before its icon arrives; its view, now a folder's row, keeps
		// the folder icon. The list is laid out here alone, so the window doesn't lay it out again.
		for (int i = 10; i < 40; i++) {
			new File(home, "z" + i).mkdir();
		}
		((ViewGroup) list.getParent()).removeView(list);
		// Reloads the listing with the 30 new folders while the detached list keeps the views it
		// already built.
		fm.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		list.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 200);
		// Scrolling 199 pixels inside the 200 pixel high list moves row 0 off screen, so its view
		// can be reused for another row.
		list.scrollListBy(199);
		assertEquals(1, list.getFirstVisiblePosition());
		// A new view for row 0 still gets the image, so the load has finished before the recycled
		// views are checked.
		TestHelper.waitFor(() -> ((BitmapDrawable) ((ImageView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.f_icon)).getDrawable()).getBitmap().getWidth() == 7);
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView folder = (ImageView) list.getChildAt(i).findViewById(R.id.f_icon);
			// Every visible row is a folder and must keep the folder icon's 32 pixel wide bitmap,
			// not the late 7 pixel image.
			assertEquals(32, ((BitmapDrawable) folder.getDrawable()).getBitmap().getWidth());
		}
	}
}
