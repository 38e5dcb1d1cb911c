package com.pelsavio.tmmssuite.util2;

public class LogTags {
	/**
	 * 23 characters is Android's historic limit on log tag length.
	 */
	private static final int MAX_LOG_TAG_LENGTH = 23;

	/**
	 * Builds a log tag by prepending "TMMS." to the class name and cuts it
	 * to at most MAX_LOG_TAG_LENGTH characters.
	 */
	public static String getTag(Class clazz) {
		// For example, "TMMS.ScanNotificationXYZ" (24 characters) is cut to its first 23.
		String tag = "TMMS." + clazz.getSimpleName();
		return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
	}
}
