/*
 * Part of the stand-in for the ad and offer-wall SDK (see AppConnect): the offers page, which
 * loads the "URL" extra, or else the Notify_UrlPath that a push notification stored.
 */
package com.google.vallevia;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class OffersWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		String url = getIntent().getStringExtra("URL");
		if (url == null) {
			url = getSharedPreferences("Notify", MODE_PRIVATE).getString("Notify_UrlPath", "");
		}
		webView.loadUrl(url);
	}
}
