/*
 * Covers three small helpers without a running app: Data as a per-context store over
 * SharedPreferences, AppLog's on/off switch, and Global's locale and network checks. The Data
 * cases check the typed round trips and also that Data does not keep a destroyed activity
 * reachable.
 */
package com.google.vallevia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Job 16: stored settings, the logging switch and the environment checks. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void dataKeepsEachKindPerContext() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Data data = Data.getInstance(activity);
		assertSame(data, Data.getInstance(activity));
		data.updateBoolData("b", true);
		data.updateIntData("i", 7);
		data.updateStrData("s", "42");
		assertTrue(data.getBoolData("b"));
		assertEquals(7, data.getIntData("i"));
		assertEquals("42", data.getStrData("s"));
		// getStrIntData parses a stored string as an int, and the two-argument form falls back to
		// its default when the key is absent. The last check shows the strings land in the
		// "android.app" preferences file.
		assertEquals(42, data.getStrIntData("s"));
		assertEquals(5, data.getStrIntData("missing", 5));
		assertEquals(42, Integer.parseInt(activity.getSharedPreferences("android.app", 0).getString("s", "")));
	}

	@Test
	public void dataKeepsNoDestroyedActivity() throws Exception {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		// Only a weak reference is kept, so once the controller is dropped the activity can be
		// collected unless Data still holds it strongly.
		WeakReference<Activity> activity = new WeakReference<Activity>(controller.get());
		Data.getInstance(controller.get()).updateIntData("i", 1);
		controller.pause().stop().destroy();
		controller = null;
		// System.gc is only a request, so it is repeated up to 50 times with short sleeps before
		// the assertion.
		for (int i = 0; i < 50 && activity.get() != null; i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertNull(activity.get());
	}

	@Test
	public void loggingSwitchAndEnvironmentChecks() {
		ShadowLog.clear();
		AppLog.enableLogging(false);
		AppLog.w("settings", "hidden");
		AppLog.enableLogging(true);
		AppLog.w("settings", "shown");
		assertEquals(1, ShadowLog.getLogsForTag("settings").size());

		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		assertTrue(Global.isZH());
		Locale.setDefault(Locale.US);
		assertFalse(Global.isZH());
		// The default locale is process-wide, so it is restored before the network checks and the
		// later tests.
		Locale.setDefault(locale);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(Global.isWIFIOpen(activity));
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(Global.isWIFIOpen(activity));
	}
}
