/*
 * Keeps app flags, scan counters and statuses in one private SharedPreferences file, with typed
 * static getters and setters per key. init must run before any other method. Every accessor reads
 * the static prefs field, which stays null until then, so an earlier call throws
 * NullPointerException. Each setter opens an editor, writes one key and calls commit, so the write
 * finishes before it returns. When a key is absent, getters fall back to their defaults: 0 for
 * ints, "0" for the string counts, and false for booleans except help_improve_tmms.
 */
package com.pelsavio.tmmssuite.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelsavio.tmmssuite.util2.LogTags;

import java.util.Date;

public class SettingsPrefs {
    private static String keyName = "com.pelsavio.safesync.key";
    private static final String logTag = LogTags.getTag(SettingsPrefs.class);
    private static Context appContext = null;
    /**
     * Null until init runs; shared by every accessor in this class.
     */
    private static SharedPreferences prefs = null;
    
    /**
     * Private so the class is used only through its static members.
     */
    private SettingsPrefs() {
    }
    
    public static int getLastPrivacyStatus() {
        return prefs.getInt("last_privacy_status", 0);
    }
    
    public static void setLastPrivacyStatus(int status) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_privacy_status", status);
        editor.commit();
    }
    
    public static int getLastThreatStatus() {
        return prefs.getInt("last_threat_status", 0);
    }
    
    public static void setLastThreatStatus(int status) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_threat_status", status);
        editor.commit();
    }

    public static boolean isHeartbleedEnabled() {
        // Goes through the generic boolean helpers, so the default when the key was never written
        // is false.
        return SettingsPrefs.getBoolean("sys_heartbleed", false);
    }

    public static void setHeartbleedEnabled(boolean enabled) {
        SettingsPrefs.setBoolean("sys_heartbleed", enabled);
    }

    public static boolean isEulaAccepted() {
        return SettingsPrefs.getBoolean("eula_accepted", false);
    }

    public static void setEulaAccepted(boolean enabled) {
        SettingsPrefs.setBoolean("eula_accepted", enabled);
    }
    
    public static int getLastScanType() {
        return prefs.getInt("last_scan_type", 0);
    }
    
    public static void setLastScanType(int type) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_scan_type", type);
        editor.commit();
    }
    
    /**
     * Lazily records the first time this is asked for: the first call stores the current epoch
     * milliseconds, and later calls return that same stored value. The 0L default is not reached
     * after the write above.
     */
    public static long getScanRecordStartTime() {
        if (!prefs.contains("scan_record_start_time")) {
            long now = (new Date()).getTime();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("scan_record_start_time", now);
            editor.commit();
        }
        return prefs.getLong("scan_record_start_time", 0L);
    }
    
    /**
     * A later call replaces the stored context and reopens the same file name, so values already
     * written stay readable.
     */
    public static void init(Context context) {
        appContext = context;
        prefs = appContext.getSharedPreferences("share_preference", Context.MODE_PRIVATE);
    }
    
    public static boolean isHelpImproveTmms() {
        // Defaults to true, unlike the other boolean keys, so an unset value counts as opted in.
        return prefs.getBoolean("help_improve_tmms", true);
    }
    
    public static String getPrivacyCnt() {
        // Counts are kept as strings, so callers must parse the result; the default is "0".
        return prefs.getString("privacy_cnt", "0");
    }
    
    public static void setPrivacyCnt(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("privacy_cnt", value);
        editor.commit();
    }
    
    public static int getLastPrivacyScanNum() {
        return prefs.getInt("last_privacy_scan_num", 0);
    }
    
    public static void setLastPrivacyScanNum(int num) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_privacy_scan_num", num);
        editor.commit();
    }
    
    public static void setMalwareCnt(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("malware_cnt", value);
        editor.commit();
    }
    
    public static void setLastThreatScanNum(int num) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_threat_scan_num", num);
        editor.commit();
    }
    
    public static void setScanTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("scan_time", time);
        editor.commit();
    }
    
    /**
     * Shared by the named boolean setters in this class; the key is stored as given.
     */
    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
    
    /**
     * Always returns false, which makes both notifiers return early at their isNotificationAllowed
     * checks.
     */
    public static boolean isNotificationAllowed() {
        return false;
    }
    
    public static void setScanning(boolean isScanning) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_scanning", isScanning);
        editor.commit();
    }
    
    public static void setFirstScanAlert(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_scan_alart", value);
        editor.commit();
    }
    
    public static void setNeverShowRateRecommend(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("never_show_rate_recommend", value);
        editor.commit();
    }
}
