/*
 * Tab-screen base that initialises Tracker on creation, then reports its simple class name on
 * start and itself on stop, with no Tracker.isEnabled() check and no action bar setup.
 */
package com.pelsavio.tmmssuite.tracker;

import android.app.TabActivity;
import android.os.Bundle;

public class TrackedTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker.getInstance().init(this);
	}
	
	@Override
	protected void onStart() {
	   super.onStart();
	   Tracker.getInstance().trackPage(this.getClass().getSimpleName());
	}
	
	@Override
	protected void onStop() {
	   super.onStop();
	   Tracker.getInstance().trackActivity(this);
	}
	
}
