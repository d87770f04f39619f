/*
 * A preference screen that edits the "data" preferences the browser reads: home folder,
 * hidden-file display, sort mode and sort direction. onCreate loads the stored values first, then
 * initPreference looks up preferences by key, so the XML must already be added. Storage sizes are
 * read on a worker thread that fills four fields and sends ACTION_REFRESH. mHandler, created on
 * the main thread with the activity, then rewrites both size summaries from those fields.
 */
package com.mibebex.FileManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String TAG = "Settings";
	private Resources mRes;
	private Preference sdcardSizePreference;
	private Preference InternalSizePreference;
	private long mSDTotalSize;
	private long mSDAvailaleSize;
	private long mInternalTotalSize;
	private long mInternalAvailaleSize;
	private ListPreference mListPreference = null;
	private SharedPreferences settings;
	private boolean showHideFile;
	private int sortMode;
	private boolean sortUp;
	private int themeMode;
	private int index;
	private int newIndex;
	public String homeDir;

	private static final int ACTION_REFRESH = (-1);

	/**
	 * The sort dialog saves the chosen list position directly as SortMode, so the order of
	 * R.array.sort_by must match these values. DEFAULT and NAME are both 0.
	 */
	static final int DEFAULT_SORT_MODE = 0;
	static final int NAME_SORT_MODE = 0;
	static final int SIZE_SORT_MODE = 1;
	static final int MODIFIED_SORT_MODE = 2;
	static final int RANDOM_SORT_MODE = 3;

	/**
	 * Ignores the message contents and rebuilds both summaries from the size fields, which the
	 * worker sets before sending.
	 */
	private Handler mHandler = new Handler()
	{
		@Override  
        public void handleMessage(Message msg)  
        { 
				sdcardSizePreference.setSummary(mRes
						.getString(R.string.SD_size_des)
						+ MyUtil.fileSizeMsg(mSDTotalSize)
						+ "," + mRes.getString(R.string.SD_size_available)
						+ MyUtil.fileSizeMsg(mSDAvailaleSize));

				InternalSizePreference.setSummary(mRes
						.getString(R.string.Internal_size_des)
						+ MyUtil.fileSizeMsg(mInternalTotalSize)
						+ "," + mRes.getString(R.string.Internal_size_available)
						+ MyUtil.fileSizeMsg(mInternalAvailaleSize));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate homeDir = " + homeDir);
		addPreferencesFromResource(R.xml.settings_preferences);
		// The same "data" store and "defaultDir" key that SDFileProvider checks, so a home folder
		// changed here moves the provider's allowed root.
		settings = getSharedPreferences("data", Context.MODE_WORLD_READABLE);
		homeDir = settings.getString("defaultDir", "/mnt/sdcard/");
		showHideFile = settings.getBoolean("showHideFile", false);
		sortMode = settings.getInt("SortMode", DEFAULT_SORT_MODE);
		index = settings.getInt("Index", DEFAULT_SORT_MODE);
		sortUp = settings.getBoolean("SortUp", true);

		getListView().setCacheColorHint(Color.TRANSPARENT);

		initPreference();

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		// A listener is attached on every click. For the home-folder text preference, the change
		// only arrives after the edit dialog is confirmed, so setting it at click time is early
		// enough.
		preference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (preference.getKey().equals("HomeDirkey")) {

							String newDir = ((String) newValue);
							// Existence is checked on the text as typed, and a leading "/" is
							// added only afterwards. For example, "sdcard/Music" is saved as
							// "/sdcard/Music".
							if (exist(newDir)) {
								if (newDir.startsWith("/"))
									homeDir = newDir;
								else
									homeDir = "/" + newDir;

								Log.w(TAG, "change  defaultDir = " + homeDir);
								SharedPreferences.Editor editor = settings.edit();
								editor.putString("defaultDir", homeDir);
								editor.commit();

							} else {
								Toast.makeText(Settings.this,
										R.string.error_infor, Toast.LENGTH_SHORT)
										.show();
								// The preference keeps its old text.
								return false;
							}

							// Returning true below lets the preference keep the new text. The
							// summary is refreshed here so it shows the stored form with the
							// leading slash.
							preference.setSummary(mRes
									.getString(R.string.home_dir_des)
									+ homeDir);
						}

						return true;
					}
				});

		// The checkbox state is read after the click has already toggled it, so it is the new
		// value that gets saved.
		if (preference.getKey().equals("ShowHiddenFileskey")) {
			CheckBoxPreference ckPreference = (CheckBoxPreference) preference;
			if (ckPreference.isChecked()) {
				showHideFile = true;
			} else {
				showHideFile = false;
			}
			Log.d(TAG, "showHideFile = " + showHideFile);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("showHideFile", showHideFile);
			editor.commit();
		}

		// The dialog, not this click, decides what gets saved.
		if (preference.getKey().equals("sortBykey")) {
			showSortByDialog();
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Returns true for folders as well as plain files.
	 */
	public boolean exist(String filename) {
		File file = new File(filename);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Choosing an item only updates fields. Nothing is saved until the ascending or descending
	 * button is pressed, and cancelling leaves the stored values unchanged.
	 */
	private void showSortByDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sort_by);
		builder.setCancelable(true);
		// Read again from storage each time, so an unsaved choice from an earlier cancelled dialog
		// is not preselected.
		index = settings.getInt("Index", DEFAULT_SORT_MODE);

		builder.setSingleChoiceItems(R.array.sort_by, index,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						newIndex = which;
						sortMode = newIndex;
						index = newIndex;
					}
				});

		// Both buttons save the same mode and index and differ only in SortUp.
		builder.setPositiveButton(R.string.ascending,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("SortUp", true);
						editor.putInt("SortMode", sortMode);
						editor.putInt("Index", index);
						editor.commit();
					}
				});
		builder.setNegativeButton(R.string.descending,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.d(TAG, "Sortdown index = " + index);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("SortUp", false);
						editor.putInt("SortMode", sortMode);
						editor.putInt("Index", index);
						editor.commit();
					}
				});

		builder.create().show();

	}

	/**
	 * Sizes start at 0, so the summaries first show zero until the worker's message arrives.
	 */
	private void initPreference() {
		mRes = getResources();
		mSDTotalSize = 0;
		mSDAvailaleSize = 0;
		mInternalTotalSize = 0;
		mInternalAvailaleSize = 0;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Changes are only logged. The values this screen uses are written to "data" by hand
		// instead.
		prefs.registerOnSharedPreferenceChangeListener(this);
		mListPreference = (ListPreference) findPreference("Themekey");

		findPreference("HomeDirkey").setSummary(mRes
				.getString(R.string.home_dir_des)
				+ homeDir);

		EditTextPreference etPreference = (EditTextPreference) findPreference("HomeDirkey");
		etPreference.setText(homeDir);

		sdcardSizePreference = findPreference("SDSizekey");
		sdcardSizePreference.setSummary(mRes
				.getString(R.string.SD_size_des)
				+ MyUtil.fileSizeMsg(mSDTotalSize)
				+ "," + mRes.getString(R.string.SD_size_available)
				+ MyUtil.fileSizeMsg(mSDAvailaleSize));

		InternalSizePreference = findPreference("internalSizekey");
		InternalSizePreference.setSummary(mRes
				.getString(R.string.Internal_size_des)
				+ MyUtil.fileSizeMsg(mInternalTotalSize)
				+ "," + mRes.getString(R.string.Internal_size_available)
				+ MyUtil.fileSizeMsg(mInternalAvailaleSize));

		// Keeps the size queries off the main thread. Results come back only through mHandler,
		// because views may only be touched on the main thread.
		new Thread(new Runnable() {
			public void run() {
					getSDAndInternalSize();
			}
		}).start();
	}

	private void getSDAndInternalSize() {
		mSDTotalSize = MyUtil.getSDTotalSize();
		mSDAvailaleSize = MyUtil.getSDAvailaleSize();
		mInternalTotalSize = MyUtil.getInternalTotalSize();
		mInternalAvailaleSize = MyUtil.getInternalAvailaleSize();
		// Sent after all four fields are set, so one refresh shows a consistent set of sizes.
		mHandler.sendEmptyMessage(ACTION_REFRESH);
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
			Log.d(TAG, "onSharedPreferenceChanged");
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume index = " + index);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
	}

}
