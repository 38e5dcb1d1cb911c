/*
 * List-screen base with the same setup as TrackedActivity: an up arrow and a branded action bar
 * icon, Tracker init on creation, then page and activity reports on start and stop.
 */
package com.pelsavio.tmmssuite.tracker;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;
import com.pelsavio.tmmssuite.branding2.ResourceManager;

public class TrackedListActivity extends SherlockListActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Drawable icon = ResourceManager.getInstance(getApplicationContext()).getDrawable("ico_action_bar_tball.png");
		getSupportActionBar().setIcon(icon);
		
		Tracker.getInstance().init(this);
	}
	
	@Override
	protected void onStart() {
	   super.onStart();
	   // Unlike TrackedActivity, this reports without checking Tracker.isEnabled().
	   Tracker.getInstance().trackPage(this.getClass().getSimpleName());
	}
	
	@Override
	protected void onStop() {
	   super.onStop();
	   Tracker.getInstance().trackActivity(this);
	}
}
