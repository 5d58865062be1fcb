package com.garvinex.tjyp.client.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Facts about the app and the device, as the texts the update check sends.
 */
public class AndroidUtils {

	/**
	 * The app's unique name: its package name.
	 */
	public static String getAPPName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The versionName of the installed app, or "" when the package can't be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * ANDROID_ID, or "" on a device that has none.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getHardWareVersion() {
		return Build.HARDWARE;
	}

	/**
	 * The baseband (radio firmware) version.
	 */
	public static String getBaseHandVersion() {
		return Build.getRadioVersion();
	}

	public static String getOSKernelVersion() {
		return System.getProperty("os.version");
	}

	/**
	 * The build number of the installed system package.
	 */
	public static String getPackageOsVersion() {
		return Build.VERSION.INCREMENTAL;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
