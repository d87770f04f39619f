package com.mibebex.FileManager;

import java.util.ArrayList;

/**
 * Holds one listing's parallel name, path and size lists plus its path, stored by reference.
 */
public class FileItem {

	public ArrayList<String> mItems;
	public ArrayList<String> mPaths;
	public ArrayList<String> mSizes;
	public String mLastPath;

	public FileItem(ArrayList<String> item, ArrayList<String> path, ArrayList<String> size, String pth) {
		this.mItems = item;
		this.mPaths = path;
		this.mSizes = size;
		this.mLastPath = pth;
	}
}
