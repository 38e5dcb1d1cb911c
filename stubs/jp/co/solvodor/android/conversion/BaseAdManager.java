package jp.co.solvodor.android.conversion;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.UUID;

/**
 * Plain stand-in for the ad-conversion SDK's settings holder: reads the manifest's MARKETIASDK_*
 * meta-data and the SDK's own files (Util.saveValue/loadValue). Every value is non-null.
 */
public class BaseAdManager implements Constants {
	private final Context context;

	public BaseAdManager(Context context) {
		this.context = context;
	}

	private String meta(String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			if (data != null && data.get(key) != null) {
				return String.valueOf(data.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			AdmageLog.e(LOG_TAG, "no meta-data " + key);
		}
		return "";
	}

	private String load(String fileName, String key) {
		String value = Util.loadValue(context, fileName, key);
		return value == null ? "" : value;
	}

	public Context getContext() {
		return context;
	}

	public String getAppId() {
		return meta(META_APP_ID);
	}

	public String getSeverUrl() {
		return meta(META_SERVER_URL);
	}

	public String getFifteenMinCv() {
		return meta(META_FIFTEEN_MIN_CV);
	}

	/** The install referrer stored by setRefferer, or "" before one arrived. */
	public String getXuid() {
		return load(FILE_UTM_TERM, "referrer");
	}

	public void setRefferer(String referrer) {
		Util.saveValue(context, FILE_UTM_TERM, "referrer", referrer == null ? "" : referrer);
	}

	/** A random id made on first use and kept in the SDK's file. */
	public String getXuniq() {
		String id = load(FILE_RANDOM_DEVICE_ID, "id");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			Util.saveValue(context, FILE_RANDOM_DEVICE_ID, "id", id);
		}
		return id;
	}

	/** MultipleConversion marks completion by creating this file. */
	public boolean isFifteenMinCvCompleted() {
		return context.getFileStreamPath(FILE_15MIN_CONVERSION_COMPLETED).exists();
	}

	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
