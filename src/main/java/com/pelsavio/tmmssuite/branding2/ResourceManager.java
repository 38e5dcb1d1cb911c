/*
 * Copies branding images out of the installed APK into a res_files folder under the app's data
 * directory, then turns image names into drawables loaded from there. A single shared instance is
 * built on first use: it logs the device setup, which also records whether the screen is xlarge,
 * works out the data and APK paths, and extracts the images unless the install store already marks
 * them installed. That order matters because extraction reads the screen flag and both paths.
 * getDrawable resolves a name to a file, preferring a locale-suffixed variant, extracts again if
 * even the plain file is gone, and hands the path to DrawableLoader.
 */
package com.pelsavio.tmmssuite.branding2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.pelsavio.tmmssuite.branding.ResourceInstallStore;
import com.pelsavio.tmmssuite.util2.LogTags;
import com.pelsavio.tool.heartbleeddetector.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourceManager {

	private Context context = null;
	private static ResourceManager instance = null;
	private String appHomePath;
	private String apkPath;
	private static boolean xlargeScreen = false;
	private boolean debugLogging = false;
	private static final String TAG = LogTags.getTag(ResourceManager.class);

	/**
	 * The context from the first call is kept in the static instance; contexts passed later are
	 * ignored.
	 */
	public static ResourceManager getInstance(Context context) {
		if (ResourceManager.instance == null) {
			ResourceManager.instance = new ResourceManager(context);
		}
		return ResourceManager.instance;
	}

	private ResourceManager(Context context) {
		this.context = context;
		// The install store is set up first because init() asks it whether the images are already
		// installed.
		ResourceInstallStore.init(this.context);
		init();
	}

	private void init() {
		logDeviceConfig(context);
		initPaths(context);
		// Resources are copied out of the APK only once per install, tracked by
		// ResourceInstallStore; a copy that failed is tried again on the next start.
		if (!ResourceInstallStore.isResourceInstalled()) {
			cleanup();
			if (reinstallDefaults()) {
				ResourceInstallStore.setResourceInstalled(true);
			}
		}
	}

	/**
	 * Returns the absolute path of a res_files image, or null when neither the localized nor the
	 * plain file exists even after extracting again.
	 */
	private String resolveFilePath(String fileName) {

		String locale = context.getApplicationContext().getString(R.string.locale);

		String tmpName = fileName;

		// With a locale such as de, ico.png becomes ico_de.png and btn.9.png becomes btn_de.9.png;
		// the .9.png check keeps the suffix before both dots.
		if (!"default".equalsIgnoreCase(locale)){
			String fileExt = ".png";
			if(fileName.endsWith(".9.png"))
				fileExt = ".9.png";

			tmpName = fileName.substring(0,
					fileName.lastIndexOf(fileExt))
					+ "_"
					+ locale
					+ fileExt;
		}

		// appHomePath already ends with a separator, so this yields <dataDir>/res_files/<name>.
		String filePath = appHomePath + "res_files" + File.separator + tmpName;

		File file = new File(filePath);
		if(!file.exists()){
			filePath = appHomePath + "res_files" + File.separator + fileName;
			file = new File(filePath);
			if(!file.exists()){
				Log.e(TAG, "default cobranding file not exist, reinstall to data/data folder");
				// Extracts the whole resource set again, not just this file; the check below tells
				// whether that brought the plain file back.
				reinstallDefaults();
			}

			if(!file.exists()){
				filePath = null;
				Log.e(TAG, "reinstall default cobranding file failed");
			}
		}

		if(filePath != null)
			Log.i(TAG, "resource file path: " + filePath);
		else
			Log.e(TAG, "Cann't find the file!");

		return filePath;
	}

	private void cleanup() {
	}

	private void initPaths(Context context) {
		appHomePath = getDataDir(context);
		apkPath = getApkPath(context);
	}

	/**
	 * Returns the application's data directory, ending with a separator.
	 */
	private String getDataDir(Context context) {
		String dataDir;
		try {
			dataDir = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							0
							).applicationInfo.dataDir;
		} catch (Exception ne) {
			dataDir = context.getFilesDir().getParent();
		}
		// A trailing separator is added because callers append res_files straight onto this path.
		if (!dataDir.endsWith(File.separator)) {
			dataDir += File.separator;
		}
		return dataDir;
	}

	// the code path is the APK file itself and is opened as a zip archive
	private String getApkPath(Context context) {
		return context.getPackageCodePath();
	}

	/**
	 * Creates the folder, then reports true only if extraction finished without an exception.
	 */
	private boolean reinstallDefaults() {
		ensureResDirectory();
		try {
			extractResources();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Copies the bundled resource images from the APK into the res_files directory.
	 */
	private void extractResources() throws IOException {
		Enumeration<? extends ZipEntry> entries;
		ZipFile zipFile = null;
		OutputStream out = null;
		try {

			final byte[] buf = new byte[8192];
			zipFile = new ZipFile(apkPath);

			entries = zipFile.entries();

			String[] filters;

			// xlarge screens also copy the xlarge folder into the same flat res_files directory;
			// when both folders hold the same name, whichever entry comes later in the archive
			// overwrites the other.
			if (xlargeScreen) {
				filters = new String[2];
				filters[0] = "assets/resources/hdpi/";
				filters[1] = "assets/resources/xlarge/";
			}
			else {
				filters = new String[1];
				filters[0] = "assets/resources/hdpi/";
			}

			while (entries.hasMoreElements()) {

				ZipEntry entry = entries.nextElement();

				String entryName = entry.getName();

				for (String prefix : filters) {

					if (entryName == null || !entryName.startsWith(prefix))
						continue;

					// Strips the folder prefix, so assets/resources/hdpi/ico.png is written as
					// res_files/ico.png.
					final String fileName = entryName.substring(prefix.length());

					File resPath = new File(appHomePath + "res_files"
							+ File.separator);

					if (!resPath.exists())
						resPath.mkdirs();

					File outFile = new File(appHomePath + "res_files"
							+ File.separator + fileName);
					outFile.createNewFile();

					InputStream in = zipFile.getInputStream(entry);
					out = new FileOutputStream(outFile);

					// Copies in 8192-byte chunks until read returns no more data.
					while (true) {
						int numRead = in.read(buf);
						if (numRead <= 0) {
							break;
						}
						out.write(buf, 0, numRead);
					}

					in.close();
					out.close();
					Log.i(TAG, outFile.getAbsolutePath() + "  installed");
				}
			}
			zipFile.close();

		} catch (Exception e) {
			try {
				if (out != null) {
					out.close();
				}
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			throw new IOException(e);
		} finally {
			if (zipFile != null) {
				zipFile.close();
			}
		}
		Log.d(TAG, "install finish");
	}

	/**
	 * Creates only the single res_files level with mkdir, and skips everything when the data
	 * directory itself is missing.
	 */
	private void ensureResDirectory() {
		File appHome = new File(appHomePath);
		if (!appHome.exists()) {
			Log.e(TAG, "Application home does not exist!");
			return;
		}

		String[] dirs = new String[] { "res_files" };
		File dir;
		for (String name : dirs) {
			dir = new File(appHomePath + name);
			if (!dir.exists()) {
				if (!dir.mkdir()) {
					Log.e(TAG, "Couldn't create " + appHomePath + name
							+ " directory!");
				}
			} else {
				Log.d(TAG, "Directory '" + dir.getAbsolutePath()
						+ "' already exists!");
			}
		}
	}

	/**
	 * Locale details are logged only when debugLogging is on; orientation, screen size and density
	 * are logged always.
	 */
	private void logDeviceConfig(Context context) {
		Locale defaultLocale = Locale.getDefault();
		if(debugLogging) Log.i(TAG, defaultLocale.getDisplayCountry());
		if(debugLogging) Log.i(TAG, defaultLocale.getCountry());
		if(debugLogging) Log.i(TAG, defaultLocale.getDisplayLanguage());
		if(debugLogging) Log.i(TAG, defaultLocale.getLanguage());

		Context appContext = context.getApplicationContext();
		Resources res = appContext.getResources();
		Configuration config=res.getConfiguration();
		Locale resLocale = config.locale;
		if(debugLogging)Log.i(TAG, resLocale.getDisplayCountry());
		if(debugLogging)Log.i(TAG, resLocale.getCountry());
		if(debugLogging)Log.i(TAG, resLocale.getDisplayLanguage());
		if(debugLogging)Log.i(TAG, resLocale.getLanguage());

		switch (config.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			Log.i(TAG, "Orientation landscape");
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			Log.i(TAG, "Orientation portrait");
			break;
		case Configuration.ORIENTATION_UNDEFINED:
			Log.i(TAG, "Orientation undefined");
			break;
		default:
			Log.i(TAG, "Orientation undefined");
			break;
		}

		int screenSize = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			Log.i(TAG, "Screen size xlarge");
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			Log.i(TAG, "Screen size large");
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			Log.i(TAG, "Screen size normal");
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			Log.i(TAG, "Screen size small");
			break;
		default:
			Log.i(TAG, "Screen size undefined");
			break;
		}

		// This is the one place xlargeScreen is set, and extractResources reads it to choose which
		// APK folders to copy.
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			xlargeScreen = true;
		else
			xlargeScreen = false;

		DisplayMetrics metrics = res.getDisplayMetrics();
		int densityDpi = metrics.densityDpi;
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			Log.i(TAG, "Density: ldpi");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			Log.i(TAG, "Density: mdpi");
			break;
		case DisplayMetrics.DENSITY_HIGH:
			Log.i(TAG, "Density: hdpi");
			break;
		case DisplayMetrics.DENSITY_TV:
			Log.i(TAG, "Density: tv");
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			Log.i(TAG, "Density: xhdpi");
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			Log.i(TAG, "Density: xxhdpi");
			break;
		default:
			Log.i(TAG, "Density: mdpi");
			break;
		}
	}

	/**
	 * Returns null for a null or empty name, an unresolvable path, or any exception while
	 * decoding, so callers must cope with a null drawable.
	 */
	public Drawable getDrawable(String fileName) {
		Drawable drawable = null;
		if (fileName != null && !"".equalsIgnoreCase(fileName)) {
			try {
				String path = resolveFilePath(fileName);
				if (path != null) {
					drawable = DrawableLoader.loadDrawable(context, path);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return drawable;
	}

}
