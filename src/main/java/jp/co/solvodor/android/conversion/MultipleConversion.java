/*
 * Builds tracking URLs from identifiers copied out of a BaseAdManager plus caller-added key/value
 * parameters, then either sends them through ConversionTask or opens them in a browser with an
 * ACTION_VIEW intent. Identifiers are captured once by init at construction, while parameters
 * build up in paramMap until cleared. A one-time fifteen-minute conversion path saves the
 * parameters to a file in startConversionService and reads them back in sendFifteenMinConversion,
 * recording completion with an empty file and a local flag. setCookie writes the same identifiers
 * as cookies for the server URL.
 */
package jp.co.solvodor.android.conversion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * multipleConversion and openBrowser
 */
public class MultipleConversion implements Constants{
	/**
	 * Identifier fields start empty and are filled by init from the manager; app_inner stays "1"
	 * and goes into the multi-conversion URL, the fifteen-minute URL and the cookies.
	 */
	private String xuniq = "";
	private String appId = "";
	private String serverUrl = "";
	private String xuid = "";
	private String app_inner = "1";
	private BaseAdManager baseAdManager = null;
	/**
	 * Raw map whose values getParams casts to String; both addParam overloads store Strings, the
	 * int one via String.valueOf.
	 */
	private HashMap paramMap = new HashMap();
	private Context context = null;
	/**
	 * Local copy of the manager's completion flag, set true by completeFifteenMinCv; nothing here
	 * writes it back to the manager.
	 */
	private boolean isFifteenMinCvCompleted = false;
	
	/**
	 * constructor
	 * @param baseAdManager BaseAdManager
	 */
	public MultipleConversion(BaseAdManager baseAdManager) {
		this.baseAdManager = baseAdManager;
		init();
	}

	/**
	 * Opens and at once closes an app-private output file, leaving an empty file named fileName; a
	 * failure is only logged and the caller is not told.
	 */
	private void createFile(String fileName) {
        FileOutputStream fos = null;
        try {
            fos = this.context.openFileOutput(fileName, Context.MODE_PRIVATE);

        } catch (FileNotFoundException e) {
            AdmageLog.e(LOG_TAG, "completeConversion failed. file '" + fileName + "' not found.");
        }finally{
            if (fos != null) try {
                fos.close();
            } catch (IOException e) {
                // do nothing
            }
        }
    }

	/**
	 * Result is serverUrl, then the filled URL_MULTI_CONVERSION pattern, then "&" and the current
	 * params only when there are any; xuid fills two of the five positions.
	 */
	private String getMultiConversionUrl(){
		String url = Util.formatUrl(URL_MULTI_CONVERSION,
		new String[] { this.app_inner, this.appId, this.xuid, this.xuniq, this.xuid});

		String params = getParams();
		if (!Util.isEmpty(params)) {
			url = url + "&" + params;
		}

		url = this.serverUrl + url;
		return url;
	}

	private String getOpenBrowserUrl(String rule){
		String url = Util.formatUrl(URL_OPEN_BROWSER,
		new String[] { this.appId, this.xuid, this.xuniq});

		String params = getParams();
		if (!Util.isEmpty(params)) {
			url = url + "&" + params;
		}
		// Null or empty rule becomes "default", so the _rurl parameter is always present and
		// URL-encoded.
		if( rule == null || rule.length() <= 0 ) rule = "default";
		url = url + "&_rurl=" + URLEncoder.encode(rule);
		url = this.serverUrl + url;
		return url;
	}

	private String getParams() {
		StringBuffer params = new StringBuffer();
		int appended = 0;
		// Entry order follows HashMap iteration, which is unspecified, so the parameter order in
		// the URL can vary.
		if(paramMap.size()!=0){
			Set<String> keys = paramMap.keySet();
			Iterator<String> iterator = keys.iterator(); 
			while(iterator.hasNext()){
				String key = iterator.next();
				String val = (String) this.paramMap.get(key);
				String data = key+"="+URLEncoder.encode(val);
				// appended puts "&" between entries only, e.g. {a=1, b=2} gives "a=1&b=2" with no
				// leading or trailing separator.
				if(appended!=0){
					params.append("&");
				}
				params.append(data);
				appended=1;
			}
		}
		return params.toString();
	}



	/**
	 * Values are copied once, so later changes in the manager are not seen here, except in
	 * writeXuidOnCookie, which rereads the xuid from the manager.
	 */
	private void init(){
		appId = this.baseAdManager.getAppId();
		xuniq = this.baseAdManager.getXuniq();
		xuid = this.baseAdManager.getXuid();
		serverUrl = this.baseAdManager.getSeverUrl();
		context = this.baseAdManager.getContext();
		isFifteenMinCvCompleted = this.baseAdManager.isFifteenMinCvCompleted();
	}

	/**
	 * prepare cookie
	 * @param context Context
	 */
	private void prepareCookie(Context context){
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().removeExpiredCookie();
	}

