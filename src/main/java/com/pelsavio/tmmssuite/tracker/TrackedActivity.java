/*
 * Base activity that shows an up arrow and a branded icon in the action bar, hands itself to the
 * Tracker singleton on creation, and, when tracking is enabled, reports its simple class name on
 * start and itself on stop.
 */
package com.pelsavio.tmmssuite.tracker;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelsavio.tmmssuite.branding2.ResourceManager;

public class TrackedActivity extends SherlockFragmentActivity {

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Swallow repeated menu key events
	    if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
	    	// Returning true consumes the repeats of a held-down menu key, so only the first press
	    	// reaches normal key handling.
	    	return true;
	    } else {
	    	return super.dispatchKeyEvent(event);
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Drawable icon = ResourceManager.getInstance(getApplicationContext()).getDrawable("ico_action_bar_tball.png");
		getSupportActionBar().setIcon(icon);
		
		Tracker.getInstance().init(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The match is on the exact simple class name, so only a subclass with that name sets the
		// flag; other subclasses leave it untouched.
		if (getClass().getSimpleName().equals("TmmsSuiteComMainEntry")) {
			Log.d("TrackedActivity", "In TmmsSuiteComMainEntry onDestory, set sessionNeeded to true");
			Tracker.sessionStartNeeded = true;
		}
	}
	
	@Override
	protected void onStart() {
	   super.onStart();
	   if (Tracker.isEnabled()) {
	       Tracker.getInstance().trackPage(this.getClass().getSimpleName());
	   }
	}
	
	@Override
	protected void onStop() {
	   super.onStop();
	   if (Tracker.isEnabled()) {
	       Tracker.getInstance().trackActivity(this);
	   }
	}
}
