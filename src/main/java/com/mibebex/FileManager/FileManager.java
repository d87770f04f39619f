/*
 * Shows one folder at a time, or the name, path and size lists that a category passed in its
 * intent, and lets the user check rows and copy, move, delete, rename, share, zip, unzip or chmod
 * them. Three parallel lists, mItems, mPaths and mSizes, hold one entry per row at the same index.
 * getFileDir rebuilds them from disk, and showFileList hands them to a fresh FileListAdapter in
 * list or grid form. Copy or cut moves the checked files from mSelectFiles into mPasteFiles, and
 * mPasteState names the pending paste. After any change on disk, refresh rebuilds the rows and
 * UpdateAllActionView enables only the buttons that the selection and paste state allow.
 */
package com.mibebex.FileManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Browses one folder at a time, or, opened from a category, the files it was given. Rows are
 * checked through FileListAdapter and acted on by the action buttons below the list.
 */
public class FileManager extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "FileManager";

	/**
	 * Menu item ids are offsets from Menu.FIRST, matched again in onOptionsItemSelected and
	 * onPrepareOptionsMenu; the tests reach refresh as Menu.FIRST + 1.
	 */
	private static final int MENU_VIEW = Menu.FIRST;
	private static final int MENU_REFRESH = Menu.FIRST + 1;
	private static final int MENU_SETTING = Menu.FIRST + 2;
	private static final int MENU_QUIT = Menu.FIRST + 3;

	/**
	 * mPasteState holds one of these: NONE means nothing waits to be pasted, COPY keeps the
	 * sources and CUT removes them once they are pasted.
	 */
	static final int PASTE_NONE = 0;
	private static final int PASTE_COPY = 1;
	private static final int PASTE_CUT = 2;

	/**
	 * This is the authority that share links point at; shareFile appends the file's absolute path
	 * to it as the URI path.
	 */
	private static final String PROVIDER_URI = "content://com.mibebex.FileManager.SDFileProvider";

	/**
	 * These are the action buttons below the list. onCreate makes this activity the click listener
	 * of each one, and onClick switches on the same ids.
	 */
	private static final int[] ACTION_IDS = { R.id.file_copy, R.id.file_cut, R.id.file_paste, R.id.file_del,
			R.id.file_rename, R.id.file_share, R.id.all_select, R.id.file_cancel };

	/**
	 * The nine chmod boxes, three each for user, group and other. Box i is set from character i of
	 * the permission string and gives digit i of the binary string built on OK.
	 */
	private static final int[] PERMISSION_IDS = { R.id.user_cbox1, R.id.user_cbox2, R.id.user_cbox3,
			R.id.group_cbox1, R.id.group_cbox2, R.id.group_cbox3,
			R.id.other_cbox1, R.id.other_cbox2, R.id.other_cbox3 };

	/**
	 * The row lists run in parallel: index i of all three describes the same row, so every add or
	 * remove must touch all three.
	 */
	private ArrayList<String> mItems = new ArrayList<String>();
	private ArrayList<String> mPaths = new ArrayList<String>();
	private ArrayList<String> mSizes = new ArrayList<String>();
	// The folder on screen; null while the lists of a category are shown.
	private String mCurrentPath;
	/**
	 * Each entry records the state left behind when a folder row is tapped, and Back pops the
	 * newest entry.
	 */
	private LinkedList<FileItem> mBackStack = new LinkedList<FileItem>();

	/**
	 * The checked rows, reachable from outside through getSelectFiles; their count decides which
	 * buttons are enabled.
	 */
	private ArrayList<File> mSelectFiles = new ArrayList<File>();
	/**
	 * A copy of the selection taken by copy or cut, kept until a paste or cancel clears it.
	 */
	private ArrayList<File> mPasteFiles = new ArrayList<File>();
	private int mPasteState = PASTE_NONE;

	/**
	 * True shows mListView and false shows mGridView; the menu toggles it.
	 */
	private boolean mIsListView = true;
	/**
	 * Set from the category_key extra. When true, the rows come from the intent and Back returns
	 * to CategoryBrowse instead of walking back through folders.
	 */
	private boolean mCategory;
	private ListView mListView;
	private GridView mGridView;
	private TextView mPathText;
	private TextView mEmptyText;
	private FileListAdapter mAdapter;

	/**
	 * These are the "data" preferences: defaultDir is read once in onCreate, and the display
	 * options are read again on every onResume.
	 */
	private SharedPreferences settings;
	private boolean showHideFile;
	private int sortMode;
	private boolean sortUp;

	/**
	 * Wires both the list and the grid to this activity, so switching views needs no rewiring,
	 * then picks where the rows come from. Nothing is listed here; the first listing happens in
	 * onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		mListView = (ListView) findViewById(android.R.id.list);
		mGridView = (GridView) findViewById(R.id.grid);
		mPathText = (TextView) findViewById(R.id.path_edit);
		mEmptyText = (TextView) findViewById(R.id.emptyFolder);
		mListView.setOnItemClickListener(this);
		mGridView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		for (int id : ACTION_IDS) {
			findViewById(id).setOnClickListener(this);
		}

		settings = getSharedPreferences("data", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		mCategory = intent.getBooleanExtra("category_key", false);
		if (mCategory) {
			mItems = listExtra(intent, "mItems");
			mPaths = listExtra(intent, "mPaths");
			mSizes = listExtra(intent, "mSizes");
		} else {
			// Without a saved defaultDir the browser starts at /mnt/sdcard/.
			mCurrentPath = settings.getString("defaultDir", "/mnt/sdcard/");
		}
	}

	/**
	 * A missing extra becomes an empty list, so the row lists are never null.
	 */
	private static ArrayList<String> listExtra(Intent intent, String name) {
		ArrayList<String> list = intent.getStringArrayListExtra(name);
		return list == null ? new ArrayList<String>() : list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Settings may have changed the hidden files or the order while this screen was away.
		showHideFile = settings.getBoolean("showHideFile", false);
		sortMode = settings.getInt("SortMode", Settings.DEFAULT_SORT_MODE);
		sortUp = settings.getBoolean("SortUp", true);
		refresh();
	}

	/** Lists the folder on screen again, or drops the category rows whose files are gone. */
	private void refresh() {
		if (mCurrentPath != null) {
			getFileDir(mCurrentPath);
			return;
		}
		// The walk goes backward so that removing index i doesn't shift rows still to be checked.
		// Each removal hits all three lists to keep them aligned.
		for (int i = mPaths.size() - 1; i >= 0; i--) {
			if (!new File(mPaths.get(i)).exists()) {
				mItems.remove(i);
				mPaths.remove(i);
				mSizes.remove(i);
			}
		}
		showFileList();
	}

	/**
	 * Creates new lists instead of clearing the old ones, so earlier references to the old lists
	 * are left untouched. For example, with showHideFile false and name sort, a folder holding
	 * .nomedia, B.txt and a.txt shows two rows, a.txt then B.txt.
	 */
	private void getFileDir(String filePath) {
		mCurrentPath = filePath;
		mItems = new ArrayList<String>();
		mPaths = new ArrayList<String>();
		mSizes = new ArrayList<String>();
		// listFiles gives null for a missing or unreadable folder; the loop guard then shows that
		// folder as empty.
		File[] files = new File(filePath).listFiles();
		ArrayList<File> shown = new ArrayList<File>();
		for (int i = 0; files != null && i < files.length; i++) {
			// Names beginning with a dot are hidden unless showHideFile is on.
			if (showHideFile || !files[i].getName().startsWith(".")) {
				shown.add(files[i]);
			}
		}
		sortFiles(shown);
		for (File f : shown) {
			mItems.add(f.getName());
			mPaths.add(f.getPath());
			mSizes.add(MyUtil.fileSizeMsg(f));
		}
		mPathText.setText(filePath);
		showFileList();
	}

	// SortMode is one of Settings' sort modes; SortUp false reverses the order.
	private void sortFiles(ArrayList<File> files) {
		// Random order skips both the comparator and the SortUp reversal.
		if (sortMode == Settings.RANDOM_SORT_MODE) {
			Collections.shuffle(files);
			return;
		}
		// Size and modification time compare as longs, smallest first. Any other mode falls back
		// to a case-insensitive name compare, so "b.txt" sorts before "C.txt".
		Collections.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				if (sortMode == Settings.SIZE_SORT_MODE) {
					return Long.valueOf(MyUtil.getFileSize(a)).compareTo(MyUtil.getFileSize(b));
				} else if (sortMode == Settings.MODIFIED_SORT_MODE) {
					return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		// Sorting ascending and then reversing gives descending order.
		if (!sortUp) {
			Collections.reverse(files);
		}
	}

	/**
	 * Builds a new adapter on every call, bound to whichever view is now visible, and shows the
	 * empty-folder text when there are no rows.
	 */
	private void showFileList() {
		mListView.setVisibility(mIsListView ? View.VISIBLE : View.GONE);
		mGridView.setVisibility(mIsListView ? View.GONE : View.VISIBLE);
		mAdapter = new FileListAdapter(this, mItems, mPaths, mSizes, mIsListView,
				mIsListView ? mListView : mGridView);
		if (mIsListView) {
			mListView.setAdapter(mAdapter);
		} else {
			mGridView.setAdapter(mAdapter);
		}
		mEmptyText.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
		UpdateAllActionView();
	}

	public ArrayList<File> getSelectFiles() {
		return mSelectFiles;
	}

	/** Counts a folder's entries; hidden ones only while they are shown. */
	public int getFileNum(File f) {
		// Uses the same dot rule as getFileDir, so the count matches the rows that the folder
		// would show.
		int num = 0;
		for (File child : f.listFiles()) {
			if (showHideFile || !child.getName().startsWith(".")) {
				num++;
			}
		}
		return num;
	}

	public int getPasteState() {
		return mPasteState;
	}

	/**
	 * Copy, cut and delete need at least one checked row. Rename and share act on the first
	 * checked file, so they need exactly one. Paste also needs a real folder, which a category
	 * list lacks because mCurrentPath is null there.
	 */
	public void UpdateAllActionView() {
		int num = mSelectFiles.size();
		findViewById(R.id.file_copy).setEnabled(num > 0);
		findViewById(R.id.file_cut).setEnabled(num > 0);
		findViewById(R.id.file_del).setEnabled(num > 0);
		findViewById(R.id.file_rename).setEnabled(num == 1);
		findViewById(R.id.file_share).setEnabled(num == 1);
		findViewById(R.id.file_paste).setEnabled(mPasteState != PASTE_NONE && mCurrentPath != null);
	}

	/**
	 * position indexes the parallel lists. Tapping a folder saves the current lists and path on
	 * mBackStack before getFileDir replaces them; any other row is opened.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = new File(mPaths.get(position));
		if (f.isDirectory()) {
			mBackStack.add(new FileItem(mItems, mPaths, mSizes, mCurrentPath));
			getFileDir(f.getPath());
		} else {
			openFile(f);
		}
	}

	/**
	 * Prefers the URI that MyUtil.getUri gives through the content resolver, and falls back to a
	 * file URI. If no app handles the type, a toast is shown instead of letting
	 * ActivityNotFoundException escape.
	 */
	private void openFile(File f) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = MyUtil.getUri(f, getContentResolver());
		intent.setDataAndType(uri != null ? uri : Uri.fromFile(f), MyUtil.getMIMEType(f, true));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.file_open_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		if (mCategory) {
			// Back to the categories, started the way CategoryBrowse started this screen.
			Intent intent = new Intent(this, CategoryBrowse.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Starting CategoryBrowse inside SecondGroupTab's local activity manager and setting
			// its decor view as the group's content swaps the tab's screen in place, sliding in
			// from the right.
			Window w = SecondGroupTab.group.getLocalActivityManager().startActivity("CategoryBrowse", intent);
			View view = w.getDecorView();
			view.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
			SecondGroupTab.group.setContentView(view);
		} else if (!mBackStack.isEmpty()) {
			getFileDir(mBackStack.removeLast().mLastPath);
		} else {
			// With no folder history left, leaving needs confirmation, and only OK finishes.
			new AlertDialog.Builder(dialogContext())
				.setTitle(R.string.attention)
				.setMessage(R.string.finish)
				.setIcon(R.drawable.alert)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
		}
	}

	/**
	 * Copy and cut take a copy of the selection and clear it, so a later paste acts on that copy
	 * whatever is checked by then. Cases that return refresh the screen themselves through their
	 * dialog or pasteFiles; cases that break fall through to redraw the rows and buttons.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_copy:
		case R.id.file_cut:
			mPasteFiles = new ArrayList<File>(mSelectFiles);
			mSelectFiles.clear();
			mPasteState = v.getId() == R.id.file_copy ? PASTE_COPY : PASTE_CUT;
			break;
		case R.id.file_paste:
			pasteFiles();
			return;
		case R.id.file_del:
			showDeleteDialog();
			return;
		case R.id.file_rename:
			// These buttons are enabled only when exactly one file is checked.
			showRenameDialog(mSelectFiles.get(0));
			return;
		case R.id.file_share:
			shareFile(mSelectFiles.get(0));
			return;
		case R.id.all_select:
			mAdapter.selectAllFile();
			break;
		// Cancel drops both the checks and any pending paste.
		case R.id.file_cancel:
			mAdapter.cancelSelectAllFile();
			mPasteState = PASTE_NONE;
			mPasteFiles.clear();
			break;
		}
		mAdapter.notifyDataSetChanged();
		UpdateAllActionView();
	}

	// Inside a tab the dialog is built on the hosting activity, as CategoryBrowse does.
	private Context dialogContext() {
		return getParent() == null ? this : getParent();
	}

	private void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Before touching disk, refuses the whole paste if any source already sits in the destination
	 * or the destination lies inside a source folder. The trailing slash keeps /a/src from
	 * matching /a/src2. Pasting into /a/src/sub gives destPath /a/src/sub/, which starts with
	 * /a/src/, so it is refused.
	 */
	private void pasteFiles() {
		File dest = new File(mCurrentPath);
		String destPath = dest.getAbsolutePath() + "/";
		for (File f : mPasteFiles) {
			if (dest.equals(f.getParentFile()) || destPath.startsWith(f.getAbsolutePath() + "/")) {
				toast(R.string.error_source_same_destination);
				return;
			}
		}
		boolean copy = mPasteState == PASTE_COPY;
		try {
			for (File f : mPasteFiles) {
				File target = new File(dest, f.getName());
				// A move across file systems can't be renamed, so it is copied, then deleted.
				if (copy || !f.renameTo(target)) {
					copyFile(f, target);
					if (!copy) {
						// A cut whose rename failed has now been copied, so its source is deleted
						// here.
						deleteFile(f);
					}
				}
			}
			toast(copy ? R.string.already_copy : R.string.already_move);
		} catch (IOException e) {
			Log.d(TAG, "paste exception, reason = " + MyUtil.logDetailException(e));
			toast(copy ? R.string.error_copy : R.string.error_move);
		}
		mPasteState = PASTE_NONE;
		mPasteFiles.clear();
		refresh();
	}

	/**
	 * Copies a folder by recreating it and copying each child in turn; a file streams through an 8
	 * KB buffer. The nested finally blocks close the output before the input, and still close the
	 * input if opening the output throws.
	 */
	private static void copyFile(File src, File dest) throws IOException {
		if (src.isDirectory()) {
			dest.mkdirs();
			for (File child : src.listFiles()) {
				copyFile(child, new File(dest, child.getName()));
			}
			return;
		}
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Empties a folder depth first, so the final delete acts on an empty folder. For a plain file
	 * listFiles is null, so only the file itself is removed. Each path is then passed to
	 * MyUtil.delMediaDB.
	 */
	private void deleteFile(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteFile(children[i]);
		}
		f.delete();
		MyUtil.delMediaDB(f, getContentResolver());
	}

	/**
	 * Nothing is deleted until OK is pressed. The selection is then cleared, so refresh turns off
	 * the buttons tied to it.
	 */
	private void showDeleteDialog() {
		new AlertDialog.Builder(dialogContext())
			.setTitle(R.string.attention)
			.setMessage(R.string.delete_select)
			.setIcon(R.drawable.alert)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					for (File f : mSelectFiles) {
						deleteFile(f);
					}
					mSelectFiles.clear();
					toast(R.string.already_delete);
					refresh();
				}
			})
			.setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * The checks run in order: an empty name, characters refused by MyUtil's folder or file name
	 * check, an existing target, then the rename itself. Each failure only shows a toast and
	 * leaves the selection as it was.
	 */
	private void showRenameDialog(final File f) {
		View view = getLayoutInflater().inflate(R.layout.rename_alert, null);
		final EditText edit = (EditText) view.findViewById(R.id.rename_edit);
		edit.setText(f.getName());
		new AlertDialog.Builder(dialogContext())
			.setTitle(R.string.action_rename)
			.setView(view)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String name = edit.getText().toString();
					File target = new File(f.getParentFile(), name);
					if (name.length() == 0) {
						toast(R.string.error_prompt);
					} else if (!(f.isDirectory() ? MyUtil.checkDirPath(name) : MyUtil.checkFilePath(name))) {
						toast(R.string.error_special_characters);
					} else if (target.exists()) {
						toast(R.string.error_revised_prompt);
					} else if (f.renameTo(target)) {
						mSelectFiles.clear();
						toast(R.string.already_revise);
						refresh();
					} else {
						toast(R.string.error);
					}
				}
			})
			.setNegativeButton(R.string.cancel, null).show();
	}

	private void shareFile(File f) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(MyUtil.getMIMEType(f, true));
		// path() encodes the name, so "%" and "#" stay part of it.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(PROVIDER_URI).buildUpon().path(f.getAbsolutePath()).build());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, getString(R.string.action_share)));
	}

	/**
	 * Builds the attributes intent up front with the path and, when the row icon is a bitmap, the
	 * bitmap itself. A file counts as an archive when its name ends in .zip in any letter case.
	 * Returning true consumes the long press, so onItemClick does not also fire.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final File f = new File(mPaths.get(position));
		final boolean zipFile = f.isFile() && f.getName().toLowerCase().endsWith(".zip");
		Drawable icon = ((ImageView) view.findViewById(R.id.f_icon)).getDrawable();
		final Intent attribute = new Intent(this, ShowFileAttribute.class).putExtra("filePosition", f.getPath());
		if (icon instanceof BitmapDrawable) {
			attribute.putExtra("bitmap", ((BitmapDrawable) icon).getBitmap());
		}
		int items = f.isDirectory() ? R.array.dir_long_items
				: zipFile ? R.array.zip_file_long_items : R.array.file_long_items;
		// Every list holds attributes, then zip or unzip, then permission.
		new AlertDialog.Builder(dialogContext())
			.setTitle(f.getName())
			.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						startActivity(attribute);
					} else if (which == 1 && zipFile) {
						String name = f.getName();
						// Unzips next to the archive into a folder named without the last four
						// characters, so f.zip becomes f.
						File target = new File(f.getParentFile(), name.substring(0, name.length() - 4));
						toast(ZipUtils.unzip(f.getPath(), target.getPath()) ? R.string.already_unzip : R.string.error_unzip);
						refresh();
					} else if (which == 1) {
						// Zips into a sibling named after the source plus .zip, so src becomes
						// src.zip.
						File target = new File(f.getParentFile(), f.getName() + ".zip");
						toast(ZipUtils.zip(f.getPath(), target.getPath()) ? R.string.already_zip : R.string.error_zip);
						refresh();
					} else {
						showPermissionDialog(f);
					}
				}
			}).show();
		return true;
	}

	/**
	 * Checks the boxes until either the nine boxes or the permission string run out. On OK the
	 * boxes are read back in the same order into a nine-digit binary string, such as 111101101,
	 * which MyUtil.binaryTransformOctal turns into the mode given to LinuxShell.changePermission.
	 */
	private void showPermissionDialog(final File f) {
		final View view = getLayoutInflater().inflate(R.layout.chmod_permission_alert, null);
		String permission = LinuxShell.showPermission(f);
		for (int i = 0; i < PERMISSION_IDS.length && i < permission.length(); i++) {
			((CheckBox) view.findViewById(PERMISSION_IDS[i]))
					.setChecked(LinuxShell.checkPermission(permission.substring(i, i + 1)));
		}
		new AlertDialog.Builder(dialogContext())
			.setTitle(R.string.chmod_permission)
			.setView(view)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					StringBuilder binary = new StringBuilder();
					for (int id : PERMISSION_IDS) {
						binary.append(((CheckBox) view.findViewById(id)).isChecked() ? "1" : "0");
					}
					LinuxShell.changePermission(f, MyUtil.binaryTransformOctal(binary.toString()));
					toast(R.string.chmod_success);
				}
			})
			.setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The four items are added in the order view, refresh, settings, quit.
		menu.add(0, MENU_VIEW, 0, R.string.girds_view).setIcon(R.drawable.grids_view);
		menu.add(0, MENU_REFRESH, 0, R.string.refresh).setIcon(R.drawable.refresh);
		menu.add(0, MENU_SETTING, 0, R.string.settings).setIcon(R.drawable.settings);
		menu.add(0, MENU_QUIT, 0, R.string.quit).setIcon(R.drawable.menu_quit);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The switch names the view it leads to.
		menu.findItem(MENU_VIEW).setTitle(mIsListView ? R.string.girds_view : R.string.list_view)
				.setIcon(mIsListView ? R.drawable.grids_view : R.drawable.list_view);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// The view item switches between list and grid and rebuilds the adapter. Every branch
		// reports the selection as handled.
		case MENU_VIEW:
			mIsListView = !mIsListView;
			showFileList();
			break;
		case MENU_REFRESH:
			refresh();
			break;
		case MENU_SETTING:
			startActivity(new Intent(this, Settings.class));
			break;
		case MENU_QUIT:
			finish();
			break;
		}
		return true;
	}
}
