/*
 * Hosts CategoryBrowse as an embedded child activity and shows the child's decor view as this
 * screen's own content. The static group field lets other code reach this host. Back presses are
 * passed on to whichever child is current, so the child decides what back means.
 */
package com.mibebex.FileManager;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

public class SecondGroupTab extends ActivityGroup {
	public static final String TAG = "SecondGroupTab";
	public static ActivityGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.translucent); 
		group = this;
		Window window;
		Log.w(TAG, "onCreate ... ");
		// Started under the fixed id "CategoryBrowse", so the local activity manager tracks this
		// one child by that id.
		Intent intent = new Intent(this, CategoryBrowse.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		window = group.getLocalActivityManager().startActivity("CategoryBrowse", intent);
		View view = window.getDecorView();
		group.setContentView(view);
	}

	@Override
	public void onBackPressed() {
		// Uses the static group, which onCreate sets, so onCreate must have run first.
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	@Override
	protected void onResume() {
		Log.w(TAG, "onResume ... ");
		super.onResume();
	}

}
