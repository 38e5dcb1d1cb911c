/*
 * Shows the details of one scan summary: scan time, number of files scanned and number of risks
 * found, all taken from intent extras when the screen is created. The risk type extra picks the
 * label for the found count and the page name reported to Tracker when the screen starts.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelsavio.tmmssuite.consumer.antispam.RelativeDateFormat;
import com.pelsavio.tmmssuite.branding2.ResourceManager;
import com.pelsavio.tmmssuite.tracker.Tracker;
import com.pelsavio.tmmssuite.util2.LogTags;
import com.pelsavio.tool.heartbleeddetector.R;

import java.sql.Date;

public class ScanSummaryDetailActivity extends SherlockFragmentActivity{

	private final static String logTag = LogTags.getTag(ScanSummaryDetailActivity.class);

	private String trackerName = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker.getInstance().init(this);
        setContentView(R.layout.scan_summary_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Drawable drawable = ResourceManager.getInstance(this.getApplicationContext())
			.getDrawable("ico_action_bar_tball.png");
		getSupportActionBar().setIcon(drawable);        		
		getSupportActionBar().setTitle(R.string.details);
        
        TextView timeTv = (TextView)findViewById(R.id.tv_scan_time);
        TextView fileNumTv = (TextView)findViewById(R.id.tv_scanned_file_num);
        TextView foundNumDescTv = (TextView)findViewById(R.id.tv_scanned_found_num_desc);
        TextView foundNumTv = (TextView)findViewById(R.id.tv_scanned_found_num);
        
        Intent intent = getIntent();
        // Missing extras default to 0, so an absent time shows the epoch and absent counts show 0.
        long scanTime = intent.getLongExtra("scan_time", 0L);
        int fileNum = intent.getIntExtra("scan_file_num", 0);
        int foundNum = intent.getIntExtra("scan_found_risk", 0);
        // risk type: 1 threat, 2 privacy
        int riskType = intent.getIntExtra("risk_type", 1);
        
        // java.sql.Date wraps the millisecond value; RelativeDateFormat turns it into the
        // displayed text.
        timeTv.setText(RelativeDateFormat.format(this, new Date(scanTime)));
        fileNumTv.setText(Integer.toString(fileNum));
        // Only 2 selects the privacy label; any other value, including the default 1, is shown as
        // threats.
        if(riskType == 2){
        	foundNumDescTv.setText(R.string.scan_summary_detail_privacy_num);
        	trackerName = "ScanSummaryDetailActivity_privacy";
        }else{
        	foundNumDescTv.setText(R.string.scan_summary_detail_threat_num);
        	trackerName = "ScanSummaryDetailActivity_threat";
        }
        foundNumTv.setText(Integer.toString(foundNum));
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
		Log.d(logTag, "onOptionsItemSelected" + String.valueOf(itemId));
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onStart() {
		super.onStart();
		// trackerName is set in onCreate, which runs before onStart.
		Tracker.getInstance().trackPage(trackerName);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Tracker.getInstance().trackActivity(this);
	}

}
