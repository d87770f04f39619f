/*
 * Shows the details of the path passed in the "filePosition" extra: icon, name, type, parent
 * folder, modified time, permissions and read/write access. The number of files and folders and
 * the total bytes are gathered on a worker thread that walks the tree. After each entry, the
 * worker sends ACTION_REFRESH, and the main-thread handler rewrites the "contains" and size lines
 * with the running totals.
 */
package com.mibebex.FileManager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class ShowFileAttribute extends Activity {

	private ImageView fileIcon ;
	private TextView fileName ; 	
	private TextView mType;
	private TextView mPosition;
	private TextView mContains;
	private TextView mSize;
	private TextView mCreationDate;
	private TextView mModifiedDate;
	private TextView mPermission;
	private TextView mIsRead;
	private TextView mIsWrite;
	private Button mButton;
	private Resources mRes;
	
	/**
	 * Running totals, reset in onCreate before the walk starts. Only the worker increments them,
	 * and the handler shows whatever value it has reached.
	 */
	private int mNumFile;
	private int mNumFolder; 
	private long mTotalBytes;
	private Bitmap bitmap;
	
    public static final String TAG = "SDFileBrowser.ShowFileAttribute"; 
	private static final int ACTION_REFRESH = (-1);

	
    private Handler mHandler = new Handler() 
    	{
		  @Override  
		    public void handleMessage(Message msg)  
		    { 
			  mContains.setText(mNumFile+" "+ mRes.getString(R.string.file)+
						", "+mNumFolder+" "+mRes.getString(R.string.dir));
			  mSize.setText(MyUtil.fileSizeMsg(mTotalBytes) +" ( "+String.valueOf(mTotalBytes)+
						" "+mRes.getString(R.string.total_byte)+" )");
		    }  
    	};

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setTheme(R.style.translucent);
		setContentView(R.layout.file_attribute);   
		mNumFile = 0;
		mNumFolder= 0;
		mTotalBytes= 0;
		mRes = getResources();
		initView();
		getFileAttribute();

		mButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View arg0) {
	        	finish();
	        }
	    });
				
		}

    private void initView(){
		fileIcon = (ImageView)(findViewById(R.id.file_icon));
		fileName = (TextView)(findViewById(R.id.file_name));	
		mType = (TextView)(findViewById(R.id.type));
		mPosition=(TextView)(findViewById(R.id.position));
		mContains=(TextView)(findViewById(R.id.contains));
		mSize=(TextView)(findViewById(R.id.size));
		mCreationDate=(TextView)(findViewById(R.id.creation_date));
		mModifiedDate = (TextView)(findViewById(R.id.modified_date));
		mPermission=(TextView)(findViewById(R.id.file_permission));
		mIsRead=(TextView)(findViewById(R.id.is_read));
		mIsWrite =(TextView)(findViewById(R.id.is_write));
		mButton = (Button)(findViewById(R.id.ok));

		}
    
    private void getFileAttribute(){
    	Intent intent = getIntent();
    	String filePosition = intent.getStringExtra("filePosition");

		File file = new File (filePosition);
    	String type = MyUtil.getMIMEType(file, false);
  		// Images show their own decoded content as the icon. Other types use the bitmap the caller
  		// passed as "bitmap", which leaves the icon empty if none was given.
  		if (type.equals("image")){
  			bitmap = BitmapFactory.decodeFile(filePosition);
  		}else{
  			bitmap = intent.getParcelableExtra("bitmap");
  		}

  	    fileIcon.setImageBitmap(bitmap);
  	    fileName.setText(file.getName());	
  	      	    
  	  // A path that is neither a folder nor a file, such as a missing one, keeps the layout's
  	  // default type and permission text.
  	  if (file.isDirectory()) {
			mPermission.setText(LinuxShell.showPermission(file));
			mType.setText(R.string.dir);  					
		} else if (file.isFile()) {
			mPermission.setText(LinuxShell.showPermission(file));
			mType.setText(R.string.file);
		} 

      	mPosition.setText(file.getParent());
 		long time = file.lastModified();
			
		Date date = new Date(time) ;
		// Shows the modified time on a 24-hour clock in the device's default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		
		mModifiedDate.setText(dateFormat.format(date));
		   	         
	     if (file.canRead()){
	    	 mIsRead.setText(R.string.yes);
		}else {
			 mIsRead.setText(R.string.not);
		}
	     
		 if(file.canWrite()) {
			 mIsWrite.setText(R.string.yes);
		}else {
			 mIsWrite.setText(R.string.not);
			 
		} 
		 
    	  // Shows zeros first, so the lines are filled in before the worker's first update.
    	  mContains.setText(mNumFile+" "+ mRes.getString(R.string.file)+
					", "+mNumFolder+" "+mRes.getString(R.string.dir));
    	  mSize.setText(MyUtil.fileSizeMsg(mTotalBytes) +" ( "+String.valueOf(mTotalBytes)+
					" "+mRes.getString(R.string.total_byte)+" )");
    	  
    		   new Thread(new Runnable(){ 
  		  				 public void run() {
  		  					getFileSizeAndNum(file);
  		  			    }  
    	}).start(); 
    	  				 
		}
    
    /**
     * Walks breadth-first: the direct children are counted, then queued folders are taken from the
     * front while new subfolders go to the back. The starting folder itself is not counted.
     * Example: a root holding a.txt (10 bytes) and folder d, which holds b.txt (5 bytes), ends at
     * 2 files, 1 folder and 15 bytes. Folders that cannot be listed are skipped. An exception ends
     * the walk, leaving the totals where they stopped.
     */
    private void getFileSizeAndNum(File file) {
    	try {
			if (file.isDirectory()) {
				LinkedList<File> list = new LinkedList<File>();
				File[] files = file.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					if (files[i].isDirectory()) {
						list.add(files[i]);
						mNumFolder++;
					} else {
						mNumFile++;
						mTotalBytes += files[i].length();
					}
					mHandler.sendEmptyMessage(ACTION_REFRESH);
				}
				
				File temp_file;
				while (!list.isEmpty()) {
					temp_file = list.removeFirst();
					if (temp_file.isDirectory()) {
						files = temp_file.listFiles();
						if (files == null)
							continue;
						for (int i = 0; files != null && i < files.length; i++) {
							if (files[i].isDirectory()) {
								mNumFolder++;
								list.add(files[i]);
							} else {
								mNumFile++;
								mTotalBytes += files[i].length();
							}
							mHandler.sendEmptyMessage(ACTION_REFRESH);
						}
					} else {
						mNumFile++;
						mTotalBytes += temp_file.length();
						mHandler.sendEmptyMessage(ACTION_REFRESH);
					}
				}
			} else {
				// A plain file counts as one file of its own length.
				mNumFile++;
				mTotalBytes += file.length();
				mHandler.sendEmptyMessage(ACTION_REFRESH);
			} 
    	}catch(Exception ex){
    		Log.d(TAG, "getFileSizeAndNum exception, reason = "+MyUtil.logDetailException(ex));
    	}
    	

	}

}
