package com.vallevia.olmagazine;

import static com.vallevia.olmagazine.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.vallevia.OnTimeup;
import com.welbevia.t121010.sjyabl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the home list, and the pull that asks for the next page or the advanced mode. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so the advanced-mode test can take the activity through pause, stop and destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() throws Exception {
		freshProcess();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void restoreConfig() throws Exception {
		// Removes the config file override, so the next test reads the shipped file again.
		onlineConfig(null);
	}

	@Test
	public void homeListShowsFirstPoolPageWithPictureTitleAndContent() throws Exception {
		assertNotNull(ShadowProgressDialog.getLatestDialog());
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// The component of the next alarm's PendingIntent shows which receiver the alarm targets.
		assertEquals(OnTimeup.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());

		// Waits until rows are laid out as child views, not just counted by the adapter, so
		// findViewById on the list can find them.
		await(() -> pullList(activity.getWindow().getDecorView()).getRefreshableView().getChildCount() > 1);
		assertEquals(4, awaitRows(activity.getWindow().getDecorView(), 4).getCount());
		ListView list = pullList(activity.getWindow().getDecorView()).getRefreshableView();
		await(() -> list.getChildCount() > 1);
		// findViewById returns the first match, which is the first laid-out row.
		TextView title = (TextView) list.findViewById(R.id.title);
		assertEquals("潮流周刊", title.getText().toString());
		assertEquals("春季新品穿搭指南", ((TextView) list.findViewById(R.id.content)).getText().toString());
		ImageView picture = (ImageView) list.findViewById(R.id.pic);
		// The picture starts out as ic_launcher and counts as loaded once its drawable comes from
		// somewhere else.
		await(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher);
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pullAppendsTheServersNextPageAndPastTheEndToastsItsMessage() throws Exception {
		awaitRows(activity.getWindow().getDecorView(), 4);
		pull(activity.getWindow().getDecorView());
		// The first page held 4 rows and the next adds 2; index 4 is the first row of page 2.
		ListAdapter_A rows = awaitRows(activity.getWindow().getDecorView(), 6);
		assertEquals("家居生活", rows.getItem(4).getTitle());

		pull(activity.getWindow().getDecorView());
		// A page past the end returns no items, so the server sets the message "没有更多内容了"; the
		// toast shows it and the count stays at 6.
		await(() -> "没有更多内容了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, rows.getCount());
	}

	@Test
	public void pullInAdvancedModeSwitchesToMainMoreActivity() throws Exception {
		onlineConfig("IS_SHOW_UITABBAR=1\n");
		awaitRows(activity.getWindow().getDecorView(), 4);
		pull(activity.getWindow().getDecorView());
		// Filters by owner and message, since a timer from an earlier test may show other dialogs.
		AlertDialog dialog = awaitDialog(activity, "高级模式");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(activity::isFinishing);
		// Reads the started intent only after destroy, so a start made in pause, stop or destroy
		// is also seen.
		controller.pause().stop().destroy();
		assertEquals(MainMoreActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}
}
