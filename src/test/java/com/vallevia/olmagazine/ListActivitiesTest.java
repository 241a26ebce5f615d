package com.vallevia.olmagazine;

import static com.vallevia.olmagazine.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.welbevia.t121010.sjyabl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 6 to 9: a category's magazines and shop items, a search, and the web page they open. */
@RunWith(RobolectricTestRunner.class)
public class ListActivitiesTest {

	@Before
	public void fresh() throws Exception {
		freshProcess();
	}

	/**
	 * The value's runtime type picks the branch: an Integer is used for category ids, and anything
	 * else is cast to String, as for keywords and URLs. A value of any other type throws
	 * ClassCastException. setup() runs the lifecycle through resume, so the views exist before the
	 * test looks at them.
	 */
	static <T extends Activity> T open(Class<T> type, String key, Object value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (value instanceof Integer) {
			intent.putExtra(key, (Integer) value);
		} else {
			intent.putExtra(key, (String) value);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void back(Activity activity) {
		// Calls onKeyDown directly with only a key-down event, so this exercises the activity's
		// own back handling; no key-up is sent.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void categoryMagazinesOpenTheReader() throws Exception {
		MagazineListActivity activity = open(MagazineListActivity.class, "cid", 2);
		ListAdapter_A rows = awaitRows(activity.getWindow().getDecorView(), 3);
		assertEquals("家居生活", rows.getItem(0).getTitle());
		// Taps the second row; its magazine id, 106, must reach the reader as the "id" extra.
		tapRow(activity.getWindow().getDecorView(), 1);
		Intent reader = nextStarted(activity);
		assertEquals(ImageBrowserActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(106, reader.getIntExtra("id", 0));
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void categoryShopItemsOpenTheirPage() throws Exception {
		ShopListActivity activity = open(ShopListActivity.class, "cid", 12);
		ListAdapter_A rows = awaitRows(activity.getWindow().getDecorView(), 3);
		// Only the single-price form is expected here, unlike the discount tab's form with both
		// original and discounted price.
		assertEquals("价格:299￥ (30天交易:410件)", rows.getItem(0).getContent());
		tapRow(activity.getWindow().getDecorView(), 2);
		assertEquals("http://shop.example/item/2007", nextStarted(activity).getStringExtra("url"));
	}

	@Test
	public void searchListsMatchingItemsAndBackEndsTheProcess() throws Exception {
		ShopSearchActivity activity = open(ShopSearchActivity.class, "keyword", "连衣裙");
		ListAdapter_A rows = awaitRows(activity.getWindow().getDecorView(), 2);
		assertEquals("连衣裙 修身短款", rows.getItem(1).getTitle());
		tapRow(activity.getWindow().getDecorView(), 1);
		Intent web = nextStarted(activity);
		assertEquals(MWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://shop.example/item/2002", web.getStringExtra("url"));
		back(activity);
		assertTrue(activity.isFinishing());
		// Back on the search screen is expected to kill the process as well as finish the
		// activity.
		assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void webPageLoadsTheUrlItIsHanded() {
		MWebViewActivity activity = open(MWebViewActivity.class, "url", "http://shop.example/item/2001");
		WebView web = (WebView) activity.findViewById(R.id.webview);
		// The WebView shadow records the last loadUrl call, so this checks the "url" extra was
		// loaded unchanged.
		assertEquals("http://shop.example/item/2001", shadowOf(web).getLastLoadedUrl());
		back(activity);
		assertTrue(activity.isFinishing());
	}
}
