package jp.co.solvodor.android.conversion;

/**
 * Plain stand-in for the ad-conversion SDK's sender: logs the URL it would request and sends
 * nothing (the conversion server is not rebuilt).
 */
public class ConversionTask implements Constants {
	private final BaseAdManager adManager;

	public ConversionTask(BaseAdManager adManager) {
		this.adManager = adManager;
	}

	public void execute(String url) {
		AdmageLog.i(LOG_TAG, "conversion for " + adManager.getAppId() + ": " + url);
	}
}
