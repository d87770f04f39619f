/*
 * Exercises the menu that a long press on a list row opens. longPress() calls the list's
 * long-click listener with a freshly built row and then clicks an item of the dialog that appears:
 * index 0 for attributes, 1 for zip or unzip and 2 for permission. Each test builds the activity
 * with FileManagerTest's helpers over the temporary home.
 */
package com.mibebex.FileManager;

import static com.mibebex.FileManager.FileManagerTest.list;
import static com.mibebex.FileManager.FileManagerTest.row;
import static com.mibebex.FileManager.FileManagerTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The list that a long press on a row offers: attributes, zip or unzip, permission. */
@RunWith(RobolectricTestRunner.class)
public class LongPressTest extends TestHelper.WithHome {

	static void longPress(FileManager fm, String name, int item) {
		ListView list = list(fm);
		int position = row(fm, name);
		list.getOnItemLongClickListener().onItemLongClick(list,
				list.getAdapter().getView(position, null, list), position, position);
		// The menu is taken as the latest AlertDialog shown, so the item click must follow the
		// long click before any other dialog opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static boolean checked(AlertDialog dialog, int id) {
		return ((CheckBox) dialog.findViewById(id)).isChecked();
	}

	@Test
	public void attributesCarryThePath() throws Exception {
		File f = TestHelper.write(home, "a.txt", "1");
		FileManager fm = start();
		longPress(fm, "a.txt", 0);
		Intent intent = shadowOf(fm).getNextStartedActivity();
		assertEquals(ShowFileAttribute.class.getName(), intent.getComponent().getClassName());
		assertEquals(f.getPath(), intent.getStringExtra("filePosition"));
		// Besides the path, the intent carries a "bitmap" extra.
		assertTrue(intent.hasExtra("bitmap"));
	}

	@Test
	public void zipsAFolderAndUnzipsTheSameFiles() throws Exception {
		TestHelper.write(home, "pics/one.txt", "first");
		TestHelper.write(home, "pics/two.txt", "second");
		FileManager fm = start();
		longPress(fm, "pics", 1);
		assertTrue(new File(home, "pics.zip").isFile());
		// Moving the source away means the later unzip can neither find nor overwrite the original
		// files.
		new File(home, "pics").renameTo(new File(home, "orig"));
		longPress(fm, "pics.zip", 1);
		// Unzipping pics.zip creates a folder named pics that holds the archive's top folder,
		// hence pics/pics.
		assertEquals("first", ZipUtilsTest.read(new File(home, "pics/pics/one.txt")));
		assertEquals("second", ZipUtilsTest.read(new File(home, "pics/pics/two.txt")));
		// Exactly the two zipped files come back, with nothing extra.
		assertEquals(2, new File(home, "pics/pics").list().length);
	}

	@Test
	public void permissionDialogShowsAndChangesTheMode() throws Exception {
		File f = TestHelper.write(home, "run.sh", "echo");
		Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rw-r--r--"));
		FileManager fm = start();
		longPress(fm, "run.sh", 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		StringBuilder ticks = new StringBuilder();
		for (int id : new int[] {R.id.user_cbox1, R.id.user_cbox2, R.id.user_cbox3, R.id.group_cbox1,
				R.id.group_cbox2, R.id.group_cbox3, R.id.other_cbox1, R.id.other_cbox2, R.id.other_cbox3}) {
			ticks.append(checked(dialog, id) ? "1" : "0");
		}
		// The boxes are read as user, group and other, each as read, write and execute, so
		// rw-r--r-- shows as 110100100.
		assertEquals("110100100", ticks.toString());
		((CheckBox) dialog.findViewById(R.id.user_cbox3)).setChecked(true);
		FileActionsTest.confirm();
		// FileActionsTest.confirm() is called and the new mode appears later, so the test polls
		// until the file reads rwxr--r--, with the user execute bit added.
		TestHelper.waitFor(() -> "rwxr--r--".equals(
				PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()))));

		// An execute bit that is set shows ticked.
		longPress(fm, "run.sh", 2);
		assertTrue(checked(ShadowAlertDialog.getLatestAlertDialog(), R.id.user_cbox3));
	}
}