	/**
	 * write cookie
	 * @param url url
	 * @param value cookie value
	 */
	private void writeOnCookie(String url, String value) {
		CookieManager.getInstance().setCookie(url, value);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Each name=value pair goes in its own setCookie call, and writeOnCookie syncs after every
	 * one.
	 */
	private void writeXuidOnCookie(String url){
		/* multiple records */
		writeOnCookie(url, COOKIE_APP_XUID + "=" + this.baseAdManager.getXuid());
		writeOnCookie(url, COOKIE_APP + "=" + this.appId);
		writeOnCookie(url, COOKIE_XUNIQ + "=" + this.xuniq);
		writeOnCookie(url, COOKIE_APP_INNER + "=" + this.app_inner);
	}


	/**
	 * add parameter
	 * @param key
	 * @param value
	 */
	public void addParam(String key,int value){
		addParam(key, String.valueOf(value));
	}

	/**
	 * add parameter
	 * @param key
	 * @param value
	 */
	public void addParam(String key, String value){
		// Null or empty keys are dropped without notice; an existing key is overwritten by the new
		// value.
		if(!Util.isEmpty(key)) paramMap.put(key, value);
	}

	/**
	 * remove parameter
	 */
	public void clearParams() {
		this.paramMap = new HashMap();
	}

	/**
	 * complete of collection in 15 minutes 
	 */
	public void completeFifteenMinCv() {
		createFile(FILE_15MIN_CONVERSION_COMPLETED);
		this.isFifteenMinCvCompleted = true;

	}

	public boolean isFifteenMinCvCompleted() {
		return this.isFifteenMinCvCompleted;
	}
	
	/**
	 * open browser
	 * @param rule url rule
	 */
	public void openBrowser(String rule){
		// check connection 
		if(this.baseAdManager.isConnected()){
			// Nothing happens when the manager reports no connection; the intent is started on the
			// context captured in init.
			String url = getOpenBrowserUrl(rule);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}

	/**
	 * Process of collecting information from the application -> sending conversion information.
	 */
	public void sendFifteenMinConversion(){
        if(baseAdManager.isConnected()){
	        // Returns early once this object has sent before, because the send below sets the flag
	        // through completeFifteenMinCv.
	        if (isFifteenMinCvCompleted()) {
	            return;
	        }
	
	        String url = Util.formatUrl(URL_MULTI_CONVERSION,
	        new String[] { this.app_inner, this.appId, this.xuid, this.xuniq, this.xuid});
	
	        // Uses the parameters saved by startConversionService rather than paramMap, which that
	        // method clears; loadValue yields null when the file is missing, and isEmpty treats
	        // that as no parameters.
	        String savedParams = Util.loadValue(context, "fifteenMinCv", "params");
	
	        if (!Util.isEmpty(savedParams)) {
	            url = url + "&" + savedParams;
	        }
	
	        url = this.serverUrl + url;
	
	        if (IS_LOG_OUTPUT_URL) {
	            AdmageLog.d(LOG_TAG, "15minConversion: " + url);
	        }
	
	        // Completion is recorded right after execute returns; nothing here checks the result
	        // of the request.
	        new ConversionTask(this.baseAdManager).execute(url);
	        if (!isFifteenMinCvCompleted()) {
	            completeFifteenMinCv();
	        }
        }
	}

	/**
	 * multiple conversion
	 */
	public void sendMultipleConversion() {
		// check connection
		if(baseAdManager.isConnected()){
			String url = getMultiConversionUrl();

			new ConversionTask(this.baseAdManager).execute(url);
		}
	}

	/**
	 * set cookie
	 */
	public void setCookie() {
		/* cookie prepare */
		this.prepareCookie(this.baseAdManager.getContext());
		/* write xuid on cookie */
		writeXuidOnCookie(this.serverUrl);
	}

	/**
	 * start activity
	 * @param intent extends Intent
	 */
	public void startActivity(Intent intent) {
        context.startActivity(intent);
    }

	/**
	 * start service
	 */
	public void startConversionService(){
		String fifteenMinCv = this.baseAdManager.getFifteenMinCv();

		// Reads the manager's flag rather than the field, so calling completeFifteenMinCv on this
		// object does not change this check.
		boolean isFifteenMinCvCompleted = this.baseAdManager.isFifteenMinCvCompleted();

		// The service is started only when fifteenMinCv is exactly "1" and the manager does not
		// report the conversion as completed.
		if(!isFifteenMinCvCompleted && !Util.isEmpty(fifteenMinCv) && fifteenMinCv.equals("1")){
			AdmageLog.i("ADMAGE_DEBUG", "setting service and alarmManager ");
			Intent service = new Intent(this.context,ConversionService.class);
			// set camp params for service
			Util.saveValue(this.context, "fifteenMinCv", "params", getParams());
			clearParams();
			this.context.startService(service);
		}
	}
	
}
