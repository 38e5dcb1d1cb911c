package jp.co.solvodor.android.conversion;

/**
 * Plain stand-in for the ad-conversion SDK's install conversion: builds the conversion URL from the
 * SDK's settings and hands it to ConversionTask.
 */
public class Conversion implements Constants {
	private final BaseAdManager adManager;

	public Conversion(BaseAdManager adManager) {
		this.adManager = adManager;
	}

	public void sendConversionOnInstall(String trackCode) {
		String url = Util.formatUrl(URL_CONVERSION, new String[] { adManager.getAppId(),
				adManager.getXuid(), adManager.getXuniq(), "install" });
		url = adManager.getSeverUrl() + url + "&" + Util.formatUrl(URL_PARAM_XTID + "={0}",
				new String[] { trackCode == null ? "" : trackCode });
		new ConversionTask(adManager).execute(url);
	}
}
