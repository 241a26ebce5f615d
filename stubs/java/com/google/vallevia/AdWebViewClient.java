/*
 * Part of the stand-in for the ad and offer-wall SDK (see AppConnect): a link tapped in the ad
 * page opens in the offers page.
 */
package com.google.vallevia;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient {

	private AdView adView;

	public AdWebViewClient(AdView adView) {
		this.adView = adView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		adView.openOfferPage(url);
		return true;
	}
}
