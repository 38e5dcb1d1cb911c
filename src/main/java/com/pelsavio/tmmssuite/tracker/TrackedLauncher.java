/*
 * Invisible dispatcher that reads the integer Trigger extra, picks a target activity and its
 * extras, records a launch event with Tracker when a category was chosen, starts the target if one
 * was built, and then finishes. Triggers 2, 5 and 6 only log, so they neither track nor start
 * anything. An intent with no extras, or with an unknown trigger, likewise ends with only
 * finish().
 */
package com.pelsavio.tmmssuite.tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelsavio.tmmssuite.antimalware.scan.ScanAgent;
import com.pelsavio.tmmssuite.consumer.scanner.ScanResultActivity;
import com.pelsavio.tmmssuite.consumer.scanner.ScanningActivity;
import com.pelsavio.tmmssuite.consumer.scanner.privacy.PrivacyScannerMainActivity;
import com.pelsavio.tmmssuite.util2.LogTags;
import com.pelsavio.tmmssuite.util2.ThreatNotifier;

/*
 * Dispatches the intents from the launcher and notifications,
 * selected by the "Trigger" extra:
 * 
 * Launcher             1
 * RT scan              2
 * Call blocked         3
 * Text blocked         4
 * Expired alert        5
 * Update               6
 * Ongoing notification 7
 * Manual scan          8
 * LDP notification     9
 */
public class TrackedLauncher extends Activity {
	private static final String logTag = LogTags.getTag(TrackedLauncher.class);
	/**
	 * The switch in onCreate matches these trigger values through literal case labels rather than
	 * the constants, so renumbering a constant without changing its case breaks dispatch.
	 */
	public static String triggerKey = "Trigger";
	public static int triggerLauncher = 1;
	public static int triggerRtScan = 2;
	public static int triggerCallBlocked = 3;
	public static int triggerTextBlocked = 4;
	public static int triggerExpiredAlert = 5;
	public static int triggerUpdate = 6;
	public static int triggerOngoingNotification = 7;
	public static int triggerManualScan = 8;
	public static int triggerLdpNotification = 9;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(logTag, "TrackedLauncher begin dispatch");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent, which matches no case, so such an
			// intent only finishes.
			int launchMethod = bundle.getInt(triggerKey);
			String label = null;
			String category = null;
			Intent outIntent = null;
			switch (launchMethod) {
				case 1:
					Log.d(logTag, "Trigger from launcher");
					category = Tracker.CATEGORY_LAUNCHER;
					outIntent = new Intent();
					// Copies every extra of the incoming intent, Trigger included, onto the
					// outgoing one.
					outIntent.putExtras(intent);
					outIntent.setClass(this, PrivacyScannerMainActivity.class);
					break;
				case 2:
					Log.d(logTag, "Trigger from RTscan");
					break;
				case 3:
					Log.d(logTag, "Trigger from call blocked");
					category = Tracker.CATEGORY_NOTIFICATION;
					label = Tracker.LABEL_CALL_BLOCKED_NTN;
					outIntent = new Intent();
					outIntent.setClass(this, PrivacyScannerMainActivity.class);
					// CLEAR_TOP together with the MAIN action and LAUNCHER category brings up the
					// main screen as a home-screen launch would, closing activities above an
					// existing instance of it.
					outIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					outIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					outIntent.setAction(Intent.ACTION_MAIN);
					break;
				case 4:
					Log.d(logTag, "Trigger from text blocked");
					category = Tracker.CATEGORY_NOTIFICATION;
					label = Tracker.LABEL_TEXT_BLOCKED_NTN;
					outIntent = new Intent();
					outIntent.setClass(this, PrivacyScannerMainActivity.class);
					outIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					outIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					outIntent.setAction(Intent.ACTION_MAIN);
					break;
				case 5:
					Log.d(logTag, "Trigger from expired alert");
					break;
				case 6:
					Log.d(logTag, "Trigger from update");
					break;
				case 7:
					Log.d(logTag, "Trigger from ongoing notification");
					category = Tracker.CATEGORY_NOTIFICATION;
					label = Tracker.LABEL_ONGOING_NTN;
					outIntent = new Intent();
					// showtype 1 leads to the scan screens: the live scanning screen while
					// ScanAgent reports a running scan, otherwise the result screen with
					// display_type forwarded. Any other value, including a missing one that reads
					// as 0, opens the main screen.
					if (bundle.getInt("showtype") == 1) {
						if (ScanAgent.getInstance() != null && ScanAgent.getInstance().isRunning()) {
							outIntent.setClass(this, ScanningActivity.class);
						} else {
							outIntent.setClass(this, ScanResultActivity.class);
							outIntent.putExtra("display_type",
									bundle.getInt("display_type"));
						}
					} else {
						outIntent.setClass(this, PrivacyScannerMainActivity.class);
					}
					outIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
				case 8:
					Log.d(logTag, "Trigger from manual scan notification");
					category = Tracker.CATEGORY_NOTIFICATION;
					label = Tracker.LABEL_MANUAL_SCAN_NTN;
					
					outIntent = new Intent();
					boolean isScanning = false;
					// A null ScanAgent instance counts as not scanning, so the result screen is
					// chosen.
					if (ScanAgent.getInstance() != null && ScanAgent.getInstance().isRunning()) {
						isScanning = true;
					}
					if (isScanning) {
						outIntent.setClass(this, ScanningActivity.class);
						// Adding SINGLE_TOP to CLEAR_TOP lets an existing scanning screen at the
						// top be reused instead of recreated.
						outIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					} else {
						outIntent.setClass(this, ScanResultActivity.class);
						outIntent.putExtra("display_type",
								bundle.getInt("display_type"));
						// result_type is read straight from the intent and defaults to false. When
						// it is true, the threat notification is cleared and then set again with 0
						// before the result screen opens.
						if (intent.getBooleanExtra("result_type", false)) {
							ThreatNotifier.clearNotification(getApplicationContext());
							ThreatNotifier.trySetNotification(getApplicationContext(), 0);
						}
					}
					
					break;
				case 9:
					Log.d(logTag, "Trigger from LDP notification");
					category = Tracker.CATEGORY_NOTIFICATION;
					label = Tracker.LABEL_LDP_NOT_LOGIN_NTN;
					outIntent = new Intent();
					outIntent.setClass(this, PrivacyScannerMainActivity.class);
					// Sets the extra fromWhichNtn to 1 for the main screen to read.
					outIntent.putExtra("fromWhichNtn", 1);
					break;
			}
			
			if (category != null) {
				// The event always carries the value 1, and its label may be null, as with trigger
				// 1, which sets only a category.
				Tracker.trackEvent(this, Tracker.TYPE_TRIGGER_LAUNCH, category, label, 1);
			}
			if (outIntent != null) {
				startActivity(outIntent);
			}
			// Finishing right after startActivity keeps this dispatcher off the back stack.
			finish();
		} else {
			// No extras in Intent.
			finish();
		}
	}
}
