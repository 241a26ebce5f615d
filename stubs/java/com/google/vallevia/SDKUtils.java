/*
 * Part of the stand-in for the ad and offer-wall SDK (see AppConnect): screen width, installed
 * browsers and the app's name, read from the device.
 */
package com.google.vallevia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SDKUtils {

	private Context context;

	public SDKUtils(Context context) {
		this.context = context;
	}

	public SDKUtils(Context context, Handler handler, RelativeLayout adContainer, LinearLayout parentLayout) {
		this(context);
	}

	public int initAdWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public String getBrowserPackageName(String name) {
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.toLowerCase().contains(name.toLowerCase())) {
				return info.packageName;
			}
		}
		return "";
	}

	public Intent goToTargetBrowser_Intent(String packageName, String url, PackageManager packageManager) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setPackage(packageName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public String getAppName() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
