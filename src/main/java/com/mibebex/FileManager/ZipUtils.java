/*
 * Packs a file or a directory tree into a zip archive and unpacks an archive into a folder, using
 * the Apache Ant zip classes. The public zip opens the output stream, picks an entry prefix and
 * hands off to the recursive zip, which writes a directory entry through zipDir before descending
 * into each subfolder and copies file bytes through zipFile. unzip walks the archive's entries and
 * resolves each name through entryFile, which throws for paths landing outside the target folder.
 * It builds parent folders with createDirectory and copies the bytes out. Both public methods
 * print the stack trace and return false on failure.
 */
package com.mibebex.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * 使用ant.jar里的org.apache.tools.zip实现zip解压与压缩
 */
public class ZipUtils {
	public static final String TAG = "SDFileBrowser.ZipUtils";
	/**
	 * 压缩文件和文件夹
	 * 
	 * @param srcFileName
	 *            要压缩的文件或文件夹
	 * @param destFileName
	 *            压缩完成的zip文件
	 * @return 压缩成功返回true
	 */
	public static boolean zip(String srcFileName, String destFileName) {
		ZipOutputStream outZip = null;
		try {
			File file = new File(srcFileName);
			// 文件夹压缩时以文件夹名作为条目前缀
			String baseDir;
			// Example: zipping "/sdcard/docs" holding a.txt gives prefix "docs/" and entry
			// "docs/a.txt", while zipping "/sdcard/a.txt" gives entry "a.txt".
			if (file.isFile()) {
				baseDir = "";
			} else {
				baseDir = file.getName() + "/";
			}
			// 创建Zip包
			outZip = new ZipOutputStream(new FileOutputStream(destFileName));
			// 压缩
			zip(outZip, baseDir, srcFileName);
			// A failure while closing the stream in finally is only printed and does not change
			// this result.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (outZip != null) {
				try {
					outZip.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 压缩文件或文件夹
	 * 
	 * @param outZip
	 * @param baseDir
	 * @param srcFilepath
	 */
	private static void zip(ZipOutputStream outZip, String baseDir,
			String srcFilepath) throws IOException {
		File file = new File(srcFilepath);
		// For a directory only its children are added; its own name is already part of baseDir
		// from the caller.
		if (file.isDirectory()) {
			File[] listFiles = file.listFiles();
			int size = listFiles.length;
			for (int i = 0; i < size; i++) {
				File childFile = listFiles[i];
				if (childFile.isDirectory()) {// 如果是文件夹则递归调用
					// The folder entry is written before its contents, and the prefix grows one
					// level, e.g. "docs/" becomes "docs/sub/".
					zipDir(outZip, baseDir, childFile);
					String srcDir = baseDir + childFile.getName() + "/";
					zip(outZip, srcDir, childFile.getPath());
				} else {// 直接压缩文件
					zipFile(outZip, baseDir, childFile);
				}
			}
		} else {
			zipFile(outZip, baseDir, file);
		}
	}

	/**
	 * 压缩文件
	 * 
	 * @param outZip
	 * @param baseDir
	 * @param readFile
	 */
	private static void zipFile(ZipOutputStream outZip, String baseDir,
			File readFile) throws IOException {
		// The entry name is the prefix plus the bare file name, so the source's absolute path
		// never enters the archive.
		ZipEntry entryZip = new ZipEntry(baseDir + readFile.getName());

		InputStream inputStream=null;
		try {
			outZip.putNextEntry(entryZip);

			int read;
			byte[] buffer = new byte[1024];
			inputStream = new FileInputStream(readFile);

			// read returns -1 at end of stream, which ends the loop; a zero-length read writes
			// nothing.
			while ((read = inputStream.read(buffer, 0, buffer.length)) >= 0) {
				outZip.write(buffer, 0, read);
			}
			outZip.closeEntry();

		} catch (IOException e) {
			// Handed on, so that zip reports the failure instead of keeping a short entry.
			e.printStackTrace();
			throw e;
		}finally{
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 压缩文件夹
	 * 
	 * @param zos
	 * @param baseDir
	 * @param file
	 */
	private static void zipDir(ZipOutputStream zos, String baseDir,
			File file) {
		try {

			// The trailing "/" marks a directory entry, so empty folders are kept; errors here are
			// printed and zipping goes on.
			ZipEntry entryTemp = new ZipEntry(baseDir + file.getName() + "/");
			zos.putNextEntry(entryTemp);
			zos.closeEntry();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解压zip文件
	 * 
	 * @param zipFileName
	 *            要解压的zip文件名
	 * @param targetFolder
	 *            要解压缩路径
	 * @return 解压成功返回true
	 */

	static public boolean unzip(String zipFileName, String targetFolder) {
		ZipFile zipFile=null;
		InputStream inputStream=null;
		FileOutputStream out = null;
		File fileName;
		try {
			zipFile = new ZipFile(zipFileName);
			Enumeration<?> enumeration = zipFile.getEntries();
			ZipEntry zipEntry = null;
			// The target folder is created first so that entries at the archive root have a
			// parent.
			createDirectory(targetFolder, "");
			while (enumeration.hasMoreElements()) {
				zipEntry = (ZipEntry) enumeration.nextElement();

				if (zipEntry.isDirectory()) {
					String name = zipEntry.getName();
					// Drops the trailing "/", e.g. "docs/sub/" becomes "docs/sub"; mkdir makes
					// only the last level.
					name = name.substring(0, name.length() - 1);
					File f = entryFile(targetFolder, name);
					f.mkdir();
					System.out.println(f.getName());
				} else {
					String fileNameString = zipEntry.getName();
					fileName = entryFile(targetFolder, fileNameString);

					// Parents are made level by level, e.g. "docs/sub/a.txt" creates "docs" and
					// then "docs/sub" under the target.
					if (fileNameString.indexOf("/") != -1) {
						createDirectory(targetFolder, fileNameString
								.substring(0, fileNameString
										.lastIndexOf("/")));
					}

					fileName.createNewFile();
					inputStream = zipFile
							.getInputStream(zipEntry);
					out = new FileOutputStream(fileName);
					byte[] by = new byte[1024];
					int c=0;
					while ((c = inputStream.read(by)) != -1) {
						out.write(by, 0, c);
					}
					out.close();
					inputStream.close();
					System.out.println(fileName.getName());
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			try {
				if (out != null) {
					out.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回解压条目在目标目录下对应的文件，条目路径超出目标目录时抛出异常.
	 * 
	 * @param targetFolder
	 *            解压目标目录
	 * @param name
	 *            条目名称
	 */
	private static File entryFile(String targetFolder, String name)
			throws IOException {
		// Both paths are made canonical so that ".." segments are resolved before the comparison.
		String basePath = new File(targetFolder + File.separator)
				.getCanonicalPath();
		File f = new File(targetFolder + File.separator + name);
		String path = f.getCanonicalPath();
		// The separator is appended so that a sibling such as "/out2" fails the prefix test for
		// "/out"; entry "../x" under "/out" resolves to "/x" and throws.
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		if (!path.equals(basePath) && !path.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: "
					+ name);
		}
		return f;
	}

	/**
	 * 在根目录下逐级创建子目录，子目录为空时只创建根目录.
	 * 
	 * @param directory
	 *            指定根目录
	 * @param subDirectory
	 *            以"/"分隔的相对路径
	 */
	private static void createDirectory(String directory, String subDirectory) {
		String dir[];
		File file = new File(directory);
		if (subDirectory == "" && !file.exists())
			file.mkdir();
		else if (subDirectory != "") {
			// Each segment is appended to directory in turn, so every mkdir has its parent in
			// place.
			dir = subDirectory.split("/");

			for (int i = 0; i < dir.length; i++) {
				file = new File(directory + File.separator + dir[i]);
				if (!file.exists()) {
					file.mkdir();
				}

				directory = directory + File.separator + dir[i];

			}
		}
	}
}
