/*
 * Each test starts from a fresh process, then either makes the server unreachable or sends a
 * request it rejects, and waits for the failure toast and the retry dialog. The server is brought
 * back after every test so later classes are unaffected. In the retry cases the server returns
 * before retry is tapped, and the rows of the same request are then expected.
 */
package com.vallevia.olmagazine;

import static com.vallevia.olmagazine.TestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 10: an error reply or no server gives a toast and a dialog whose retry asks again. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {

	private static final String TOAST = "出错了，这种概率可能是中国队勇夺世界杯了，请重试。";
	private static final String DIALOG = "获取数据失败";

	@Before
	public void fresh() throws Exception {
		freshProcess();
	}

	@After
	public void serverBack() throws Exception {
		serverUp();
	}

	@Test
	public void retryAfterNoServerAsksForTheSamePage() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		awaitRows(root, 4);
		// The first four rows loaded while the server was up, so the pull that follows is the
		// request expected to fail.
		serverDown();
		pull(root);
		AlertDialog dialog = awaitDialog(activity, DIALOG);
		assertEquals(TOAST, ShadowToast.getTextOfLatestToast());
		serverUp();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Six rows means the retried page was appended to the first four; index 5 is the last row
		// of that page.
		assertEquals("美食天地", awaitRows(root, 6).getItem(5).getTitle());
	}

	@Test
	public void retryAfterNoServerAsksForTheSameKeyword() throws Exception {
		serverDown();
		ShopSearchActivity activity = ListActivitiesTest.open(ShopSearchActivity.class, "keyword", "运动鞋");
		AlertDialog dialog = awaitDialog(activity, DIALOG);
		serverUp();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("运动鞋 轻便跑步", awaitRows(activity.getWindow().getDecorView(), 1).getItem(0).getTitle());
	}

	@Test
	public void retryAfterNoServerAsksForTheSameCategory() throws Exception {
		serverDown();
		ShopListActivity activity = ListActivitiesTest.open(ShopListActivity.class, "cid", 12);
		AlertDialog dialog = awaitDialog(activity, DIALOG);
		serverUp();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("运动鞋 轻便跑步", awaitRows(activity.getWindow().getDecorView(), 3).getItem(0).getTitle());
	}

	@Test
	public void errorReplyToastsAndOffersRetry() throws Exception {
		// An empty keyword draws an error reply rather than a lost connection, which is why the
		// server stays up in this case.
		ShopSearchActivity activity = ListActivitiesTest.open(ShopSearchActivity.class, "keyword", "");
		AlertDialog dialog = awaitDialog(activity, DIALOG);
		assertEquals(TOAST, ShadowToast.getTextOfLatestToast());
		// Retry sits on the negative button and cancel on the positive one, which is why the retry
		// cases click BUTTON_NEGATIVE.
		assertEquals("重试", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
