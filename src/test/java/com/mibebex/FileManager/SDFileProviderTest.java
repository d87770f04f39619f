/*
 * Reads files through the app's content provider by URI, where the path after the authority is the
 * file's absolute path. readBack() queries the display name and size, checks them, and returns the
 * bytes as UTF-8 text. The test sets both allowed roots, the home folder in "data" and
 * CategoryBrowse.defaultDir, then checks what is served and what is refused.
 */
package com.mibebex.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDFileProviderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Reads a shared file's name, size and bytes back through the provider. */
	static String readBack(Uri uri, String name, long size) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Only the display name and size columns are asked for, in that order, so they are read
		// back by index 0 and 1.
		Cursor cursor = resolver.query(uri, new String[] {"_display_name", "_size"}, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(name, cursor.getString(0));
		assertEquals(size, cursor.getLong(1));
		InputStream in = resolver.openInputStream(uri);
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	@Test
	public void answersNameAndSizeAndOpensOnlyFilesInTheHomeOrCategoriesFolder() throws Exception {
		File home = tmp.newFolder("home");
		File card = tmp.newFolder("card");
		// The categories root is a static field set directly, while home comes from the settings.
		CategoryBrowse.defaultDir = card.getPath();
		TestHelper.setData("defaultDir", home.getPath());
		File f = TestHelper.write(home, "my notes.txt", "shared text");
		Uri uri = Uri.parse("content://com.mibebex.FileManager.SDFileProvider" + f.getPath());
		// The name keeps its space, and the size is the 11 bytes of "shared text".
		assertEquals("shared text", readBack(uri, "my notes.txt", 11));

		// A file outside the home folder and the categories' folder is not handed out, named directly
		// or through "..".
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		File outside = TestHelper.write(tmp.getRoot(), "private.txt", "secret");
		Uri outsideUri = Uri.parse("content://com.mibebex.FileManager.SDFileProvider" + outside.getPath());
		// Both ".." paths start inside an allowed root but resolve to the temporary root, so they
		// are refused only if the check applies to the resolved path.
		for (Uri refused : new Uri[] {outsideUri,
				Uri.parse("content://com.mibebex.FileManager.SDFileProvider" + home.getPath() + "/../private.txt"),
				Uri.parse("content://com.mibebex.FileManager.SDFileProvider" + card.getPath() + "/../private.txt")}) {
			try {
				resolver.openInputStream(refused).close();
				fail(refused.toString());
			} catch (FileNotFoundException | SecurityException expected) {
			}
		}

		// A home of "/" shares any file.
		TestHelper.setData("defaultDir", "/");
		// With home set to "/", every absolute path lies inside home, so the same file is served;
		// 6 is the byte length of its text.
		assertEquals("secret", readBack(outsideUri, "private.txt", 6));
	}
}
