/*
 * Opens the reader for a magazine id and inspects the pager's fragments through the view tree.
 * page finds a fragment by the FragmentPagerAdapter tag built from the pager id and item number,
 * then walks down two levels to the page container. In that container, child 1 is the caption
 * overlay and child 2, when present, is the video button. Cases cover endless paging, the video
 * link, hiding the overlay, the back key, an unknown id, and an image download that fails after
 * its page is gone.
 */
package com.vallevia.olmagazine;

import static com.vallevia.olmagazine.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veldefen.infiniteviewpager.ImageFragment;
import com.welbevia.t121010.sjyabl.R;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the magazine reader. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

	@Before
	public void fresh() throws Exception {
		freshProcess();
	}

	private ImageBrowserActivity open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
	}

	/** The view of the magazine page that the fragment for item shows. */
	private ViewGroup page(ImageBrowserActivity activity, int item) {
		View view = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + item).getView();
		return (ViewGroup) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0);
	}

	private TextView overlay(ViewGroup page) {
		return (TextView) page.getChildAt(1);
	}

	private Button videoButton(ViewGroup page) {
		// A page without a video key has only two children, so null here means no button was
		// added.
		return page.getChildCount() > 2 ? (Button) page.getChildAt(2) : null;
	}

	@Test
	public void readerPagesEndlesslyWithOverlayAndVideo() throws Exception {
		// Page 1 of magazine 101 comes without a video key.
		ImageBrowserActivity activity = open(101);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertEquals("潮流周刊 第1页\n潮流周刊：春季新品穿搭指南（1）", overlay(page(activity, 0)).getText().toString());
		assertNull(videoButton(page(activity, 0)));

		pager.setCurrentItem(1);
		// Waits until the page after item 1 is attached as well, since by default the pager keeps
		// one page on each side of the current one.
		await(() -> pager.getChildCount() > 2);
		Button video = videoButton(page(activity, 1));
		assertEquals("播放视频", video.getText().toString());
		video.performClick();
		Intent web = nextStarted(activity);
		assertEquals(MWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://magazine-api.example/video/101", web.getStringExtra("url"));

		// After page 1 is tapped, the item 0 fragment, checked once the pager reaches item 3, is
		// expected to keep its caption and have its overlay hidden too.
		page(activity, 1).performClick();
		assertEquals(View.GONE, overlay(page(activity, 1)).getVisibility());
		pager.setCurrentItem(2);
		pager.setCurrentItem(3);
		await(() -> pager.getCurrentItem() == 3);
		assertEquals("潮流周刊 第1页\n潮流周刊：春季新品穿搭指南（1）", overlay(page(activity, 0)).getText().toString());
		assertEquals(View.GONE, overlay(page(activity, 0)).getVisibility());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPageThatLeftTheReaderIgnoresItsFailedImage() throws Exception {
		// Port 0 lets the system choose a free port, and the 10-second accept timeout stops the
		// test from hanging if no download arrives.
		try (ServerSocket images = new ServerSocket(0)) {
			images.setSoTimeout(10000);
			FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			ImageFragment page = new ImageFragment();
			Bundle args = new Bundle();
			args.putString("image", "http://localhost:" + images.getLocalPort() + "/page1.png");
			page.setArguments(args);
			FragmentManager fragments = activity.getSupportFragmentManager();
			fragments.beginTransaction().add(android.R.id.content, page).commit();
			fragments.executePendingTransactions();
			// The download waits on this socket until its page has left the activity, then fails.
			Socket download = images.accept();
			shadowOf(Looper.getMainLooper()).idle();
			fragments.beginTransaction().remove(page).commit();
			fragments.executePendingTransactions();
			download.close();
			images.close();
			// For two seconds the main looper is idled again and again, so any callback posted by
			// the failed download runs before the check.
			for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void unknownMagazineToastsAndFinishes() throws Exception {
		ImageBrowserActivity activity = open(999);
		// The lookup for id 999 fails after setup has returned, so the test polls until the
		// activity is finishing.
		await(activity::isFinishing);
		assertEquals("出错了，这种概率可能是中国队勇夺世界杯了，请重试。", ShadowToast.getTextOfLatestToast());
	}
}
