/*
 * Shared DataKey constants naming entries in the application's DataMap; a key built with a second
 * argument returns that value when its entry is absent.
 */
package com.pelsavio.tmmssuite.core.app;

import com.pelsavio.tmmssuite.core.base.DataKey;

public interface AppKeys {
	public static final DataKey DEVICE_REBOOT = new DataKey("DEVICE_REBOOT", false);
	public static final DataKey CONTRACT = new DataKey("TMMS_CONTRACT");
	public static final DataKey APP_CONTEXT = new DataKey("TMMS_APP_CONTEXT");
	public static final DataKey RESOURCE = new DataKey("TMMS_RESOURCE");
	/**
	 * LOCAL reads as "en" and BUILD_NUMBER as 0 until set.
	 */
	public static final DataKey LOCAL = new DataKey("TMMS_LOCAL", "en");
	public static final DataKey FULL_VERSION = new DataKey("TMMS_FULL_VERSION");
	public static final DataKey BUILD_NUMBER = new DataKey("TMMS_BUILD_NUMBER", 0);
	public static final DataKey RELEASE_TYPE = new DataKey("TMMS_RELEASE_TYPE");
}
