package com.mibebex.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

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
	public void answersNameAndSizeAndOpensTheFile() throws Exception {
		File f = TestHelper.write(Environment.getExternalStorageDirectory(), "my notes.txt", "shared text");
		Uri uri = Uri.parse("content://com.mibebex.FileManager.SDFileProvider" + f.getPath());
		assertEquals("shared text", readBack(uri, "my notes.txt", 11));

		// A file outside the storage card is not handed out, named directly or through "..".
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		File outside = TestHelper.write(tmp.getRoot(), "private.txt", "secret");
		for (String path : new String[] {outside.getPath(),
				f.getParent() + "/" + f.getParentFile().toPath().relativize(outside.toPath())}) {
			try {
				resolver.openInputStream(Uri.parse("content://com.mibebex.FileManager.SDFileProvider" + path)).close();
				fail(path);
			} catch (FileNotFoundException | SecurityException expected) {
			}
		}
	}
}
