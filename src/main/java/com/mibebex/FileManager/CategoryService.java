/*
 * Scans the directory tree under defaultDir and sorts each file whose name does not start with "."
 * into one of six categories, keyed on the category string MyUtil.getMIMEType returns. Each
 * category keeps a count, a byte total and three parallel lists of names, paths and formatted
 * sizes. A start command runs clearCategoryData and then getCategorySizeAndNum on a new thread,
 * holding the service's monitor for the whole scan. getCategorySizeAndNum walks the tree
 * breadth-first and passes each file to categoryType, which appends it to the matching category.
 * Results are read through public fields or the getters and setters.
 */
package com.mibebex.FileManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class CategoryService extends Service {
	
	private static final String TAG = "CategoryService";
	
	/**
	 * Per-category file counts, raised by one for each file categoryType matches and reset to zero
	 * by clearCategoryData.
	 */
	public int mNumMusic;
	public int mNumPic;
	public int mNumVideo;
	public int mNumText;
	public int mNumApk;
	public int mNumZip;	
		
	/**
	 * Per-category sums of File.length() in bytes; long, so totals above about 2 GB do not
	 * overflow as an int would.
	 */
	public long mSizeMusic;
	public long mSizePic;
	public long mSizeVideo;
	public long mSizeText;
	public long mSizeApk;
	public long mSizeZip;	
	
	/**
	 * Parallel lists: index k of the Items, Paths and Sizes lists of one category describe the
	 * same file, and after a scan each list's size equals that category's count. The other five
	 * categories below follow the same pattern.
	 */
	public ArrayList<String> mItemsMusic = new ArrayList<String>();
	public ArrayList<String> mPathsMusic = new ArrayList<String>();
	public ArrayList<String> mSizesMusic = new ArrayList<String>();
		
	public ArrayList<String> mItemsPic = new ArrayList<String>();
	public ArrayList<String> mPathsPic = new ArrayList<String>();
	public ArrayList<String> mSizesPic = new ArrayList<String>();
		
	public ArrayList<String> mItemsVideo = new ArrayList<String>();
	public ArrayList<String> mPathsVideo = new ArrayList<String>();
	public ArrayList<String> mSizesVideo = new ArrayList<String>();
	
	public ArrayList<String> mItemsText = new ArrayList<String>();
	public ArrayList<String> mPathsText = new ArrayList<String>();
	public ArrayList<String> mSizesText = new ArrayList<String>();
	
	public ArrayList<String> mItemsApk = new ArrayList<String>();
	public ArrayList<String> mPathsApk = new ArrayList<String>();
	public ArrayList<String> mSizesApk = new ArrayList<String>();
	
	public ArrayList<String> mItemsZip = new ArrayList<String>();
	public ArrayList<String> mPathsZip = new ArrayList<String>();
	public ArrayList<String> mSizesZip = new ArrayList<String>();
		
	/**
	 * Root of every scan; protected, so a subclass can point the scan elsewhere.
	 */
	protected String defaultDir = "/mnt/sdcard/";
		
	@Override
	public IBinder onBind(Intent intent) {	
		// Returning null means clients cannot bind; the service only runs through start commands.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Service callbacks run on the main thread, so the scan runs on a new thread instead.
		// Every start command launches another scan. Scans run one at a time, and each starts
		// from zero, so a second start recounts instead of adding onto the first.
		new Thread(new Runnable() {
			public void run() {
				synchronized (CategoryService.this) {
					clearCategoryData();
					getCategorySizeAndNum(defaultDir);
				}
			}
		}).start();
		
		return super.onStartCommand(intent, flags, startId);
	}
		
	/**
	 * Lists are cleared in place rather than replaced, so any list reference handed out earlier
	 * through a getter sees itself emptied when a new scan begins.
	 */
	private void clearCategoryData() {
		mNumMusic = 0; mNumPic = 0; mNumVideo = 0; mNumText = 0; mNumApk = 0; mNumZip = 0;
		mSizeMusic = 0; mSizePic = 0; mSizeVideo = 0; mSizeText = 0; mSizeApk = 0; mSizeZip = 0;
		for (ArrayList<String> list : Arrays.asList(mItemsMusic, mPathsMusic, mSizesMusic,
				mItemsPic, mPathsPic, mSizesPic, mItemsVideo, mPathsVideo, mSizesVideo,
				mItemsText, mPathsText, mSizesText, mItemsApk, mPathsApk, mSizesApk,
				mItemsZip, mPathsZip, mSizesZip)) {
			list.clear();
		}
	}

	/**
	 * A hidden root directory fails the check below and is classified as if it were a single file.
	 */
	private void getCategorySizeAndNum(String filePath) {
		File f = new File(filePath);
		String mimeType;
		int i = 0;

		try {
			// Entries whose names start with "." are skipped, and a skipped directory is never
			// queued, so nothing beneath it is counted.
			if (f.isDirectory() && !f.getName().startsWith(".")) {
				// FIFO queue of directories still to list; removeFirst makes the walk
				// breadth-first. Example: for a root holding a.mp3 and Music/, a.mp3 is classified
				// in the first loop, Music is queued, and Music's children are handled in the
				// second loop.
				LinkedList<File> list = new LinkedList<File>();
				File[] files = f.listFiles();
							
				// listFiles returns null when a directory cannot be read, so the null check stops
				// the loop instead of throwing.
				while (files != null && i < files.length) {
					if (!files[i].getName().startsWith(".")) {
						if (files[i].isDirectory()) {
							list.add(files[i]);
						} else {

							mimeType = MyUtil.getMIMEType(files[i], false);
							categoryType(mimeType, files[i]);
						}
					}
					i++;
				}

				while (!list.isEmpty()) {
					File tmp = list.removeFirst();
					// Entries were directories when queued but are rechecked, since the filesystem
					// can change meanwhile; a non-directory is classified as a file instead.
					if (tmp.isDirectory()) {
						files = tmp.listFiles();
						// An unreadable subdirectory is skipped and the walk goes on with the rest
						// of the queue.
						if (files == null) {
							continue;
						}
						i = 0;
						while (files != null && i < files.length) {
							if (!files[i].getName().startsWith(".")) {
								if (files[i].isDirectory()) {
									list.add(files[i]);									
								} else {
									mimeType = MyUtil.getMIMEType(files[i], false);
									categoryType(mimeType, files[i]);
								}
							}
							i++;
						}
					} else {
						mimeType = MyUtil.getMIMEType(tmp, false);
						categoryType(mimeType, tmp);
					}

				}

			} else {
					mimeType = MyUtil.getMIMEType(f, false);
					categoryType(mimeType, f);
				
			}
		} catch (Exception e) {
			// Any exception ends the whole scan, and the counts and lists keep whatever was
			// gathered before it, since they were cleared just beforehand.
			Log.d(TAG, "getCategorySizeAndNum exception, reason = " + MyUtil.logDetailException(e));			
		}
	}	
	
	/**
	 * Exact string matches only; any other type string adds nothing. A null type would throw here
	 * and end the scan through the catch in getCategorySizeAndNum.
	 */
	private void categoryType(String type, File f){
		// The display size is formatted before matching, even for files that fall into no
		// category.
		String size = MyUtil.fileSizeMsg(f.length());		
		if (type.equals("audio")) {
			mNumMusic++;
			mSizeMusic += f.length();
			mItemsMusic.add(f.getName());
			mPathsMusic.add(f.getPath());
			mSizesMusic.add(size);
		} else if (type.equals("image")) {
			mNumPic++;
			mSizePic += f.length();
			mItemsPic.add(f.getName());
			mPathsPic.add(f.getPath());
			mSizesPic.add(size);
		} else if (type.equals("video")) {
			mNumVideo++;
			mSizeVideo += f.length();
			mItemsVideo.add(f.getName());
			mPathsVideo.add(f.getPath());
			mSizesVideo.add(size);
		} else if (type.equals("text")) {
			mNumText++;
			mSizeText += f.length();
			mItemsText.add(f.getName());
			mPathsText.add(f.getPath());
			mSizesText.add(size);
		} else if (type.equals("apk")) {
			mNumApk++;
			mSizeApk += f.length();
			mItemsApk.add(f.getName());
			mPathsApk.add(f.getPath());
			mSizesApk.add(size);
		} else if (type.equals("zip")) {
			mNumZip++;
			mSizeZip += f.length();
			mItemsZip.add(f.getName());
			mPathsZip.add(f.getPath());
			mSizesZip.add(size);
		}
	}
	
	/**
	 * Getters return the live lists, not copies, so callers see later scans change them. A setter
	 * swaps in the caller's list, which the next scan then clears and fills.
	 */
	public ArrayList<String> getmItemsMusic() {
		return mItemsMusic;
	}
	public void setmItemsMusic(ArrayList<String> mItemsMusic) {
		this.mItemsMusic = mItemsMusic;
	}
	public ArrayList<String> getmPathsMusic() {
		return mPathsMusic;
	}
	public void setmPathsMusic(ArrayList<String> mPathsMusic) {
		this.mPathsMusic = mPathsMusic;
	}
	public ArrayList<String> getmSizesMusic() {
		return mSizesMusic;
	}
	public void setmSizesMusic(ArrayList<String> mSizesMusic) {
		this.mSizesMusic = mSizesMusic;
	}
	public ArrayList<String> getmItemsPic() {
		return mItemsPic;
	}
	public void setmItemsPic(ArrayList<String> mItemsPic) {
		this.mItemsPic = mItemsPic;
	}
	public ArrayList<String> getmPathsPic() {
		return mPathsPic;
	}
	public void setmPathsPic(ArrayList<String> mPathsPic) {
		this.mPathsPic = mPathsPic;
	}
	public ArrayList<String> getmSizesPic() {
		return mSizesPic;
	}
	public void setmSizesPic(ArrayList<String> mSizesPic) {
		this.mSizesPic = mSizesPic;
	}
	public ArrayList<String> getmItemsVideo() {
		return mItemsVideo;
	}
	public void setmItemsVideo(ArrayList<String> mItemsVideo) {
		this.mItemsVideo = mItemsVideo;
	}
	public ArrayList<String> getmPathsVideo() {
		return mPathsVideo;
	}
	public void setmPathsVideo(ArrayList<String> mPathsVideo) {
		this.mPathsVideo = mPathsVideo;
	}
	public ArrayList<String> getmSizesVideo() {
		return mSizesVideo;
	}
	public void setmSizesVideo(ArrayList<String> mSizesVideo) {
		this.mSizesVideo = mSizesVideo;
	}
	public ArrayList<String> getmItemsText() {
		return mItemsText;
	}
	public void setmItemsText(ArrayList<String> mItemsText) {
		this.mItemsText = mItemsText;
	}
	public ArrayList<String> getmPathsText() {
		return mPathsText;
	}
	public void setmPathsText(ArrayList<String> mPathsText) {
		this.mPathsText = mPathsText;
	}
	public ArrayList<String> getmSizesText() {
		return mSizesText;
	}
	public void setmSizesText(ArrayList<String> mSizesText) {
		this.mSizesText = mSizesText;
	}
	public ArrayList<String> getmItemsApk() {
		return mItemsApk;
	}
	public void setmItemsApk(ArrayList<String> mItemsApk) {
		this.mItemsApk = mItemsApk;
	}
	public ArrayList<String> getmPathsApk() {
		return mPathsApk;
	}
	public void setmPathsApk(ArrayList<String> mPathsApk) {
		this.mPathsApk = mPathsApk;
	}
	public ArrayList<String> getmSizesApk() {
		return mSizesApk;
	}
	public void setmSizesApk(ArrayList<String> mSizesApk) {
		this.mSizesApk = mSizesApk;
	}
	public ArrayList<String> getmItemsZip() {
		return mItemsZip;
	}
	public void setmItemsZip(ArrayList<String> mItemsZip) {
		this.mItemsZip = mItemsZip;
	}
	public ArrayList<String> getmPathsZip() {
		return mPathsZip;
	}
	public void setmPathsZip(ArrayList<String> mPathsZip) {
		this.mPathsZip = mPathsZip;
	}
	public ArrayList<String> getmSizesZip() {
		return mSizesZip;
	}
	public void setmSizesZip(ArrayList<String> mSizesZip) {
		this.mSizesZip = mSizesZip;
	}
	/**
	 * Counts read here are only complete once a scan has finished.
	 */
	public int getmNumMusic() {
		return mNumMusic;
	}
	public void setmNumMusic(int mNumMusic) {
		this.mNumMusic = mNumMusic;
	}
	public int getmNumPic() {
		return mNumPic;
	}
	public void setmNumPic(int mNumPic) {
		this.mNumPic = mNumPic;
	}
	public int getmNumVideo() {
		return mNumVideo;
	}
	public void setmNumVideo(int mNumVideo) {
		this.mNumVideo = mNumVideo;
	}
	public int getmNumText() {
		return mNumText;
	}
	public void setmNumText(int mNumText) {
		this.mNumText = mNumText;
	}
	public int getmNumApk() {
		return mNumApk;
	}
	public void setmNumApk(int mNumApk) {
		this.mNumApk = mNumApk;
	}
	public int getmNumZip() {
		return mNumZip;
	}
	public void setmNumZip(int mNumZip) {
		this.mNumZip = mNumZip;
	}
	/**
	 * Byte totals, not formatted strings.
	 */
	public long getmSizeMusic() {
		return mSizeMusic;
	}
	public void setmSizeMusic(long mSizeMusic) {
		this.mSizeMusic = mSizeMusic;
	}
	public long getmSizePic() {
		return mSizePic;
	}
	public void setmSizePic(long mSizePic) {
		this.mSizePic = mSizePic;
	}
	public long getmSizeVideo() {
		return mSizeVideo;
	}
	public void setmSizeVideo(long mSizeVideo) {
		this.mSizeVideo = mSizeVideo;
	}
	public long getmSizeText() {
		return mSizeText;
	}
	public void setmSizeText(long mSizeText) {
		this.mSizeText = mSizeText;
	}
	public long getmSizeApk() {
		return mSizeApk;
	}
	public void setmSizeApk(long mSizeApk) {
		this.mSizeApk = mSizeApk;
	}
	public long getmSizeZip() {
		return mSizeZip;
	}
	public void setmSizeZip(long mSizeZip) {
		this.mSizeZip = mSizeZip;
	}
}
