/*
 * Shows the outcome of the last threat scan, privacy scan or both, reading the scan type, per-scan
 * status and scan count from SettingsPrefs. onCreate runs a fixed sequence: loadScanState sets the
 * scan type bits and the shown result type, bindViews wires the views, setupActionBarMode picks a
 * title or a two-entry navigation list, and setupAdapters attaches cursor-backed adapters to the
 * two expandable lists. onResume drops stale records, refreshes the cursors and calls
 * updateResultView, which switches lists, icon, title and promotion area to match resultType and
 * the stored state. A static reference to the newest screen lets a later launch finish the earlier
 * one.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelsavio.tmmssuite.antimalware.mars.MarsRecordStore;
import com.pelsavio.tmmssuite.antimalware.scan.ScanResultDatabase;
import com.pelsavio.tmmssuite.consumer.antispam.AntispamConfig;
import com.pelsavio.tmmssuite.settings.SettingsPrefs;
import com.pelsavio.tmmssuite.branding2.ResourceManager;
import com.pelsavio.tmmssuite.tracker.Tracker;
import com.pelsavio.tmmssuite.util2.GoogleServices;
import com.pelsavio.tmmssuite.util2.LogTags;
import com.pelsavio.tool.heartbleeddetector.R;

/**
 * Shows the result of a threat scan, a privacy scan or both, as expandable lists.
 */

public class ScanResultActivity extends SherlockFragmentActivity{
	
	final static String logTag = LogTags.getTag(ScanResultActivity.class);
	
	/**
	 * Intent extra read in onCreate as the display mode; any value other than FROM_SCANNER
	 * finishes the previous screen, and FROM_SCANNER_PRIVACY preselects the second navigation
	 * entry when both scans ran.
	 */
	public static final String INIT_PARAM = "display_type";
	/**
	 * Intent extra holding scan type bits; loadScanState uses it only when it is nonzero and the
	 * stored last scan did not cover both types.
	 */
	public static final String SCAN_TYPE_TAG = "SCAN_TYPE_TAG";
	
	public static final int FROM_SCANNER = 0;
	public static final int FROM_SCANNER_PRIVACY = 2;
	
	
	
	/**
	 * Set at the end of onCreate and cleared in onDestroy only if it still points at that screen,
	 * so it always names the newest one.
	 */
	private static ScanResultActivity instance = null;

	private ImageView statusIcon = null;
	private TextView statusTitle = null;
	private TextView fileNumText = null;
	private TextView descriptionText = null;
	private TextView moreInfoText = null;
	private TextView adwareLinkText = null;
	
	LinearLayout promoteLayout = null;
	private TextView promoteTitle = null;
	private Button buyNowButton = null;
	private Button learnMoreButton = null;
	
	private ExpandableListView threatList = null;
	private ExpandableListView privacyList = null;
	
	// scan type bits: 1 threat, 2 privacy
	private int scanType = 0;
	/**
	 * Which list is on screen, 1 for threats and 2 for privacy; updateResultView treats every
	 * value other than 1 as privacy.
	 */
	int resultType = 0;
	private int threatState = 0; //0-nodetect,1-detect,2-cancel;
	private int privacyState  = 0; //0-nodetect,1-detect,2-cancel;
	/**
	 * Taken from the last privacy scan number and shown after the scannumber text whichever list
	 * is displayed.
	 */
	private int scanCount = 0;
	
	ResultTreeAdapter threatAdapter = null;
	private PrivacyResultAdapter privacyAdapter = null;
	
	/**
	 * Assigned only in setupAdapters when the threat bit is set, so it stays null for a
	 * privacy-only scan and updateResultView checks it before use.
	 */
	ScanResultDatabase threatScanner = null;
	MarsRecordStore privacyScanner = null;
	/**
	 * Chosen in setupActionBarMode during onCreate, so it is already set when onStart reports it.
	 */
	String trackerName = null;
	
	/**
	 * Attached in bindViews but replaced in portrait by MoreToolClickListener, so it only stays on
	 * the button in landscape, where the promote area is hidden.
	 */
	private View.OnClickListener buyNowListener = new BuyNowClickListener(this);
		
	private View.OnClickListener learnMoreListener = new LearnMoreClickListener(this);
	private View.OnClickListener promoteTitleListener = new PromoteTitleClickListener(this);
	    
	/**
	 * Static so onCreate can close the earlier screen before this one replaces it in instance.
	 */
	private static void finishExisting() {
		if (null!=instance) {
			instance.finish();
		}
	}
	
