/*
 * Shared constants for the conversion SDK: cookie and query-parameter names, numeric view ids,
 * names of saved value files, the SDK version, settings keys, request URL templates and log and
 * debug flags. The URL and User-Agent templates use numbered placeholders starting at {0}, which
 * are filled in by position, so the order of arguments at each call site must match the order of
 * the placeholders.
 */
package jp.co.solvodor.android.conversion;

public interface Constants {
	
	// XTID/AppXuid Cookie
	String COOKIE_XTID = "_xtid";
	String COOKIE_APP_XUID = "_app_xuid";
	String COOKIE_XUNIQ = "_xuniq";
	String COOKIE_SDK = "_sdk";
	String COOKIE_APP = "_app";
	String COOKIE_APP_INNER = "_app_inner";
	
	// CV_POINT
	int ID_BACKGROUND = 1;
	int ID_ICON = 2;
	int ID_TITLE = 3;
	int ID_DESCRIPTION = 4;
	int ID_ARROW = 5;
	int ID_BANNER = 6;
	
	// ログ
	String LOG_TAG = "SOLVODOR";
	
	// ファイル
	String FILE_CONVERSION = "__SOLVODOR_CONVERSION__";
	String FILE_RANDOM_DEVICE_ID = "__SOLVODOR_RANDOM_DEVICE_ID__";
	String FILE_UTM_TERM = "__FILE_UTM_TERM__";
	String FILE_CONVERSION_PAGE_OPENED = "__SOLVODOR_CONVERSION_PAGE_OPENED__";
	String FILE_APP_CONVERSION_COMPLETED = "__SOLVODOR_APP_CONVERSION_COMPLETED__";
	String FILE_WEB_CONVERSION_COMPLETED = "__SOLVODOR_WEB_CONVERSION_COMPLETED__";
	String FILE_TRACKING_XTID = "__SOLVODOR_TRACKING_XTID__";
	String FILE_15MIN_CONVERSION_COMPLETED = "__SOLVODOR_15_MIN_CONVERSION_COMPLETED__";
	/**
	 * ConversionService keeps its first background start time in this file under the key
	 * "start_time", and measures its fifteen-minute window from that time.
	 */
	String FILE_START_TIME = "__SOLVODOR_START_TIME__";
	
	// SDKVersion
	String SDK_VERSION_STRING = "v1.1";
	/**
	 * These two numbers mirror SDK_VERSION_STRING ("v1.1"), which also feeds SDK_USER_AGENT, so a
	 * version change has to update all three together.
	 */
	int SDK_VERSION_MAJOR = 1;
	int SDK_VERSION_MINOR = 1;
	
	// META
	String META_APP_ID = "MARKETIASDK_APP_ID";
	String META_SERVER_URL = "MARKETIASDK_SERVER_URL";
	String META_INSTALL_CV = "MARKETIASDK_INSTALL_CV";
	String META_APP_OPTIONS = "MARKETIASDK_APP_OPTIONS";
	String META_FIFTEEN_MIN_CV = "MARKETIASDK_FIFTEEN_MIN_CV";
	String META_BEFORE_MIN = "MARKETIASDK_INSTALL_BEFORE_MIN";
	String META_TEST_MODE = "MARKETIASDK_TEST_MODE";

	// SDKアカウント
	String[] SINGLE_KEY_ARRAY = {
		"_app",
		"_xuid",
		"_xtid",
		"_xuniq"
	};
	
	
	
	// User-Agent
	String SDK_USER_AGENT= "MARKETIASDK/Android/"+ SDK_VERSION_STRING +"/marketia/{0}/{1}/{2}";
	
	// URL
	String URL_CONVERSION = "/p/cv?_app={0}&_xuid={1}&_xuniq={2}&_xevent={3}";
	/**
	 * This template takes five arguments in this order: inner app, app, xuid, xuniq and app xuid.
	 */
	String URL_MULTI_CONVERSION = "/p/cv?_app_inner={0}&_app={1}&_xuid={2}&_xuniq={3}&_app_xuid={4}";
	String URL_LTV_CONVERSION = "/p/cv?_app={0}&_xuid={1}&_xuniq={2}";
	String URL_OPEN_BROWSER = "/p/ls?_app={0}&_xuid={1}&_xuniq={2}";
	String URL_DELIVER = "/p/txt?_app={0}";
	/**
	 * Uninstall uses the same /p/cv path as a conversion, and is marked by the fixed _out=1
	 * parameter.
	 */
	String URL_UNINSTALL = "/p/cv?_app={0}&_out=1&_xuniq={1}";
	/**
	 * These are bare parameter names with no placeholders, separate from the templates above.
	 */
	String URL_PARAM_SKU = "_sku";
	String URL_PARAM_PRICE = "_price";
	String URL_PARAM_BUID = "_buid";
	String URL_PARAM_ARTICLE = "_article";
	String URL_PARAM_OUT = "_out";
	String URL_PARAM_IS_DEVICE_ID_RANDOM = "_isrand";
	String URL_PARAM_APP_OPTIONS = "appinfo";
	String URL_PARAM_CV_POINT = "_cvpoint";
	String URL_PARAM_XTID = "_xtid";
	String URL_PARAM_TEST_MODE = "_sdktest";
	/**
	 * This template takes five positional arguments; the last two carry the current track value
	 * and the previous one.
	 */
	String URL_TRACKING = "/p/track?_app={0}&_xtid={1}&_xuniq={2}&_xtrack={3}&_pre_xtrack={4}";
	

	/**
	 * デバッグフラグ
	 */
	Boolean IS_LOG_OUTPUT_URL = true;
	Boolean IS_DEBUG = false;
}
