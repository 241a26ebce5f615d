/*
 * Calls NotificationHelper directly on the test application and reads back what it posted by id
 * through the shadow NotificationManager. Downloads use ids 5 and 7, offers 6, push 2 and the
 * start notice 3. posted fetches one notification and opens unwraps the Intent behind its content
 * PendingIntent, so each case checks both the text shown and where a tap leads.
 */
package com.google.vallevia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.vallevia.olmagazine.MainActivity;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 14: the notifications NotificationHelper posts. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

	private Application app;
	private NotificationManager manager;
	private NotificationHelper helper;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		helper = new NotificationHelper(app);
	}

	private Notification posted(int id) {
		return shadowOf(manager).getNotification(id);
	}

	private Intent opens(Notification notification) {
		// getSavedIntent returns the Intent that Robolectric recorded when the PendingIntent was
		// created.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void downloadAndOffersNotifications() {
		helper.showDownloadingNotification(null, "game.apk", 5, "50%");
		assertEquals("正在下载", posted(5).tickerText);
		assertEquals("已下载：50%", shadowOf(posted(5)).getContentText());

		// The target of the completed notification depends on storage. Mounted storage gives a
		// file URI under /sdcard/download typed as an APK, and removed storage gives a path in the
		// app's own files directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		helper.showDownloadCompleteNotification(null, "game.apk", 5, "http://ads.example/game.apk", "下载完成");
		assertEquals("下载完成", shadowOf(posted(5)).getContentText());
		assertEquals("file:///sdcard/download/game.apk", opens(posted(5)).getData().toString());
		assertEquals("application/vnd.android.package-archive", opens(posted(5)).getType());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		helper.showDownloadCompleteNotification(null, "game.apk", 5, "http://ads.example/game.apk", "下载完成");
		assertEquals(app.getFileStreamPath("game.apk").getPath(), opens(posted(5)).getData().getPath());

		helper.showOffersNotification("积分墙", 6, "30%");
		assertEquals(OffersWebView.class.getName(), opens(posted(6)).getComponent().getClassName());
	}

	@Test
	public void pushNotificationWithAndWithoutTitle() {
		// A real 32×32 bitmap is passed so the push can be posted with its custom contentView.
		Bitmap image = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		helper.showPushNotification("true", 0, false, image, "新品", "春季上新", "http://ads.example/push", "", "");
		assertEquals("新品", shadowOf(posted(2)).getContentTitle());
		assertNotNull(posted(2).contentView);
		assertEquals(OffersWebView.class.getName(), opens(posted(2)).getComponent().getClassName());
		assertEquals("http://ads.example/push",
				app.getSharedPreferences("Notify", 0).getString("Notify_UrlPath", ""));

		manager.cancelAll();
		// With an empty title, no content title is set and the message becomes the ticker instead.
		// This path also stores Notify under Start_Tag.
		helper.showPushNotification("true", 0, false, image, "", "春季上新", "http://ads.example/push", "", "");
		assertNull(shadowOf(posted(2)).getContentTitle());
		assertEquals("春季上新", posted(2).tickerText);
		assertEquals("Notify", app.getSharedPreferences("Start_Tag", 0).getString("notify_start_tag", ""));
	}

	@Test
	public void eachPushOpensItsOwnTarget() {
		// The tap target follows the link and package arguments: the app's own package opens
		// MainActivity, a URL opens OffersWebView, and a package that is not installed still gets
		// some Intent.
		helper.showPushNotification("true", 0, false, null, "新品", "春季上新", "", app.getPackageName(), "");
		assertEquals(MainActivity.class.getName(), opens(posted(2)).getComponent().getClassName());
		helper.showPushNotification("true", 0, false, null, "新品", "春季上新", "http://ads.example/push", "", "");
		assertEquals(OffersWebView.class.getName(), opens(posted(2)).getComponent().getClassName());
		helper.showPushNotification("true", 0, false, null, "新品", "春季上新", "", "com.example.absent", "");
		assertNotNull(opens(posted(2)));
	}

	@Test
	public void startNotificationAddsTheSchemeAndIsPostedOnce() {
		helper.showStartNotification("true", "欢迎", "打开看看", "www.example.com", "", false);
		assertEquals(Intent.ACTION_VIEW, opens(posted(3)).getAction());
		assertEquals("http://www.example.com", opens(posted(3)).getData().toString());
		helper.cancelNotification(3);
		assertNull(posted(3));
		// The second call posts nothing, even though the first notice was cancelled.
		helper.showStartNotification("true", "欢迎", "打开看看", "www.example.com", "", false);
		assertNull(posted(3));
	}

	@Test
	public void cancelAndRetrySchedulesARetryOnlyWithoutStorage() throws Exception {
		// scheduler is a private field, so it is read through reflection to count the queued
		// retries.
		Field field = NotificationHelper.class.getDeclaredField("scheduler");
		field.setAccessible(true);
		ScheduledThreadPoolExecutor scheduler = (ScheduledThreadPoolExecutor) field.get(helper);

		helper.showDownloadingNotification(null, "game.apk", 7, "10%");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		helper.cancelAndScheduleRetry(7, "http://ads.example/game.apk");
		assertNull(posted(7));
		assertEquals(0, scheduler.getQueue().size());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, exactly one retry task is queued. Clearing the queue afterwards
		// keeps that task from running once the test is over.
		helper.cancelAndScheduleRetry(7, "http://ads.example/game.apk");
		assertEquals(1, scheduler.getQueue().size());
		scheduler.getQueue().clear();
	}
}
