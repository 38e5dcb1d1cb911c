/*
 * Static helpers for the conversion code: filling URL patterns with URL-encoded values, pulling
 * the host out of a URL, empty-string checks, and one-key storage in app-private properties files.
 * loadValue and saveValue are static synchronized, so they share the Util class lock and a read
 * and a write never overlap within the process.
 */
package jp.co.solvodor.android.conversion;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Properties;

public class Util {

	/**
	 * Encodes each value in place, so the caller's array is changed, then fills MessageFormat
	 * placeholders by index; for example "a={0}&b={1}" with {"x y", "z"} gives "a=x+y&b=z".
	 */
	public static String formatUrl(String format, String[] values) {
		for (int i = 0; i < values.length; i++) {
			values[i] = URLEncoder.encode(values[i]);
		}
		MessageFormat messageFormat = new MessageFormat(format);
		return messageFormat.format(values);
	}

	/**
	 * domain parse from url. e.g.)http://www.host.example/xxx/yyy/zzz -> www.host.example 
	 * @param url url sourse string
	 * @return domain name
	 */
	public static String getDomain(String url) {
		String domain = url;
		if (isEmpty(url)) return null;
		int schemeEnd = url.indexOf("://");
		if (schemeEnd >= 0) {
			int pathStart = url.indexOf("/", schemeEnd + "://".length());
			if (pathStart > 0) {
				domain = url.substring(schemeEnd + "://".length(), pathStart);
			} else {
				domain = url.substring(schemeEnd + "://".length(), url.length());
			}
		}
		return domain;
	}

	/**
	 * value check
	 * @param value check value
	 * @return boolean value
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}


	/**
	 * load value from a properties file
	 * @param context Context
	 * @param key save key
	 * @return save value
	 */
	public synchronized static String loadValue(Context context, String fileName,String key) {
        String value = null;
        FileInputStream fis = null;
        try {
            Properties prop = new Properties();
            fis = context.openFileInput(fileName);

            prop.load(fis);
            // Returns "" for a missing key, but value stays null when the file is missing or
            // cannot be read.
            value = prop.getProperty(key, "");

        } catch (FileNotFoundException e) {
            AdmageLog.d(Constants.LOG_TAG, "load" + key + "failed. file '" + fileName + "' not found.");
        } catch (IOException e) {
            AdmageLog.e(Constants.LOG_TAG, "load" + key + "failed. " + e.getMessage());
        }finally{
            if (fis != null) try {
                fis.close();
            } catch (IOException e) {
                // do nothing
            }
        }

        // The loaded value, possibly null, is logged through MessageFormat after the stream is
        // closed.
        AdmageLog.d(Constants.LOG_TAG, new MessageFormat("load:"+ key + "={0}").format(new String[] { value }));

        return value;
	}

	/**
	 * save value to a properties file
	 * @param context Context
	 * @param key save key
	 * @param value save value
	 */
	public synchronized static void saveValue(Context context, String fileName,String key, String value) {
        FileOutputStream fos = null;
        try {
            // A fresh Properties holds only this key and MODE_PRIVATE replaces the file, so any
            // other keys already stored in the same file are lost.
            Properties prop = new Properties();
            prop.setProperty(key, value);

            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            prop.store(fos, "ADPLAN Information");
         
        } catch (FileNotFoundException e) {
            AdmageLog.e(Constants.LOG_TAG, "save" + key + "failed. file '" + fileName + "' not found.");
        } catch (IOException e) {
            AdmageLog.e(Constants.LOG_TAG, "save" + key + "failed. " + e.getMessage());
        }finally{
            if (fos != null) try {
                fos.close();
            } catch (IOException e) {
                // do nothing
            }
        }

        AdmageLog.d(Constants.LOG_TAG, new MessageFormat("save:"+ key + "={0}").format(new String[] { value }));

	}
}
