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
	private String xuniq = "";
	private String appId = "";
	private String serverUrl = "";
	private String xuid = "";
	private String app_inner = "1";
	private BaseAdManager baseAdManager = null;
	private HashMap paramMap = new HashMap();
	private Context context = null;
	private boolean isFifteenMinCvCompleted = false;
	
	/**
	 * constructor
	 * @param baseAdManager BaseAdManager
	 */
	public MultipleConversion(BaseAdManager baseAdManager) {
		// init() reads every field from baseAdManager, so the manager must already hold its app
		// id, ids, server URL and context before this constructor runs.
		this.baseAdManager = baseAdManager;
		init();
	}

	private void createFile(String fileName) {
        FileOutputStream fos = null;
        try {
            fos = this.context.openFileOutput(fileName, Context.MODE_PRIVATE);

        } catch (FileNotFoundException e) {
            AdmageLog.e("SOLVODOR", "completeConversion failed. file '" + fileName + "' not found.");
        }finally{
            if (fos != null) try {
                fos.close();
            } catch (IOException e) {
                // do nothing
            }
        }
    }

	private String getMultiConversionUrl(){
		String url = null;
		url = Util.formatUrl("/p/cv?_app_inner={0}&_app={1}&_xuid={2}&_xuniq={3}&_app_xuid={4}",
		new String[] { this.app_inner, this.appId, this.xuid, this.xuniq, this.xuid});

		String params = getParams();
		if (!Util.isEmpty(params)) {
			url = url + "&" + params;
		}

		url = this.serverUrl + url;
		return url;
	}

	private String getOpenBrowserUrl(String r_url){
		String url = null;
		url = Util.formatUrl("/p/ls?_app={0}&_xuid={1}&_xuniq={2}",
		new String[] { this.appId, this.xuid, this.xuniq});

		String params = getParams();
		if (!Util.isEmpty(params)) {
			url = url + "&" + params;
		}
		// An empty or null rule is sent as the literal "default", so _rurl is always present in
		// the URL.
		if( r_url == null || r_url.length() <= 0 ) r_url = "default";
		url = url + "&_rurl=" + URLEncoder.encode(r_url);
		url = this.serverUrl + url;
		return url;
	}

	private String getParams() {
		StringBuffer params = new StringBuffer();
		int dbFlg = 0;
		if(paramMap.size()!=0){
			Set<String> keys = paramMap.keySet();
			Iterator<String> iterator = keys.iterator(); 
			while(iterator.hasNext()){
				String key = (String)iterator.next();
				String val = (String) this.paramMap.get(key);
				// Only the value is URL-encoded; keys go in as given. Entry order follows HashMap
				// iteration and is not fixed.
				String data = key+"="+URLEncoder.encode(val);
				// dbFlg puts "&" between entries only, e.g. {a=1, b=2} gives "a=1&b=2" with no
				// leading or trailing separator.
				if(dbFlg!=0){
					params.append("&");
				}
				params.append(data);
				dbFlg=1;
			}
		}
		return params.toString();
	}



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
		// CookieSyncManager must be created before getInstance is called, or getInstance throws.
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

	private void writeXuidOnCookie(String url){
		/* multiple records */
		writeOnCookie(url, "_app_xuid=" + this.baseAdManager.getXuid());
		writeOnCookie(url, "_app=" + this.appId);
		writeOnCookie(url, "_xuniq=" + this.xuniq);
		writeOnCookie(url, "_app_inner=" + this.app_inner);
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
		// Empty or null keys are dropped; a repeated key replaces the earlier value.
		if(!Util.isEmpty(key)) paramMap.put(key, value);
	}

	/**
	 * remove parameter
	 */
	public void clearParams() {
		// A new map is assigned rather than emptying the old one.
		this.paramMap = new HashMap();
	}

	/**
	 * complete of collection in 15 minutes 
	 */
	public void completeFifteenMinCv() {
		// The file is created empty; only its existence matters. If it cannot be opened, the
		// in-memory flag below is still set.
		createFile("__SOLVODOR_15_MIN_CONVERSION_COMPLETED__");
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
	        // The completed flag makes this send happen at most once per instance; it starts from
	        // the manager's stored state in init().
	        if (isFifteenMinCvCompleted()) {
	            return;
	        }
	
	        String url = null;
	        url = Util.formatUrl("/p/cv?_app_inner={0}&_app={1}&_xuid={2}&_xuniq={3}&_app_xuid={4}",
	        new String[] { this.app_inner, this.appId, this.xuid, this.xuniq, this.xuid});
	
	        // Parameters come from the file written by startConversionService, not from paramMap,
	        // which that method cleared after saving.
	        String _params = Util.loadValue(context, "fifteenMinCv", "params");
	
	        if (!Util.isEmpty(_params)) {
	            url = url + "&" + _params;
	        }
	
	        url = this.serverUrl + url;
	
	        if (IS_LOG_OUTPUT_URL) {
	            AdmageLog.d("SOLVODOR", "15minConversion: " + url);
	        }
	
	        // The flag is set right after the task is started, not when it succeeds, so a failed
	        // request is not retried by this method.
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

		boolean isFifteenMinCvCompleted = this.baseAdManager.isFifteenMinCvCompleted();

		// The service starts only when the manager reports fifteenMinCv as exactly "1" and the
		// fifteen-minute conversion is not yet done.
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
