/*
 * Hosts two tab screens, a file browser and a category group, inside one TabActivity, and switches
 * between them from a radio group in its own layout. Each tab's intent carries its tag in the msg
 * extra. The constructor records the instance in a static field for getInstance, and the menu key
 * is passed on to the activity shown in the current tab.
 */
package com.mibebex.FileManager;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

public class MainTabActivity extends TabActivity
{	
	private TabWidget tabWidget;
	private TabHost tabHost;
	private Intent intent = null;
	private RadioGroup tab_group;
	private TabHost.TabSpec spec = null;
	private static MainTabActivity theInstance;
	public static final String TAG = "MainTabActivity";
	public static final String TAB_SDFILE = "sdfile_tab";
	public static final String TAB_CATEGORY = "category_tab";

	public  MainTabActivity() {
		// Overwritten on each construction, so getInstance returns the most recently created
		// instance, or null before any exists.
		theInstance = this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // This must come before setContentView, because Android rejects window features requested
	    // after the content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		setContentView(R.layout.maintabs);
		
		tabHost = getTabHost();
		
		// the first tab. 
		intent = new Intent(this,FileManager.class);
		intent.putExtra("msg", TAB_SDFILE);
		spec = tabHost.newTabSpec(TAB_SDFILE);		
		spec.setContent(intent).setIndicator(TAB_SDFILE);
		tabHost.addTab(spec);
		
		// the second tab, is a group tab.
		intent = new Intent(this,SecondGroupTab.class);
		intent.putExtra("msg", TAB_CATEGORY);
		spec = tabHost.newTabSpec(TAB_CATEGORY);			
		spec.setContent(intent).setIndicator(TAB_CATEGORY);
		tabHost.addTab(spec);		
		
		//Show the file browser tab first
		this.setDefaultTab(0);
		
		//Switch tabs from the radio buttons
		tab_group = (RadioGroup)findViewById(R.id.main_tab_group);
		tab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Checked ids map to tab tags, so the tab specs must use the same TAB_ constants.
				// Unknown ids leave the tab unchanged.
				switch( checkedId ) {
				case R.id.main_tab_file: // file browser.
					tabHost.setCurrentTabByTag(TAB_SDFILE);
					break;
				case R.id.main_tab_category: // category browser.
					tabHost.setCurrentTabByTag(TAB_CATEGORY);
					break;
				default:
					break;
		 		}
			}			
				
		});
  
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.w(TAG,"onResume ... ");
	}
	public static MainTabActivity getInstance(){
		return theInstance;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key opens the options menu of the activity embedded in the current tab
			// rather than this host's.
			this.getLocalActivityManager().getCurrentActivity().
			openOptionsMenu();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	
}
