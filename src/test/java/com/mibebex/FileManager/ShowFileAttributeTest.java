/*
 * Opens the attributes screen on a folder named by the "filePosition" extra and checks the counts,
 * size, name, type and permissions it shows.
 */
package com.mibebex.FileManager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowFileAttributeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String text(ShowFileAttribute activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsAFoldersCountsSizeAndPermissions() throws Exception {
		// The folder holds a.txt and sub/b.txt with 3 and 4 bytes: two files, one subfolder and 7
		// bytes in all.
		File dir = tmp.newFolder("dir");
		TestHelper.write(dir, "a.txt", "123");
		TestHelper.write(dir, "sub/b.txt", "4567");
		Files.setPosixFilePermissions(dir.toPath(), PosixFilePermissions.fromString("rwxr-x---"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowFileAttribute.class)
				.putExtra("filePosition", dir.getPath());
		final ShowFileAttribute activity = Robolectric.buildActivity(ShowFileAttribute.class, intent).setup().get();
		// The counts appear later, so the test waits for the count text before checking the size,
		// which must then cover both files.
		TestHelper.waitFor(() -> text(activity, R.id.contains).equals("2 files, 1 folders"));
		assertEquals("7 B ( 7 bytes )", text(activity, R.id.size));
		assertEquals("dir", text(activity, R.id.file_name));
		assertEquals("folders", text(activity, R.id.type));
		// The mode set above is shown as its rwx string.
		assertEquals("rwxr-x---", text(activity, R.id.file_permission));
		assertEquals("Yes", text(activity, R.id.is_read));
		assertEquals("Yes", text(activity, R.id.is_write));
	}
}
