/*
 * Lists past scan summaries for threats or privacy, chosen by an intent extra that defaults to
 * threats. ScanSummaryHistoryAdapter both supplies the rows and handles row clicks; its cursor is
 * requeried on each resume and closed when the screen is destroyed. The risk type also picks the
 * page name reported to Tracker on start.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelsavio.tmmssuite.branding2.ResourceManager;
import com.pelsavio.tmmssuite.tracker.Tracker;
import com.pelsavio.tmmssuite.util2.LogTags;
import com.pelsavio.tool.heartbleeddetector.R;

public class ScanSummaryHistoryActivity extends SherlockListActivity {

	private final static String logTag = LogTags.getTag(ScanSummaryHistoryActivity.class);

	ScanSummaryHistoryAdapter historyAdapter = null;
	
	// risk type: 1 threat, 2 privacy
	private int riskType = 1;
	
	private String trackerName = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate()");
		super.onCreate(savedInstanceState);
		Tracker.getInstance().init(this);
		setContentView(R.layout.scan_summary);
        getSupportActionBar().setTitle(R.string.scan_summary_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Drawable drawable = ResourceManager.getInstance(this.getApplicationContext())
			.getDrawable("ico_action_bar_tball.png");
		getSupportActionBar().setIcon(drawable);

		// Shown in place of the list while the adapter has no rows.
		getListView().setEmptyView(findViewById(R.id.empty));

		Intent intent = getIntent();
		// Only 1 counts as threats; every other value is treated as privacy for the page name and
		// handed to the adapter unchanged.
		riskType = intent.getIntExtra("scan_summary_risk_type",
				1);
		if(riskType == 1){
			trackerName = "ScanSummaryHistoryActivity_threat";
		}else{
			trackerName = "ScanSummaryHistoryActivity_privacy";
		}
		historyAdapter = new ScanSummaryHistoryAdapter(this, this, R.layout.scan_summary_item, riskType);
		setListAdapter(historyAdapter);
		// The adapter doubles as the click listener, so row clicks are handled where the cursor
		// data lives.
		getListView().setOnItemClickListener(historyAdapter);
	}
	
	@Override
	protected void onDestroy() {
		if (historyAdapter != null) {
			// Closes the adapter's cursor if it is still open before the screen goes away.
			Cursor c = historyAdapter.getCursor();
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		super.onDestroy();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onResume() {
        Log.d(logTag, "onResume()");
		super.onResume();
		// Requeried on every resume so summaries added while the screen was hidden appear.
		historyAdapter.requeryCursor();
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		Tracker.getInstance().trackPage(trackerName);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Tracker.getInstance().trackActivity(this);
	}
	
}
