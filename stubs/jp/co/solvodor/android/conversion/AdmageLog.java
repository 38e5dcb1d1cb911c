package jp.co.solvodor.android.conversion;

import android.util.Log;

/**
 * Plain stand-in for the ad-conversion SDK's logger: writes to the Android log.
 */
public class AdmageLog {
	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