	/**
	 * With both scan bits set the title is hidden and a list navigation built from
	 * R.array.scan_type_title lets the user switch between results; otherwise a fixed title names
	 * the single scan. Each branch also sets the name reported to Tracker.
	 */
	private void setupActionBarMode(int display) {
		Context context = getSupportActionBar().getThemedContext();
		if ((scanType & 1) != 0
				&& (scanType & 2) != 0) {
			trackerName = "BothScan_result";
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter
					.createFromResource(context, R.array.scan_type_title,
							R.layout.sherlock_spinner_item);
			spinnerAdapter
					.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			getSupportActionBar().setNavigationMode(
					ActionBar.NAVIGATION_MODE_LIST);
			getSupportActionBar().setListNavigationCallbacks(spinnerAdapter,
					new ScanTypeNavListener(this));
			// Index 1 is the second entry of the navigation array, selected only when the launch
			// asked for the privacy result.
			if (display == FROM_SCANNER_PRIVACY)
				getSupportActionBar().setSelectedNavigationItem(1);
		} else if ((scanType & 1) != 0) {
			trackerName = "ThreatScan_result";
			getSupportActionBar().setTitle(R.string.threat_scan_result);
		} else {
			trackerName = "PrivacyScan_result";
			getSupportActionBar().setTitle(R.string.privace_result);
		}
	}	
	
	/**
	 * Re-reads each list whose scan bit is set; with doRemove true it first deletes records that
	 * no longer apply so the refreshed cursors do not show them.
	 */
	private void refreshResults(boolean doRemove) {
		if ((scanType & 1) != 0) {
			if (doRemove) {
				// drop detections of applications that are no longer installed
				ScanResultDatabase.getInstance(this).removeUninstalledDetections(this);
			}
			threatAdapter.refreshCursor();
		}
		
		if ((scanType & 2) != 0) {
			if (doRemove) {
				MarsRecordStore.getInstance(this).deleteInvalidRecords(this);
			}
			privacyAdapter.refreshCursor();
		}
	}
	
	/**
	 * The stored last scan type wins unless an explicit type was passed and the stored scan did
	 * not cover both. Example: stored 1, disp 2 gives scanType 2 and resultType 2; stored 3, disp
	 * 2 keeps 3 and resultType 1.
	 */
	private void loadScanState(int disp) {
		scanType = SettingsPrefs.getLastScanType();
		if (disp !=FROM_SCANNER && ((scanType & 1) == 0 || (scanType & 2) == 0)) {
			scanType = disp;
		}
		resultType = scanType==2?2:1;
		
		threatState = SettingsPrefs.getLastThreatStatus();
		privacyState = SettingsPrefs.getLastPrivacyStatus();
		scanCount = SettingsPrefs.getLastPrivacyScanNum();
	}
	
