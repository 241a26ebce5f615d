/*
 * Looks up the app's own package through the PackageManager: getString reads one manifest
 * meta-data entry as text and returns "" when the entry, the whole meta-data bundle or the package
 * is absent. The two version getters share getPackageInfo, which turns a missing package into an
 * unchecked IllegalStateException.
 */
package com.google.vallevia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads the meta-data, versionCode and versionName that AndroidManifest.xml declares.
 */
public class ManifestData {

	public static String getString(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get(name);
				if (value != null) {
					return value.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getVersionCode(Context context) {
		// Concatenating with "" turns the int into its decimal text, e.g. 12 becomes "12".
		return "" + getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
