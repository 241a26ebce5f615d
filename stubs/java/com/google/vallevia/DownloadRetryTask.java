/*
 * Part of the stand-in for the ad and offer-wall SDK (see AppConnect): the retried download
 * shows its downloading notification again; nothing is fetched.
 */
package com.google.vallevia;

import android.content.Context;

public class DownloadRetryTask implements Runnable {

	private NotificationHelper notificationHelper;
	private String url;

	public DownloadRetryTask(NotificationHelper notificationHelper, Context context, String url) {
		this.notificationHelper = notificationHelper;
		this.url = url;
	}

	@Override
	public void run() {
		notificationHelper.showDownloadingNotification(null, url, url.hashCode(), "");
	}
}
