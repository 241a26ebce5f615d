/*
 * Part of the stand-in for the ad and offer-wall SDK (see AppConnect): resolves an installed
 * package to its launch intent.
 */
package com.google.vallevia;

import android.content.Context;
import android.content.Intent;

public class AdIntentResolver {

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public AdIntentResolver(Context context) {
	}

	public Intent resolveIntent(Context context, String packageName) {
		return context.getPackageManager().getLaunchIntentForPackage(packageName);
	}
}
