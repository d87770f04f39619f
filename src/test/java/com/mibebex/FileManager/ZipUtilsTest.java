/*
 * Checks ZipUtils on real files in a temporary folder. A folder zipped and unzipped comes back
 * with the same tree, and unzipping leaves no descriptor open. An unreadable file makes zip return
 * false. An entry whose name climbs out with ".." makes unzip return false and writes nothing
 * outside the target.
 */
package com.mibebex.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void zipsAFolderAndUnzipsTheSameTree() throws Exception {
		File src = tmp.newFolder("docs");
		TestHelper.write(src, "a.txt", "alpha");
		TestHelper.write(src, "sub/b.txt", "beta");
		File zip = new File(tmp.getRoot(), "docs.zip");
		assertTrue(ZipUtils.zip(src.getPath(), zip.getPath()));
		File out = new File(tmp.getRoot(), "out");
		// The archive keeps the top folder's name, so the files land under out/docs.
		assertTrue(ZipUtils.unzip(zip.getPath(), out.getPath()));
		assertEquals("alpha", read(new File(out, "docs/a.txt")));
		assertEquals("beta", read(new File(out, "docs/sub/b.txt")));

		// Each entry's streams and the archive are closed: no descriptor is left open.
		int open = new File("/proc/self/fd").list().length;
		assertTrue(ZipUtils.unzip(zip.getPath(), new File(tmp.getRoot(), "again").getPath()));
		assertEquals(open, new File("/proc/self/fd").list().length);

		// A file that cannot be read fails the zip instead of leaving an empty entry.
		Files.createSymbolicLink(new File(src, "gone.txt").toPath(), new File(src, "missing").toPath());
		assertFalse(ZipUtils.zip(src.getPath(), zip.getPath()));
	}

	@Test
	public void refusesAnEntryOutsideTheTarget() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// An entry named "../escaped.txt" would resolve beside the target, not inside it.
		out.putNextEntry(new ZipEntry("../escaped.txt"));
		out.write("x".getBytes("UTF-8"));
		out.closeEntry();
		out.close();
		assertFalse(ZipUtils.unzip(zip.getPath(), new File(tmp.getRoot(), "target").getPath()));
		// Nothing is written outside the target, not even before the failure is reported.
		assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
	}
}
