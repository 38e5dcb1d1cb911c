/*
 * Collects usage events and page views and forwards them to Google Analytics on a background
 * thread. The public tracking methods first check the user's help-improve setting, then wrap the
 * data in a Runnable task and add it to eventQueue, which the single DispatchThread started by
 * init drains in order. The static flag sessionStartNeeded is read and cleared by each enqueuing
 * call, so only the next queued task starts a session. The analytics tracker is created lazily on
 * the dispatch thread and configured by a ConfigureTask queued behind the current task. trackEvent
 * calls init itself, while trackPage and trackActivity depend on an earlier init to start the
 * thread.
 */
package com.pelsavio.tmmssuite.tracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.pelsavio.tmmssuite.version.VersionUtil;
import com.pelsavio.tmmssuite.core.app.AppKeys;
import com.pelsavio.tmmssuite.core.sys.ActionRunner;
import com.pelsavio.tmmssuite.settings.SettingsPrefs;
import com.pelsavio.tmmssuite.util2.LogTags;
import com.pelsavio.tool.heartbleeddetector.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class Tracker {
    public static final String TAG = LogTags.getTag(Tracker.class); 

    /**
     * Type codes accepted by trackEvent; each one selects the category string with the same suffix
     * below. These are not final, so assigning one at runtime changes which code matches which
     * category.
     */
    public static int TYPE_TAB_CHANGED = 1;
    public static int TYPE_CUSTOMIZE = 2;
    public static int TYPE_BUTTON_CLICK = 3;
    public static int TYPE_TRIGGER_LAUNCH = 4;
    public static int TYPE_INSTALL_EVENT = 5;
    public static int TYPE_REAL_TIME_SCAN = 6;
    public static int TYPE_TM_ACCOUNT_ACTION = 7;
    public static int TYPE_PURCHASE_TMMS = 8;
    public static int TYPE_PURCHASE_LP = 9;
    public static int TYPE_E2E_F1 = 10;
    public static int TYPE_E2E_F2 = 11;
    public static int TYPE_E2E_F3 = 12;

    /**
     * Category strings sent as the event category; trackEvent picks one per type code.
     */
    public static String CATEGORY_TAB_CHANGED = "TabChanged";
    public static String CATEGORY_CUSTOMIZE = "Customize";
    public static String CATEGORY_BUTTON_CLICK = "ButtonClick";
    public static String CATEGORY_TRIGGER_LAUNCH = "TriggerLaunch";
    public static String CATEGORY_INSTALL_EVENT = "InstallEvent";
    public static String CATEGORY_REAL_TIME_SCAN = "RealTimeScan";
    public static String CATEGORY_TM_ACCOUNT_ACTION = "TMAccountAction";
    public static String CATEGORY_PURCHASE_TMMS = "PurchaseTmms";
    public static String CATEGORY_PURCHASE_LP = "PurchaseLP";
    public static String CATEGORY_E2E_F1 = "E2E_F1";
    public static String CATEGORY_E2E_F2 = "E2E_F2";
    public static String CATEGORY_E2E_F3 = "E2E_F3";

    public static String CATEGORY_LAUNCHER = "Launcher";
    public static String CATEGORY_NOTIFICATION = "Notification";
    public static String CATEGORY_TRIGGER_FROM_LAUNCHER = "TriggerFromLauncher";
    
    public static String LABEL_REAL_TIME_SCAN_NTN = "RealTimeScan_Ntn";
    public static String LABEL_CALL_BLOCKED_NTN = "CallBlocked_Ntn";
    public static String LABEL_TEXT_BLOCKED_NTN = "TextBlocked_Ntn";
    public static String LABEL_EXPIRED_ALERT_NTN = "ExpiredAlert_Ntn";
    public static String LABEL_UPDATE_NTN = "Update_Ntn";
    public static String LABEL_ONGOING_NTN = "Ongoing_Ntn";
    public static String LABEL_MANUAL_SCAN_NTN = "ManualScan_Ntn";
    public static String LABEL_LDP_NOT_LOGIN_NTN = "LDPNotLogin_Ntn";
    
    /**
     * Custom variable names written into slots 1 to 3 by setCustomVars.
     */
    public static String PARAM_PID = "PID";
    public static String PARAM_VID = "VID";
    public static String PARAM_VERSION = "Version";

    /**
     * Gates trackEvent, enqueue and creation of the analytics tracker. When it is false, tasks are
     * dropped instead of queued. It starts false.
     */
    private static boolean enabled = false;
    /**
     * Filled from the gaAccountId string resource in init if still null, and passed to every
     * session start.
     */
    static String accountId = null;
    /**
     * Application context stored once by init. Being non-null is also what makes later init calls
     * return early.
     */
    static Context appContext;    
    /**
     * Turns on verbose logging in the tasks and is passed to the analytics tracker by
     * ConfigureTask.
     */
    static boolean debug = false;
    
    /**
     * Per-type switches checked alongside the type code in trackEvent. A false switch makes events
     * of that type fall through to the invalid branch and be dropped. The three E2E types share
     * e2eEnabled.
     */
    private static boolean tabChangedEnabled = true;
    private static boolean customizeEnabled = true;
    private static boolean buttonClickEnabled = true;
    private static boolean triggerLaunchEnabled = true;
    private static boolean installEventEnabled = true;
    private static boolean realTimeScanEnabled = true;
    private static boolean tmAccountEnabled = true;
    private static boolean purchaseTmmsEnabled = true;
    private static boolean purchaseLpEnabled = true;
    private static boolean e2eEnabled = true;

    /**
     * Read and cleared by queueEvent and trackPage, so exactly one later task carries the session
     * start. Being public, callers can set it back to true to force a new session on the next
     * queued task.
     */
    public static boolean sessionStartNeeded = true;
    
    /**
     * Created lazily by getInstance without synchronization.
     */
    private static Tracker instance = null;

    /**
     * Instance settings read on the dispatch thread: sessionTimeout goes to each session start,
     * the next three go to ConfigureTask, and trackActivities changes what PageTask does.
     */
    int sessionTimeout = 60;
    boolean anonymizeIp = false;
    int sampleRate = 100;
    boolean optOut = false;
    boolean trackActivities = true;
    
    /**
     * Set by getAnalyticsTracker on first use while enabled; ConfigureTask reads this field
     * directly because it runs only after the field is assigned.
     */
    GoogleAnalyticsTracker analyticsTracker =null;
    
    /**
     * Unbounded queue shared between callers, who add, and DispatchThread, which takes. Adding
     * never blocks.
     */
    final LinkedBlockingQueue eventQueue = new LinkedBlockingQueue();
    
    /**
     * Started at most once, from init.
     */
    private DispatchThread trackerThread;
    
    /**
     * Held around each add in enqueue.
     */
    private Object queueLock = new Object();
    
    /**
     * Only getInstance creates instances.
     */
    private Tracker() {
    }
      
    /**
     * vid is null when tested, so the value always comes from the url_parameter_VID_value string
     * resource of the given context, which must be non-null.
     */
    public static String getVid(Context context) {
        String vid = null;
        if(vid == null) {
            Log.v(TAG, "VID get from file is empty, get it from string.xml instead");
            vid = context.getString(R.string.url_parameter_VID_value);
        }

        return vid;
    }

    /**
     * Maps a type code to its category and queues one event. It returns early unless the
     * help-improve setting is on and enabled is true. Unknown types, and types whose switch is
     * off, are dropped. Example: type 3 with buttonClickEnabled true and action "SettingsActivity"
     * queues category "ButtonClick" and action "/C_Main/Settings".
     */
    public static void trackEvent(Context context, int type, String action, String label, int value) {
        // The settings are initialised with the application context kept by ActionRunner, not with
        // the context argument, so that entry must already hold a Context.
        SettingsPrefs.init((Context) ActionRunner.getData(AppKeys.APP_CONTEXT));
        if(!SettingsPrefs.isHelpImproveTmms()) return;
        if (enabled) {
            // Safe to repeat, because init returns at once after its first successful run. The
            // first call here starts the dispatch thread.
            Tracker.getInstance().init(context);
            String category = null;
            boolean valid = true;
            // Actions that are page-table keys are replaced by their path; any other action is
            // sent unchanged.
            String name = getPageName(action);
            if (name != null)
                action = name;
            // The first branch whose type and switch both match sets the category; only one branch
            // can match.
            if (type == TYPE_TAB_CHANGED && tabChangedEnabled) {
                category = CATEGORY_TAB_CHANGED;
            }else if (type == TYPE_CUSTOMIZE && customizeEnabled) {
                category = CATEGORY_CUSTOMIZE;
            }else if (type == TYPE_BUTTON_CLICK && buttonClickEnabled) {
                category = CATEGORY_BUTTON_CLICK;
            }else if (type == TYPE_TRIGGER_LAUNCH && triggerLaunchEnabled) {
                category = CATEGORY_TRIGGER_LAUNCH;

            }else if (type == TYPE_INSTALL_EVENT && installEventEnabled) {
                category = CATEGORY_INSTALL_EVENT;
            }else if (type == TYPE_REAL_TIME_SCAN && realTimeScanEnabled) {
                category = CATEGORY_REAL_TIME_SCAN;
            }else if (type == TYPE_TM_ACCOUNT_ACTION && tmAccountEnabled) {
                category = CATEGORY_TM_ACCOUNT_ACTION;
            }else if (type == TYPE_PURCHASE_TMMS && purchaseTmmsEnabled) {
                category = CATEGORY_PURCHASE_TMMS;
            }else if (type == TYPE_PURCHASE_LP && purchaseLpEnabled) {
                category = CATEGORY_PURCHASE_LP;
            }else if (type == TYPE_E2E_F1 && e2eEnabled) {
                category = CATEGORY_E2E_F1;
            }else if (type == TYPE_E2E_F2 && e2eEnabled) {
                category = CATEGORY_E2E_F2;
            }else if (type == TYPE_E2E_F3 && e2eEnabled) {
                category = CATEGORY_E2E_F3;
            }else {
                valid = false;
            }
             
            if(valid) {
                 if (debug) {
                     Log.v(TAG, "In Event, category = "+ category + ", action = " + action + ", label = " + label);
                 }
                 Tracker.getInstance().queueEvent(category, action, label, value);
            }
        }
    }

    private void enqueue(Runnable r) {
        if (enabled) {
            synchronized(queueLock) {
                eventQueue.add(r);
            }
        }
    }

    /**
     * The session flag is copied and cleared before queueing, so only this event starts a session
     * even if more events follow before it runs.
     */
    private void queueEvent(String category, String action, String label, int value) {
        boolean needSession = sessionStartNeeded;
        sessionStartNeeded = false;
        this.enqueue(new EventTask(this,  needSession, category, action, label, value));
    }
    
    public static boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Returns the single shared instance, creating it on first call.
     */
    public static Tracker getInstance() {
       if (instance == null) {
           instance = new Tracker();
       }
       return instance;
    }
    
    /**
     * Returns the path stored for name, or null when the name is not a key, which includes a null
     * name since no null key is stored.
     */
    static String getPageName(String name) {
        if (pageNames.containsKey(name)) {
            return (String)pageNames.get(name);
        }
        return null;
    }
    
    /**
     * Maps screen keys to slash-separated page paths. This declaration must stay above the static
     * block, because static initializers run in textual order and the block would otherwise write
     * into a null map.
     */
    private static Map pageNames = new HashMap();
    
    static {
       pageNames.put("TmmsSuiteComMainEntry", "/C_Main");
       pageNames.put("ScanningActivity_BothScan", "/C_Main/Scanning");
       pageNames.put("BothScan_result", "/C_Main/ScanResult");
       pageNames.put("ExtendProtection", "/C_Main/ExtendProtection");
       pageNames.put("SettingsActivity", "/C_Main/Settings");
       pageNames.put("LogHistoryActivity", "/C_Main/DiagnosticLogHistory");
       pageNames.put("PremiumActivity", "/C_Main/Premium");
       pageNames.put("Login", "/C_Main/Login");
       pageNames.put("Menu", "/C_Main/Menu");
  
       pageNames.put("ScanSummaryHistoryActivity_threat", "/C_Main/ThreatScanSummary");
       pageNames.put("ScanSummaryHistoryActivity_privacy", "/C_Main/PrivacyScanSummary");
       pageNames.put("ScanSummaryDetailActivity_threat", "/C_Main/ThreatScanSummary/Detail");
       pageNames.put("ScanSummaryDetailActivity_privacy","/C_Main/PrivacyScanSummary/Detail");  
       pageNames.put("SecondEmailSetupActivity", "/C_Main/SetupAlternateEmail");
       pageNames.put("ManualAddEmailAddress_add", "/C_Main/SetupAlternateEmail/Add");
       pageNames.put("ManualAddEmailAddress_edit", "/C_Main/SetupAlternateEmail/Edit");
       pageNames.put("AboutPageActivity", "/C_Main/AboutPage");
       
       pageNames.put("ThreatScannerMain", "/C_Main/VirusScanner");
       pageNames.put("ScanLog", "/C_Main/VirusScanner/ScanLog");
       pageNames.put("UpdateLog", "/C_Main/VirusScanner/UpdateLog");
       pageNames.put("LogDetailScan", "/C_Main/VirusScanner/ScanLog/Detail");
       pageNames.put("LogDetailUpdate", "/C_Main/VirusScanner/UpdateLog/Detail");
       pageNames.put("ScanningActivity_ThreatScan", "/C_Main/VirusScanner/Scanning");
       pageNames.put("ThreatScan_result", "/C_Main/VirusScanner/ScanResult");
       
       pageNames.put("PrivacyScannerMainActivity","/C_Main/PrivacyScanner");
       pageNames.put("PrivacyHistoryActivity","/C_Main/PrivacyScanner/History");
       pageNames.put("PrivacyAppDetailActivity","/C_Main/PrivacyScanner/History/Detail");
       pageNames.put("ScanningActivity_PrivacyScan","/C_Main/PrivacyScanner/Scanning");
       pageNames.put("PrivacyAddInstalledApprovalActivity", "/C_Main/PrivacyScanner/AddTrustedApps/FromInstalled");
       pageNames.put("PrivacyAddHistoryApprovalActivity","/C_Main/PrivacyScanner/AddTrustedApps/FromHistory");
       pageNames.put("PrivacyScan_result", "/C_Main/PrivacyScanner/ScanResult");
       pageNames.put("TrustedApps", "/C_Main/PrivacyScanner/TrustedApps");
       
       pageNames.put("FacebookScannerMainActivity", "/C_Main/FacebookScannerMain");
       pageNames.put("FacebookScannerSettingActivity", "/C_Main/FacebookScannerSetting");
       
       pageNames.put("WtpMainActivity", "/C_Main/SurfSurfing");
       pageNames.put("ApprovedListActivity_WTP_WHITE", "/C_Main/SurfSurfing/SafeSurfing/ApprovedList");
       pageNames.put("ApprovedListActivity_WTP_BLACK", "/C_Main/SurfSurfing/SafeSurfing/BlockedList");
       pageNames.put("WtpHistoryActivity_wrs", "/C_Main/SurfSurfing/SafeSurfing/History");
       pageNames.put("BlockUrlLogDetail_WTP", "/C_Main/SurfSurfing/SafeSurfing/History/Details");
       pageNames.put("ApprovedListActivity_PC_WHITE", "/C_Main/SurfSurfing/ParentalControls/ApprovedList");
       pageNames.put("ApprovedListActivity_PC_BLACK", "/C_Main/SurfSurfing/ParentalControls/BlockedList");
       pageNames.put("WtpHistoryActivity_pc", "/C_Main/SurfSurfing/ParentalControls/History");
       pageNames.put("BlockUrlLogDetail_PC", "/C_Main/SurfSurfing/ParentalControls/History/Details");
       
       pageNames.put("CallTextMainActivity", "/C_Main/CallTextBlocking");
       pageNames.put("BWListActivity_Call_Black", "/C_Main/CallTextBlocking/CallBlocker/BlockedList");
       pageNames.put("BWListActivity_Call_White", "/C_Main/CallTextBlocking/CallBlocker/ApprovedList");
       pageNames.put("BWListActivity_Text_Black", "/C_Main/CallTextBlocking/TextBlocker/BlockedList");
       pageNames.put("BWListActivity_Text_White", "/C_Main/CallTextBlocking/TextBlocker/ApprovedList");
       pageNames.put("smsContent","/C_Main/CallTextBlocking/TextBlocker/History/Details");
       pageNames.put("ReplySMS_SMS","/C_Main/CallTextBlocking/TextBlocker/AutomaticReply");
       pageNames.put("ReplySMS_Call","/C_Main/CallTextBlocking/CallBlocker/AutomaticReply");
       pageNames.put("RecordActivity","/C_Main/CallTextBlocking/CallBlocker/History");
       pageNames.put("RecordActivity4SMS","/C_Main/CallTextBlocking/TextBlocker/History");
       pageNames.put("SMSAnnoySetting","/C_Main/CallTextBlocking/TextBlocker/BlockannoyingTexts");
       pageNames.put("EditAutoReplyMessage","/C_Main/CallTextBlocking/EditAutoReplyMessage");
       pageNames.put("AddAutoReplyMessage","/C_Main/CallTextBlocking/AddAutoReplyMessage");
       
       pageNames.put("AntiTheftMain", "/C_Main/LostDeviceProtection");
       pageNames.put("EditLockMessage", "/C_Main/LostDeviceProtection/EditMessage");
       pageNames.put("LockScreenActivity", "/C_Main/LostDeviceProtection/LockScreen");
       pageNames.put("Login4AntiThief", "/C_Main/LostDeviceProtection/Login");
       
       pageNames.put("DataBackupAndRestoreActivity", "/C_Main/BackupAndRestoreMain");
       pageNames.put("DataBackupAndRestoreMainActivity", "/C_Main/BackupAndRestoreSetting");
            
       pageNames.put("HelpActivity", "/C_Main/Help");
       pageNames.put("InputAKActivity", "/C_Main/ExtendProtection/InputAK");
       pageNames.put("CreateAccount", "/C_Main/Login/CreateAccount");
       // "Login" was already put above with the same path, and this later put replaces it with an
       // equal value, so the map is unchanged.
       pageNames.put("Login", "/C_Main/Login");
       pageNames.put("PurchasePremSupportIntro", "/C_Main/ExtendProtection/PurchasePremSupportIntro");
    }
    
    /**
     * Queued rather than run directly, so configuration happens on the dispatch thread after any
     * tasks already waiting.
     */
    private void configureTracker() {
        this.enqueue(new ConfigureTask(this));
    }
    
    /**
     * Creates the analytics tracker on first use while enabled and queues its configuration.
     * Because tasks call this on the dispatch thread, the task that triggers creation sends its
     * data before ConfigureTask runs. It returns null when disabled and nothing was created.
     */
    final GoogleAnalyticsTracker getAnalyticsTracker() {
        if (analyticsTracker == null && enabled) {
            analyticsTracker = GoogleAnalyticsTracker.getInstance();
            configureTracker();
        }
        return analyticsTracker;
    }
    
    final void setCustomVars() {  

        // appContext must already be set by init, because getVid reads a resource through it.
        String vid = Tracker.getVid(appContext);
        String pid = null;
        // A missing or empty VID is sent as the literal text "null".
        if(vid == null || vid.equals(""))
            vid = "null";

        if (debug) {
            Log.v(TAG, "setCustomVar, pid = "+ pid + ", vid = " + vid + ",version = " + VersionUtil.getShortVersion());
        }

        // pid is always null here. All three variables use slots 1 to 3 with the same last
        // argument 1.
        getAnalyticsTracker().setCustomVar(1, PARAM_PID, pid, 1);
        getAnalyticsTracker().setCustomVar(2, PARAM_VID, vid, 1);
        getAnalyticsTracker().setCustomVar(3, PARAM_VERSION, VersionUtil.getShortVersion(), 1);   
    }

    /**
     * The activity argument is not read. It queues an ActivityTask only when the help-improve
     * setting is on, and it does not touch sessionStartNeeded.
     */
    public void trackActivity(Activity activity) {
        SettingsPrefs.init((Context) ActionRunner.getData(AppKeys.APP_CONTEXT));
        if(SettingsPrefs.isHelpImproveTmms()) {
            this.enqueue((new ActivityTask(this)));
        }
    }
    
    public void trackPage(String page) {

        SettingsPrefs.init((Context) ActionRunner.getData(AppKeys.APP_CONTEXT));
        if(SettingsPrefs.isHelpImproveTmms()) {
            // The flag is cleared even when enqueue then drops the task because enabled is false.
            boolean needSession = sessionStartNeeded;
            sessionStartNeeded = false;
            this.enqueue(new PageTask(this, needSession, page));
        }
    }

    /**
     * Sets up shared state once: it stores the application context, loads the account id and
     * starts the dispatch thread. Later calls return at once, and a null context is logged and
     * ignored without setting anything.
     */
    public void init(Context context) {
        if (appContext != null) {
            return;
        }
        if (context == null) {
            Log.e(TAG, "Context cannot be null");
            return;
        }

        // Storing the application context rather than an activity keeps the static field from
        // holding an activity alive.
        appContext = context.getApplicationContext();
        if (accountId == null) {
            accountId = appContext.getString(R.string.gaAccountId);
        }
        // The thread is started only here, so tasks queued before init runs wait until this point.
        if (trackerThread == null) {
            trackerThread = new DispatchThread(this);
            trackerThread.start();
        }
    }
}
