/*
 * Each test starts from a fresh process with online config lines set through onlineConfig and
 * points set on AppConnect. Both are reset afterwards, so every test begins unpaid and with no
 * config. The cases check the offers dialog and point-based unlock on resume, which config field
 * turns offers on, how the push type chooses between a notification and a broadcast, and that the
 * repeating alarm runs the push step.
 */
package com.google.vallevia;

import static com.vallevia.olmagazine.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.igexin.slavesdk.MessageManager;
import com.vallevia.olmagazine.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12, 13 and 17: unlock by points, push, and the lifecycle steps Helper runs. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

	private Application app;

	@Before
	public void fresh() throws Exception {
		freshProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void unpaid() throws Exception {
		AppConnect.setPoints(0);
		onlineConfig(null);
	}

	@Test
	public void offerDialogOpensOffersAndOnlyRisingPointsUnlock() throws Exception {
		onlineConfig("olmagazine=1=1=2\n");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The negative button of the default offer-tips dialog is the one that opens the offers
		// page.
		AlertDialog dialog = awaitDialog(activity, Helper.DEFAULT_CPA_TIPS);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent offers = shadowOf(activity).getNextStartedActivity();
		assertEquals(OffersWebView.class.getName(), offers.getComponent().getClassName());
		assertEquals("http://ads.example/offers?olmagazine", offers.getStringExtra("URL"));

		SharedPreferences data = activity.getSharedPreferences("com.vallevia.olmagazine", 0);
		// Each resume checks points: at zero it sets got_point only, and once points rise to 30
		// the next resume unlocks and shows the success toast.
		controller.pause().resume();
		assertTrue(data.getBoolean("got_point", false));
		assertFalse(data.getBoolean("unlock", false));

		AppConnect.setPoints(30);
		controller.pause().resume();
		await(() -> "激活成功，您现在可以使用全部功能了。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(data.getBoolean("unlock", false));

		// Destroying the activity is expected to drop the AppConnect instance, so getInstance
		// afterwards returns a new object.
		AppConnect before = AppConnect.getInstance(activity);
		controller.pause().stop().destroy();
		assertNotSame(before, AppConnect.getInstance(activity));
	}

	@Test
	public void offersStayOffUnlessTheConfigAsksOrNamesAnotherVersion() throws Exception {
		assertFalse(Helper.getInstance(app).configCPAIsWaps());
		onlineConfig("olmagazine=1=0=2\n");
		assertFalse(Helper.getInstance(app).configCPAIsWaps());
		// Changing only the second field from 1 to 2 is what turns the check true.
		onlineConfig("olmagazine=2=0=2\n");
		assertTrue(Helper.getInstance(app).configCPAIsWaps());
	}

	@Test
	public void pushTypeFromTheConfigChoosesAdPushAndPushSdk() throws Exception {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String[] expected = { "ad push, push SDK", "push SDK", "ad push" };
		// Type 1 expects both outputs, type 2 only the broadcast and type 3 only notification id
		// 2. Broadcasts and notifications are cleared first, so each pass sees only its own
		// output.
		for (int type = 1; type <= 3; type++) {
			onlineConfig("olmagazine=1=0=" + type + "\n");
			shadowOf(app).clearBroadcastIntents();
			notifications.cancelAll();
			Helper.getInstance(app).onGetPush();
			// seen is built as "ad push", ", push SDK" or both joined. A leading ", " is stripped,
			// so type 2 goes from ", push SDK" to "push SDK".
			String seen = (shadowOf(notifications).getNotification(2) != null ? "ad push" : "")
					+ (shadowOf(app).getBroadcastIntents().isEmpty() ? "" : ", push SDK");
			assertEquals(expected[type - 1], seen.replaceFirst("^, ", ""));
		}
	}

	@Test
	public void alarmRunsThePushStepAndTheReceiverGetsTheClientId() throws Exception {
		Helper.getInstance(app).initTimerLoop();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// Ninety minutes in milliseconds, 5,400,000.
		assertEquals(90 * 60 * 1000, alarm.interval);
		ShadowLog.clear();
		// Sending the stored PendingIntent acts as the alarm going off. The test then waits for
		// the client-id debug log and the message broadcast.
		alarm.operation.send();
		await(() -> ShadowLog.getLogsForTag("DEBUG").stream().anyMatch(log -> log.msg.equals("GET MPUSH CID")));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> MessageManager.ACTION_MESSAGE.equals(i.getAction())));

		// A message without extras is passed over.
		app.sendBroadcast(new Intent(MessageManager.ACTION_MESSAGE));
		// Idling delivers the broadcast that has no extras; the test passes as long as handling it
		// does not throw.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
