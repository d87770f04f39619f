/*
 * Shows a category summary of the SD card as preference entries: the count and total size of
 * audio, image, video, text, APK and zip files, plus card capacity. refreshViewData first redraws
 * with the current figures. It then starts a thread that holds mScanLock while it zeroes every
 * tally, walks defaultDir breadth-first and reads the card space. When the thread finishes, the
 * handler redraws on the UI thread through initPreference. categoryType fills the per-category
 * counters and lists, and it shares the activity's monitor with setViewData and
 * onPreferenceTreeClick. Clicking a category passes copies of its lists to FileManager, which is
 * shown inside SecondGroupTab.group.
 */
package com.mibebex.FileManager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class CategoryBrowse extends PreferenceActivity 
{
	private static final String TAG = "CategoryBrowse";
	
	private static final int MENU_SETTING = Menu.FIRST;
	private static final int MENU_REFRESH = Menu.FIRST + 1; 	
	private static final int MENU_QUIT = Menu.FIRST + 2;
	
	/**
	 * Used as the what of the scan-done message; handleMessage never inspects it, so any message
	 * it receives triggers a full redraw.
	 */
	private static final int ACTION_REFRESH = -1; 
	
	private ProgressBar mProgressBar;
	private ProgressBar centerProgressBar;
	private Preference 	sdcardSizePreference;	
	private Resources mRes;
	
	//1. 统计分类后的文件的总数
	private int mNumMusic;
	private int mNumPic;
	private int mNumVideo;
	private int mNumText;
	private int mNumApk;
	private int mNumZip;
	
	//2. 统计分类后文件的总大小
	private long mSizeMusic;
	/**
	 * Sums of File.length() per category; they are formatted with MyUtil.fileSizeMsg only when
	 * shown.
	 */
	private long mSizePic;
	private long mSizeVideo;
	private long mSizeText;
	private long mSizeApk;
	private long mSizeZip;
	
	//3. 统计分类后文件的具体路径和大小
	private ArrayList<String> mItemsMusic = new ArrayList<String>();
	/**
	 * For each category the three lists are parallel: index i of items, paths and sizes describes
	 * the same file (name, full path, formatted size). categoryType appends to all three together,
	 * which keeps their lengths equal.
	 */
	private ArrayList<String> mPathsMusic = new ArrayList<String>();
	private ArrayList<String> mSizesMusic = new ArrayList<String>();
	private ArrayList<String> mItemsPic = new ArrayList<String>();
	private ArrayList<String> mPathsPic = new ArrayList<String>();
	private ArrayList<String> mSizesPic = new ArrayList<String>();
	private ArrayList<String> mItemsVideo = new ArrayList<String>();
	private ArrayList<String> mPathsVideo = new ArrayList<String>();
	private ArrayList<String> mSizesVideo = new ArrayList<String>();
	private ArrayList<String> mItemsText = new ArrayList<String>();
	private ArrayList<String> mPathsText = new ArrayList<String>();
	private ArrayList<String> mSizesText = new ArrayList<String>();
	private ArrayList<String> mItemsApk = new ArrayList<String>();
	private ArrayList<String> mPathsApk = new ArrayList<String>();
	private ArrayList<String> mSizesApk = new ArrayList<String>();
	private ArrayList<String> mItemsZip = new ArrayList<String>();
	private ArrayList<String> mPathsZip = new ArrayList<String>();
	private ArrayList<String> mSizesZip = new ArrayList<String>();
	
	/**
	 * Card capacity figures, filled by getSDSpace after a walk; initPreference divides them by
	 * 1024 for the progress bar.
	 */
	private long mSDTotalSize;
	private long mSDAvailaleSize;
	private long mSDAlearySize;
	
	/**
	 * Held for a whole reset, scan and capacity-read cycle, so two refresh threads never tally
	 * into the same lists at once.
	 */
	private final Object mScanLock = new Object();

	//初始化扫描的文件目录：SD卡根目录 (static: SDFileProvider also shares the files listed from it)
	protected static String defaultDir = "/mnt/sdcard/";

	private TextView sdTextView;

	// 1. Flag, 判断中间的进度条是否显示
	private boolean progressBarIsShow = false;
	
	private int themeMode;
	 
	// 1. 发送消息
	private Handler mHandler = new Handler() {
		// Runs on the UI thread once a scan thread finishes. It redraws titles, summaries and the
		// bar from the new tallies, then hides both spinners if the bar is on screen.
		public void handleMessage(Message msg) {
			
			initPreference();
			if (mProgressBar != null) {
				
				if (mProgressBar.isShown()) {
					progressBarIsShow = false;
					centerProgressBar.setVisibility(View.GONE);
					setProgressBarIndeterminateVisibility(false);
				} 
			}
		}
	};
     
	/**
	 * Receives the media broadcasts chosen in installIntentFilter; its body is empty, so they
	 * change nothing here.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	};
		
	//生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A transparent cache color hint stops the list from painting a solid background over the
        // layout while it scrolls.
        getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setSelector(R.drawable.selector_list); 
        
        Log.d(TAG, "onCreate");
        // Preferences are added before setContentView; category_pd must hold a ListView with the
        // id android.R.id.list for them to appear.
        addPreferencesFromResource(R.xml.category);
        setContentView(R.layout.category_pd);
        
        mRes= getResources();
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        centerProgressBar = (ProgressBar) findViewById(R.id.center_progress);
        sdTextView = (TextView) findViewById(R.id.sdTextView);
       
        // Must come after mRes, mProgressBar and sdTextView are set, because it uses all three;
        // here it draws the all-zero starting figures.
        initPreference();
        
        //2. 注册广播接收器
        installIntentFilter();
        
        //3. 开线程统计分类数据
        refreshViewData();
    }
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestory");
		
		super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; any such failure is
        // ignored.
        try {
            unregisterReceiver(mReceiver);
		} catch (Exception e) {
			
		}
	}
	
	//1. PreferenceScreen click message handler ...
	// Synchronized with categoryType, and the lists are handed on as copies: a scan may still be
	// filling them.
	@Override
	public synchronized boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		
		Intent categoryIntent = new Intent(CategoryBrowse.this, FileManager.class);
		categoryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Every launch carries category_key true; each branch below adds the category type and the
		// three lists for the clicked key.
		categoryIntent.putExtra("category_key", true);
		if (preference.getKey().equals("category_music")) {
			
			categoryIntent.putExtra("category_type", MyUtil.AUDIO);
			// The copies are taken while this method holds the monitor that categoryType also
			// takes, so the three lists passed together always have equal length.
			categoryIntent.putStringArrayListExtra("mItems", new ArrayList<String>(mItemsMusic));
			categoryIntent.putStringArrayListExtra("mPaths", new ArrayList<String>(mPathsMusic));
			categoryIntent.putStringArrayListExtra("mSizes", new ArrayList<String>(mSizesMusic));
			
		} else if (preference.getKey().equals("category_image")) {
			
			categoryIntent.putExtra("category_type", MyUtil.IMAGE);
			categoryIntent.putStringArrayListExtra("mItems", new ArrayList<String>(mItemsPic));
			categoryIntent.putStringArrayListExtra("mPaths", new ArrayList<String>(mPathsPic));
			categoryIntent.putStringArrayListExtra("mSizes", new ArrayList<String>(mSizesPic));
	          
		} else if (preference.getKey().equals("category_video")) {
			
			categoryIntent.putExtra("category_type", MyUtil.VIDEO);
			categoryIntent.putStringArrayListExtra("mItems", new ArrayList<String>(mItemsVideo));
			categoryIntent.putStringArrayListExtra("mPaths", new ArrayList<String>(mPathsVideo));
			categoryIntent.putStringArrayListExtra("mSizes", new ArrayList<String>(mSizesVideo));
			
		} else if (preference.getKey().equals("category_text")) {
			
			categoryIntent.putExtra("category_type", MyUtil.TXT);
			categoryIntent.putStringArrayListExtra("mItems", new ArrayList<String>(mItemsText));
			categoryIntent.putStringArrayListExtra("mPaths", new ArrayList<String>(mPathsText));
			categoryIntent.putStringArrayListExtra("mSizes", new ArrayList<String>(mSizesText));
	          
		} else if (preference.getKey().equals("category_apk")) {
			
			categoryIntent.putExtra("category_type", MyUtil.APK);
			categoryIntent.putStringArrayListExtra("mItems", new ArrayList<String>(mItemsApk));
			categoryIntent.putStringArrayListExtra("mPaths", new ArrayList<String>(mPathsApk));
			categoryIntent.putStringArrayListExtra("mSizes", new ArrayList<String>(mSizesApk));
	          
		} else if (preference.getKey().equals("category_zip")) {
			
			categoryIntent.putExtra("category_type", MyUtil.ZIP);
			categoryIntent.putStringArrayListExtra("mItems", new ArrayList<String>(mItemsZip));
			categoryIntent.putStringArrayListExtra("mPaths", new ArrayList<String>(mPathsZip));
			categoryIntent.putStringArrayListExtra("mSizes", new ArrayList<String>(mSizesZip));
	          
		}
		
		// Clicking the capacity entry launches nothing; any other key swaps the group's content
		// for the FileManager activity.
		if (!preference.getKey().equals("sdcardSpacekey")) {
//			2. 跳转分类浏览目录
			/**点击“分类”标签，传给FileManager 展开动画 */
			
			//跳转文件浏览
  			Window w = SecondGroupTab.group.getLocalActivityManager().startActivity(
  					"CategoryBrowse",
					categoryIntent);
  			
  			// The child activity's decor view becomes the group's visible content and enters with
  			// the left_in animation.
  			View view = w.getDecorView();  // 1. 目录list中选中某一个目录拽入动画   left_in
  			view.setAnimation(
  					AnimationUtils.loadAnimation(this, R.anim.left_in));
  			SecondGroupTab.group.setContentView(view);
			
			
		} 
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	/**
	 * Redraws every figure from the fields as they stand, so it must run on the UI thread; both
	 * the handler and refreshViewData call it there.
	 */
	private void initPreference() {
		
		 // 2. 设置进度 (in KB, so that a card over 2 GB still fits an int)
        mProgressBar.setMax((int)(mSDTotalSize / 1024));
        // Worked example: a total of 8589934592 bytes gives a max of 8388608, and 5368709120 bytes
        // used gives a progress of 5242880, both well under Integer.MAX_VALUE.
        mProgressBar.setProgress((int)(mSDAlearySize / 1024));
        centerProgressBar.setVisibility(View.GONE);
        
//        3. 设置分类浏览list的内容Show
        findPreference("category_music")
				.setTitle(new StringBuilder().append(mRes.getString(R.string.category_music)).append("   (").append(mNumMusic).append(")").toString());
		
        findPreference("category_image")
				.setTitle(new StringBuilder().append(mRes.getString(R.string.category_image)).append("   (").append(mNumPic).append(")").toString());
		
        findPreference("category_video")
				.setTitle(new StringBuilder().append(mRes.getString(R.string.category_video)).append("   (").append(mNumVideo).append(")").toString());
		
        findPreference("category_text")
				.setTitle(new StringBuilder().append(mRes.getString(R.string.category_text)).append("   (").append(mNumText).append(")").toString());
        
        findPreference("category_apk")
				.setTitle(new StringBuilder().append(mRes.getString(R.string.category_apk)).append("   (").append(mNumApk).append(")").toString());
		
		findPreference("category_zip")
				.setTitle(new StringBuilder().append(mRes.getString(R.string.category_zip)).append("   (").append(mNumZip).append(")").toString());
		
		//2. 更新Summary内容(文件总大小)
		findPreference("category_music").setSummary(MyUtil.fileSizeMsg(mSizeMusic));
		findPreference("category_image").setSummary(MyUtil.fileSizeMsg(mSizePic));
		findPreference("category_video").setSummary(MyUtil.fileSizeMsg(mSizeVideo));
		findPreference("category_text").setSummary(MyUtil.fileSizeMsg(mSizeText));
		findPreference("category_apk").setSummary(MyUtil.fileSizeMsg(mSizeApk));
		findPreference("category_zip").setSummary(MyUtil.fileSizeMsg(mSizeZip));
		
		//更新SD 容量信息
		sdTextView.setText(
				new StringBuilder().append(mRes.getString(R.string.SD_size_des)).append(
						MyUtil.fileSizeMsg(mSDTotalSize)).append(",").append(
								mRes.getString(R.string.SD_size_available)).append(
										MyUtil.fileSizeMsg(mSDAvailaleSize)).toString());
		
	} 
	
	// 2. 统计本地音乐，视频，图片，文档，数量 总大小
	// 扫描SD卡得到分类文件+大小  （也需要开线程）
	private void getCategorySizeAndNum(String filePath) {
		
		// Breadth-first walk. The root's own entries are handled first, then each queued
		// subdirectory, taken from the front of dirs in the order found. Names starting with a dot
		// are skipped at every level together with everything beneath them. A path that is not a
		// visible directory, such as a plain file, is classified on its own.
		File file = new File(filePath);
		try {
			
			// 1. 跳过隐藏文件夹
			if (file.isDirectory() && !file.getName().startsWith(".")) {
				
			    //2. 将目录push 到list中
			    LinkedList<File> dirs = new LinkedList<File>();
			    // listFiles returns null for an unreadable directory, and the loop guard then
			    // treats it as empty.
			    File[] files = file.listFiles();
			    
			    for(int i=0; files!=null && i<files.length; i++) {
			    	
			    	// 3. 如果是隐藏文件
			    	if (files[i].getName().startsWith(".")) {
			    		
			    		//skip hide file
					} else {
			    		//4. 如果是文件夹
						if (files[i].isDirectory()){
							
				    		// 5. push到队列
							dirs.add(files[i]);
							
						} else {
							
							// The returned type word decides the category in categoryType; a word
							// that matches none of its six branches leaves the file uncounted.
							String mimeType = MyUtil.getMIMEType(files[i], false);
							categoryType(mimeType, files[i]);
						}
					}
			    }
			    
			    // 7. 当队列不为空
			    while(!dirs.isEmpty()) {
			    	
			    	// 8. 如果是文件夹
	                File tmpFile = dirs.removeFirst();
					// Only directories are queued, so this normally holds; the else branch
					// classifies an entry that is no longer a directory by the time it is
					// dequeued.
					if (tmpFile.isDirectory()) {
						
						// 9. list all file 
						File[] tmpFiles = tmpFile.listFiles();		    
					    //10. 如果不为空
						if (tmpFiles!= null) {
							
							for (int i=0; tmpFiles!=null && i<tmpFiles.length; i++) {
								
								if (tmpFiles[i].getName().startsWith(".")) {
									
								} else {

							    	//11. 如果是文件夹
									if (tmpFiles[i].isDirectory()){
										
							    		// 12. push到队列
										dirs.add(tmpFiles[i]);
										
									} else {
										
										String mimeType = MyUtil.getMIMEType(tmpFiles[i], false);
										// 14. 分类
										categoryType(mimeType, tmpFiles[i]);
									}
								}
							}
						} 
											         
					} else {

						// 15. 否则直接分类
						String mimeType = MyUtil.getMIMEType(tmpFile,false);
						categoryType(mimeType, tmpFile);
					}
				} 
			} else {
				String mimeType = MyUtil.getMIMEType(file,false);
				categoryType(mimeType, file);
			}
			
		} catch (Exception ex) {
			// Any exception ends the rest of the walk; the tallies gathered so far are kept and
			// still shown.
			Log.d(TAG, "getCategorySizeAndNum exception, reason = "	+ MyUtil.logDetailException(ex));
		}
	}
	
	// 2. 分类
	private synchronized void categoryType(String type, File file) {
		// Synchronized, so a list copy in onPreferenceTreeClick never sees one list of a triple
		// updated and its partners not. The size string is built before the type check, even for
		// files that match no category.
		String size = MyUtil.fileSizeMsg(file.length());
		// Worked example: a file typed "audio" of 4096 bytes adds 1 to mNumMusic, 4096 to
		// mSizeMusic, and one entry to each of the three music lists.
		if (type.equals("audio")) {
  			
  			//is music file
  			mNumMusic++;                          
  			mSizeMusic += file.length();
  			
  			mItemsMusic.add(file.getName());
  			mPathsMusic.add(file.getPath());
  			mSizesMusic.add(size);
  			
  		} else if (type.equals("image")) {
  			
  			//is image file
  			mNumPic++;                         
  			mSizePic += file.length();
  			
  			mItemsPic.add(file.getName());
  			mPathsPic.add(file.getPath());
  			mSizesPic.add(size);
  			
  			
  		} else if (type.equals("video")) {
  			//is movie file
  			mNumVideo++;                        
  			mSizeVideo += file.length();
  			
  			mItemsVideo.add(file.getName());
  			mPathsVideo.add(file.getPath());
  			mSizesVideo.add(size);
  			
  		} else if (type.equals("text")) {
  			
  			//is text file
  			mNumText++;                      
  			mSizeText += file.length();
  			
  			mItemsText.add(file.getName());
  			mPathsText.add(file.getPath());
  			mSizesText.add(size);
  			
  			
  		} else if (type.equals("apk")) {
  			//is apk file
  			mNumApk++;                         
  			mSizeApk += file.length();
  			
  			mItemsApk.add(file.getName());
  			mPathsApk.add(file.getPath());
  			mSizesApk.add(size);
  			
  		} else if (type.equals("zip")) {
  			//is zip file
  			mNumZip++;                        
  			mSizeZip += file.length();
  			
  			mItemsZip.add(file.getName());
  			mPathsZip.add(file.getPath());
  			mSizesZip.add(size);
  		}
	}
	
	//获取SD 容量概要信息
	private void getSDSpace() {
		
		mSDTotalSize = MyUtil.getSDTotalSize();
		mSDAvailaleSize = MyUtil.getSDAvailaleSize();
		// Used space is derived rather than queried; for example, 8 GB total with 3 GB available
		// gives 5 GB used.
		mSDAlearySize = mSDTotalSize - mSDAvailaleSize;
	}
	
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
	}

	//按下，返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown Back ...");
		// Back is consumed here and only opens the quit prompt; any other key falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			showFinishDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed ..."); 
		// Opens the same prompt as the key path above.
		showFinishDialog(); 
	}
	
	private void showFinishDialog() {
		// When this activity is embedded, getParent() is the host activity. The dialog is built on
		// the host because an embedded child's context cannot show a dialog window of its own.
		new AlertDialog.Builder(getParent() == null ? this : getParent())
			.setTitle(R.string.attention)
			.setMessage(R.string.finish)
			.setIcon(R.drawable.alert)
			.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// finish() ends this activity only, not its parent.
					finish();
				}
			})
			.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
				// Cancel only dismisses the prompt.
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();
	}
   
	//清理view
	private synchronized void setViewData() {
		 // Zeroes every count, size, list and card figure, so a new scan starts from nothing
		 // rather than adding to the last one. Without this reset, each refresh would double the
		 // totals. It is synchronized with categoryType and the click copy.
		 if (mProgressBar != null) {
			 if (mProgressBar.isShown()) {	
				}
		 }
	  	
		mNumZip = 0; 	mNumApk = 0;mNumText = 0;mNumVideo = 0;mNumPic = 0;mNumMusic = 0;
		mSizeZip = 0;	mSizeApk = 0;mSizeText = 0;mSizeVideo = 0;mSizePic = 0;mSizeMusic = 0;
		
		mItemsMusic.clear();
		mPathsMusic.clear();
		mSizesMusic.clear();
		
		mItemsPic.clear();
		mPathsPic.clear();
		mSizesPic.clear();
		
		mItemsVideo.clear();
		mPathsVideo.clear();
		mSizesVideo.clear();
		
		mItemsText.clear();
		mPathsText.clear();
		mSizesText.clear();
		
		mItemsApk.clear();
		mPathsApk.clear();
		mSizesApk.clear();
		
		mItemsZip.clear();
		mPathsZip.clear();
		mSizesZip.clear();
		
		// The card figures stay at zero until getSDSpace runs at the end of the walk.
		mSDTotalSize = 0;
		mSDAvailaleSize = 0;
		mSDAlearySize = 0;
	}
	
	private void installIntentFilter() {
        // addDataScheme is required because these media broadcasts carry a file URI, and a filter
        // without a data scheme does not match intents that have data.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addDataScheme("file");
		registerReceiver(mReceiver, intentFilter);
	}
    
    /**
     * Redraws at once with whatever is currently held, then does the rescan on a new thread so the
     * UI thread is never blocked by the walk.
     */
    private void refreshViewData() {
    	//刷新Preference界面
    	initPreference();
  		new Thread(new Runnable() {
			@Override
			public void run() {
				// One scan at a time: a refresh during a scan resets and rescans after it.
				synchronized (mScanLock) {
//					2. 重新刷新界面数据
					setViewData();
					// 1. 扫描SD卡，统计分类文件信息
					getCategorySizeAndNum(defaultDir);
					// 2. 获取SD 容量信息
					getSDSpace();
				}
				// Sent after mScanLock is released, once per finished scan, so two overlapping
				// refreshes produce two redraws.
				mHandler.sendEmptyMessage(ACTION_REFRESH);
			}
		}).start();
    }

	//Menu的创建
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
    	//第一个参数是组id，第二个参数是item id
        menu.add(0, MENU_SETTING, 0, R.string.settings).setIcon(R.drawable.settings);
        menu.add(0, MENU_REFRESH, 0, R.string.refresh).setIcon(R.drawable.refresh);
        menu.add(0, MENU_QUIT, 0, R.string.quit).setIcon(R.drawable.menu_quit);
        return true;
	}
	
	//Menu 预初始化，这里可以去设置它的enablke visibale属性 
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
    	
        return true;
    }
	
    //当Menu时间被选择后 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
        switch (item.getItemId()) {
        
        case MENU_SETTING:	//进入setting
        	{
        		Intent intent = new Intent(CategoryBrowse.this, Settings.class);
        		// Settings is opened for a result with request code 0.
        		startActivityForResult(intent, 0);  
        	}
            break;
        case MENU_REFRESH:	//刷新
        	{
        		// Runs the same reset-and-rescan cycle that onCreate starts.
        		refreshViewData();
        	}
            break;
        case MENU_QUIT:		//退出
        	{
        		finish();
        	}
			break;
		}
        // Returns true for every item, including ids this menu never added.
        return true;
	}
	
}
