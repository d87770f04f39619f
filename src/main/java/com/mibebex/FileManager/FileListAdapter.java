/*
 * Binds parallel name, path and size lists to rows of a list or grid, inflating list_items or
 * grid_item and caching child views in a ViewHolder. Each row shows the modification time, either
 * a folder's entry count from FileManager.getFileNum or the file's size string, and an icon.
 * Image, apk and video icons come from AsyncImageLoader, whose callback finds the target ImageView
 * by its path tag. Checkbox state lives in the FileManager's selection list, which the checkbox
 * listener edits and getView reads back.
 */
package com.mibebex.FileManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
	private static final String TAG = "SDFileBrowser.FileListAdapter";

	private ArrayList<String> mItems;
	private ArrayList<String> mPaths;
	private ArrayList<String> mSizes;
	/**
	 * Filled by selectAllFile and emptied by both select methods, alongside the activity's
	 * selection list.
	 */
	private ArrayList<String> mSelectPaths = new ArrayList<String> (); 
	private LayoutInflater mInflater;
	private FileManager mContext;
	private boolean mIsListView;
	private boolean mNeedHideCheckBox;
	private AbsListView mListView;
	private AsyncImageLoader mAsyncImageLoader;
	private Bitmap mIcon_folder;
	private Bitmap mIcon_file;
	private Bitmap mIcon_image;
	private Bitmap mIcon_video;
	private Bitmap mIcon_audio;
	private Bitmap mIcon_apk;
	private Bitmap mIcon_sd;
	private boolean showHideFile;
	
	private SharedPreferences settings;
	
	public FileListAdapter(Context context, ArrayList<String> items,
			ArrayList<String> paths, ArrayList<String> sizes, boolean isListView, AbsListView listview) {
		// The cast throws ClassCastException unless the context is a FileManager.
		mContext = (FileManager) context;
		mInflater = LayoutInflater.from(context);
		mItems = items;
		mPaths = paths;
		mSizes = sizes;
		mIsListView = isListView;
		// Searched by tag when an asynchronously loaded icon arrives.
		mListView = listview;

		mAsyncImageLoader = new AsyncImageLoader(mContext.getResources());
		
	}
	
	
	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getLayoutId() {
		return mIsListView ? R.layout.list_items : R.layout.grid_item;
	}

	public int getIconId() {
		return R.id.f_icon;
	}
	
	/**
	 * Replaces the activity's selection with every path in this adapter rather than adding to it.
	 * It does not notify the view, so checkboxes change only when rows are next bound.
	 */
	public void selectAllFile() {
		ArrayList<File> selectFiles = mContext.getSelectFiles();
		mSelectPaths.clear();
		selectFiles.clear();
		for (String path : mPaths) {
			File temp = new File(path);
			selectFiles.add(temp);
			mSelectPaths.add(path);
		}
	}
	
	public void cancelSelectAllFile() {
		ArrayList<File> selectFiles = mContext.getSelectFiles();
		mSelectPaths.clear();
		selectFiles.clear();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in its tag, so the findViewById calls run once per
		// inflated row.
		if (convertView == null) {
			if (mIsListView) {
				convertView = mInflater.inflate(R.layout.list_items, null);				
			} else {
				convertView = mInflater.inflate(R.layout.grid_item, null);
			}
			holder = new ViewHolder();
			holder.f_title = (TextView) convertView.findViewById(R.id.f_title);
			holder.f_text = (TextView) convertView.findViewById(R.id.f_text);
			holder.f_coute = (TextView) convertView.findViewById(R.id.f_coute);
			holder.modified_time = (TextView) convertView
					.findViewById(R.id.modified_time);
			holder.f_icon = (ImageView) convertView.findViewById(R.id.f_icon);
			holder.f_cbox = (CheckBox) convertView.findViewById(R.id.f_cbox);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		final String filepath = mPaths.get(position);
		final File f = new File(filepath);
		final String title = mItems.get(position);
		// lastModified returns 0 for a missing file, so such a row shows the epoch in the device's
		// time zone.
		long time = f.lastModified();
		Date date = new Date(time);
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		holder.modified_time.setText(sdFormat.format(date));

		if (f.isDirectory()) {
			try {
				int coute = mContext.getFileNum(f);
				holder.f_text.setText("");
				// Example: a folder titled DCIM with 3 entries shows "DCIM  (3)"; if counting
				// throws, it shows "(0)".
				holder.f_title.setText(title+"  "+"("+String.valueOf(coute)+")");

			} catch (Exception e) {
				holder.f_title.setText(title+"  "+"("+0+")");
			}

			// Retagged too, so an image still loading for this recycled view doesn't land on a folder.
			holder.f_icon.setTag(filepath);
			holder.f_icon.setImageResource(R.drawable.folder);
			
		} else {
			try {
				holder.f_title.setText(title);
				holder.f_coute.setText("");
				holder.f_text.setText(mSizes.get(position));
				// An empty size string, or an exception such as mSizes being shorter than mPaths,
				// shows "0B".
				if("".equals(mSizes.get(position)))
					holder.f_text.setText("0B");

			} catch (Exception e) {
				holder.f_text.setText("0B");
			}

			final int defaultResourceId = MyUtil.getDefaultIconBitmap(filepath);

			// Only these three icon types get a loaded bitmap; every other file keeps its static
			// icon.
			if (R.drawable.fileicon_img == defaultResourceId
					|| R.drawable.fileicon_apk == defaultResourceId
					|| R.drawable.fileicon_video == defaultResourceId) {

				// The tag must be set before loading, so the callback finds this view by path. If
				// the row has since been rebound to another path, the lookup fails and the old
				// bitmap is dropped.
				holder.f_icon.setTag(filepath);
				// load image and set iamge
				Bitmap image = mAsyncImageLoader.loadIconBitmap(
						defaultResourceId, filepath,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap imageBitmap, String path) {
								ImageView iv = (ImageView) mListView.findViewWithTag(path);
								if (iv != null) {
									iv.setImageBitmap(imageBitmap);
								}
							}
						});
				// Null means no bitmap is ready yet, so the default icon shows until the callback
				// replaces it.
				if (image == null) {
					holder.f_icon.setImageResource(defaultResourceId);
				} else {
					holder.f_icon.setImageBitmap(image);
				}
			} else {
				holder.f_icon.setTag(filepath);
				holder.f_icon.setImageResource(defaultResourceId);
			}

		}
		

		// The listener is replaced before setChecked below, so the change that call fires acts on
		// this row's file rather than on the file the recycled view showed before.
		holder.f_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.d(TAG, " isChecked =  " + isChecked);
				ArrayList<File> selectFiles = mContext.getSelectFiles();
				// contains and remove rely on File.equals, which compares pathnames, so a new File
				// for the same path matches.
				if ( isChecked && !selectFiles.contains(f)) {
					selectFiles.add(f);
				}else if(!isChecked && selectFiles.contains(f)){
					selectFiles.remove(f);
				}
				mContext.UpdateAllActionView();
			}
		});
		
		if (mContext.getSelectFiles().contains(f)) {
			Log.d(TAG, " set checked at position " +  position + mPaths.get(position));
			holder.f_cbox.setChecked(true);
		}else{
			holder.f_cbox.setChecked(false);
		}
		
		// The checkbox is hidden whenever a paste is pending.
		if (mContext.getPasteState() != FileManager.PASTE_NONE || mNeedHideCheckBox) {
			holder.f_cbox.setVisibility(View.GONE);
		}else {
			holder.f_cbox.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public class ViewHolder{
		TextView f_title;
		TextView modified_time;
		TextView f_text;
		TextView f_coute;
		ImageView f_icon;
		CheckBox f_cbox;
	}
}
