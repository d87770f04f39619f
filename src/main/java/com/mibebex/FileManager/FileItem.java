/*
 * Holds three parallel lists of names, paths and size strings plus one more path string, keeping
 * the caller's list references rather than copies.
 */
package com.mibebex.FileManager;

import java.util.ArrayList;

public class FileItem {

	public ArrayList<String> mItems;
	public ArrayList<String> mPaths;
	public ArrayList<String> mSizes;
	public String mLastPath;

	public FileItem(ArrayList<String> items, ArrayList<String> paths, ArrayList<String> sizes, String lastPath) {
		this.mItems = items;
		this.mPaths = paths;
		this.mSizes = sizes;
		this.mLastPath = lastPath;
	}
}
