/*
 * Stand-in for the ad and offer-wall SDK, which can't be had here. It opens the offers page in
 * OffersWebView, reports a points total that stays unpaid (it never rises unless a test's own
 * call to setPoints sets it), and shows its push ad through NotificationHelper. No ad server is
 * reached.
 */
package com.google.vallevia;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class AppConnect {

	/** The channel code that AdView appends to the ad URL; set by getInstance(key, pid, context). */
	public static String c = "";

	private static AppConnect instance;
	private static int points = 0;
	private Context context;

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		instance.context = context;
		return instance;
	}

	public static AppConnect getInstance(String key, String pid, Context context) {
		c = pid;
		return getInstance(context);
	}

	/** Only a test's own call sets the points total. */
	static void setPoints(int total) {
		points = total;
	}

	public String c(Context context) {
		return ManifestData.getString(context, "XWP_PID");
	}

	public void setAdViewClassName(String className) {
	}

	public void showAppOffers(Context context) {
		context.startActivity(showOffers_forTab(context));
	}

	public Intent showOffers_forTab(Context context) {
		Intent intent = new Intent(context, h(context));
		intent.putExtra("URL", AdConfig.serverUrl + "offers?" + c(context));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("积分", points);
	}

	public void getPushAd() {
		new NotificationHelper(context).showPushNotification("true", 0, false, null,
				new SDKUtils(context).getAppName(), "精品应用推荐",
				AdConfig.serverUrl + "push?" + c(context), "", "");
	}

	public void showActivity(String intentId, int type) {
	}

	@Override
	public void finalize() {
		instance = null;
	}

	public static void a(Context context, AdTracker adTracker) {
	}

	public static Class<?> h(Context context) {
		return OffersWebView.class;
	}

	public static Class<?> getWebViewClass(Context context) {
		return OffersWebView.class;
	}

	public static Map<String, String> loadLabels(Context context) {
		Map<String, String> labels = new HashMap<String, String>();
		labels.put("downloading", "正在下载");
		labels.put("finish_download", "已下载：");
		return labels;
	}
}