	/**
	 * Needs setContentView to have run, since every findViewById result is used without a null
	 * check.
	 */
	private void bindViews() {
		statusIcon = (ImageView)findViewById(R.id.iv_scan_result_status_icon);
		statusTitle = (TextView)findViewById(R.id.tv_scan_result_title);
		fileNumText = (TextView)findViewById(R.id.tv_scan_result_file_num);
		descriptionText = (TextView)findViewById(R.id.tv_scan_result_description);
		moreInfoText = (TextView)findViewById(R.id.tv_scan_result_more_info);
		
		promoteLayout = (LinearLayout) findViewById(R.id.scan_result_promote);
		promoteTitle = (TextView)findViewById(R.id.promote_title);
		buyNowButton = (Button)findViewById(R.id.btn_buy_now);
		learnMoreButton = (Button)findViewById(R.id.btn_learn_more);
		
		adwareLinkText = (TextView)findViewById(R.id.tv_adware_link);
		
		threatList = (ExpandableListView)findViewById(R.id.threat_scan_result_expand_list);
		privacyList = (ExpandableListView)findViewById(R.id.privacy_scan_result_expand_list);
		
		buyNowButton.setOnClickListener(buyNowListener);
		
		learnMoreButton.setVisibility(View.GONE);
		
		adwareLinkText.setOnClickListener(new AdwareLinkClickListener(this));
		moreInfoText.setOnClickListener(new MoreInfoClickListener(this));
				
		// In portrait the promote area keeps only the buy-now button, relabelled as a more-tools
		// button with its own listener; landscape hides the whole area.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			promoteLayout.setVisibility(AntispamConfig.isCessp() ? View.GONE : View.VISIBLE);
			promoteTitle.setVisibility(View.GONE);
			learnMoreButton.setVisibility(View.GONE);
			
			buyNowButton.setText(getResources().getString(R.string.main_more_tool));
			buyNowButton.setTextColor(getResources().getColor(R.color.blue));
			buyNowButton.setBackgroundResource(R.xml.btn_extend_protection);
			buyNowButton.setOnClickListener(new MoreToolClickListener(this));
		} else {
			promoteLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Adapters are built once and reused; a threat list with no detections is hidden, otherwise
	 * its first group is opened.
	 */
	private void setupAdapters() {
		if ((scanType & 1) != 0) {
			if (threatAdapter == null) {
				threatScanner = ScanResultDatabase.getInstance(getApplicationContext());
				threatAdapter =  new ResultTreeAdapter(this, this, threatScanner.queryCounts(), R.layout.scan_result_group_header, R.layout.scan_result_list_item);
			}
			threatList.setAdapter(threatAdapter);
			
			if(null != threatScanner && threatScanner.getDetectionCount()<=0){
				threatList.setVisibility(View.GONE);
			}else if(threatAdapter.getGroupCount()>0){
				threatList.expandGroup(0);
			}
		}
		// Applied whether or not the threat bit is set, since the view exists in the layout either
		// way.
		threatList.setOnGroupClickListener(new GroupClickListener(this));
		threatList.setGroupIndicator(null);
		
		
		if ((scanType & 2) != 0) {
			if (privacyAdapter == null) {
				privacyScanner = MarsRecordStore.getInstance(getApplicationContext());
				privacyAdapter = new PrivacyResultAdapter(this, this, privacyScanner.queryRiskLevels(), R.layout.scan_result_group_header, R.layout.privacyscan_result_list_item);
			}
			privacyList.setAdapter(privacyAdapter);
		}
		privacyList.setGroupIndicator(null);
	}

	/**
	 * Refreshes the status icon, title, description and lists for the current result type.
	 */
	final void updateResultView() {
		// The count is appended directly to the resource text, e.g. a text ending in a colon and
		// space plus 12.
		String s = this.getString(R.string.scannumber);
		s = s + Integer.toString(scanCount);
		fileNumText.setText(s);
		
		int shownType = resultType;
		int currentState = 0;
		
		// Threat view: the threat list shows only when the database holds detections, and the
		// adware link only when a detection matches the adware string.
		if(shownType == 1){
			if(threatScanner!=null && threatScanner.getDetectionCount()>0){
				threatList.setVisibility(View.VISIBLE);
			}
			privacyList.setVisibility(View.GONE);
			currentState = threatState;
			
			if(threatAdapter!=null && threatAdapter.getGroupCount()>0){
				threatList.expandGroup(0);
			}

			if(threatScanner != null && threatScanner.hasDetection(this.getString(R.string.adware))) {
				adwareLinkText.setVisibility(View.VISIBLE);
			} else {
				adwareLinkText.setVisibility(View.GONE);
			}
		}else{
			adwareLinkText.setVisibility(View.GONE);
			threatList.setVisibility(View.GONE);
			privacyList.setVisibility(View.VISIBLE);
			currentState = privacyState;
		}
		descriptionText.setVisibility(View.GONE);
		moreInfoText.setVisibility(View.GONE);
		// State 0 means nothing was detected; for privacy with the heartbleed setting on, the
		// attention icon and heartbleed title are used even then.
		if (currentState == 0) {
			if (shownType != 1 && SettingsPrefs.isHeartbleedEnabled()) {
				statusIcon.setBackgroundResource(R.drawable.icon_privacy_status_attention);
			} else {
				statusIcon.setBackgroundResource(R.drawable.icon_status_protected);
			}
			if (shownType == 1) {
				statusTitle.setText(R.string.scan_result_ok);
			} else { // privacy
				if (SettingsPrefs.isHeartbleedEnabled()) {
					statusTitle.setText(R.string.heartbleed_sys);
				} else {
					statusTitle.setText(R.string.scan_result_privacy_ok);
				}
			}
		} else {
			// Detected or cancelled: the icon follows which list is shown when both scans ran,
			// otherwise the single scan type.
			if ((scanType & 1) != 0 && (scanType & 2) != 0) {
				if (shownType == 2) {
					statusIcon.setBackgroundResource(R.drawable.icon_privacy_status_attention);
				} else {
					statusIcon.setBackgroundResource(R.drawable.icon_status_attention);
				}
			} else if ((scanType & 1) != 0) {
				statusIcon.setBackgroundResource(R.drawable.icon_status_attention);
			} else {
				statusIcon.setBackgroundResource(R.drawable.icon_privacy_status_attention);
			}

			// State 2 marks a cancelled scan and gets the incomplete title for either list; only a
			// privacy detection adds the description and more-info link.
			if (currentState == 2) {
				statusTitle.setText(R.string.scan_result_incomplete);
			} else {
				if (shownType == 1) {
					statusTitle.setText(R.string.threat_found_desc);					
				} else { // privacy					
					if (SettingsPrefs.isHeartbleedEnabled()) {
						statusTitle.setText(R.string.heartbleed_sys);
					} else {
						statusTitle.setText(R.string.privacy_risk_found_desc);
					}
					descriptionText.setText(R.string.privacy_risk_found_operation_desc);
					descriptionText.setVisibility(View.VISIBLE);
					moreInfoText.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Re-applied on every refresh because a rotation changes which promote layout applies;
		// like bindViews it stays hidden when AntispamConfig.isCessp() is true.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			buyNowButton.setText(getResources().getString(R.string.main_more_tool));
			buyNowButton.setTextColor(getResources().getColor(R.color.blue));
			buyNowButton.setBackgroundResource(R.xml.btn_extend_protection);
			
			promoteLayout.setVisibility(AntispamConfig.isCessp() ? View.GONE : View.VISIBLE);
			
		} else {
			promoteLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Opens this app's store page, using the market scheme bound to the Play Store package when
	 * the market app and Google services are present, otherwise the web URL in any browsable
	 * activity.
	 */
	public void onClick_Rate(View v)
    {
        if (v.getId() == R.id.btn_recommend_rate) {
			final Context context = getApplicationContext();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Required because the activity is started from the application context rather than
			// from this activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                
			// if google service is present, start Google's market as Vending store
			if (GoogleServices.isMarketAppAvailable(context) && GoogleServices.isGoogleServicesPresent(context)) {
				intent.setData(Uri.parse(marketUrl + context.getApplicationContext().getPackageName()));
				intent.setPackage("com.android.vending");
				context.startActivity(intent);
			}
			else { // Or, start a browser 
				try {
					intent.setData(Uri.parse(playStoreUrl + context.getApplicationContext().getPackageName()));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e("MenuCommonOperation", " no browser could be opened for rating");
				}
			}			
		}
	
    }
	/**
	 * Re-runs updateResultView so the promote area matches the current orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		updateResultView();
		super.onConfigurationChanged(newConfig);
	}
	
	public final String playStoreUrl = "https://play.google.com/store/apps/details?id=";
	public final String marketUrl = "market://details?id=";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Drawable drawable = ResourceManager.getInstance(this.getApplicationContext())
			.getDrawable("ico_action_bar_tball.png");
		getSupportActionBar().setIcon(drawable);
		
		Tracker.getInstance().init(this);
		setContentView(R.layout.scan_result);

		Intent intent = getIntent();
		// Missing extra defaults to FROM_SCANNER, which leaves any earlier screen open.
		int display = intent.getIntExtra(INIT_PARAM, FROM_SCANNER);
		if (display != FROM_SCANNER) {
			finishExisting();
		}

		// Scan type comes from a separate extra; display is used only for finishing the old screen
		// and choosing the navigation entry.
		loadScanState(intent.getIntExtra(SCAN_TYPE_TAG, FROM_SCANNER));
		bindViews();
		setupActionBarMode(display);
		setupAdapters();
		
		// Stored last so finishExisting above acted on the previous screen, not this one.
		instance = this;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}
	
	/**
	 * Cursors still open are closed before the activity goes away; instance is cleared afterwards,
	 * unless a newer screen holds it, so finishExisting has no stale target.
	 */
	@Override
	protected void onDestroy() {
		if (threatAdapter != null) {
			Cursor c = threatAdapter.getCursor();
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		if (privacyAdapter != null) {
			Cursor c = privacyAdapter.getCursor();
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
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
    protected void onResume() {
    	// Runs before updateResultView so visibility and titles reflect the lists after stale
    	// records are removed.
    	refreshResults(true);
    	
    	updateResultView();
    	
    	super.onResume();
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
