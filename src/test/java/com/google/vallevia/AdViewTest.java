/*
 * Runs AdView against a plain Robolectric activity and a bare LinearLayout. One case checks that
 * the banner's WebView loads the ad address and that a tapped link is handed to OffersWebView
 * along with a finish flag. The other checks that a stored false show_ad_flag leaves the layout
 * empty.
 */
package com.google.vallevia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the banner ad. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

	private Activity activity;
	private LinearLayout layout;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new LinearLayout(activity);
	}

	@Test
	public void bannerLoadsTheAdAndATappedLinkOpensTheOffersPage() {
		new AdView(activity, layout).DisplayAd();
		// The banner is expected as the first child of a RelativeLayout, which DisplayAd adds as
		// the layout's first child.
		WebView web = (WebView) ((RelativeLayout) layout.getChildAt(0)).getChildAt(0);
		assertEquals("http://ads.example/ad/show?olmagazine", shadowOf(web).getLastLoadedUrl());

		// A true return means the client took over the link instead of letting the WebView load
		// it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.example/down?id=7"));
		Intent offers = shadowOf(activity).getNextStartedActivity();
		assertEquals(OffersWebView.class.getName(), offers.getComponent().getClassName());
		assertEquals("http://ads.example/down?id=7", offers.getStringExtra("URL"));
		assertEquals("true", offers.getStringExtra("isFinshClose"));
	}

	@Test
	public void showAdFlagOffKeepsTheBannerOut() {
		activity.getSharedPreferences("ShowAdFlag", 0).edit().putBoolean("show_ad_flag", false).commit();
		new AdView(activity, layout).DisplayAd();
		assertEquals(0, layout.getChildCount());
	}
}
