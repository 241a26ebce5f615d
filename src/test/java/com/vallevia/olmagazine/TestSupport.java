package com.vallevia.olmagazine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.vallevia.Helper;
import com.veldefen.infiniteviewpager.ImageFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welbevia.t121010.sjyabl.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import magazineapi.MagazineApiServer;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the job tests: the server stand-in, the online config, the main looper, lists. */
public class TestSupport {

	/** Starts each test as a new process of the app would: the server up, no static state left over. */
	public static void freshProcess() throws Exception {
		serverUp();
		// Clearing Helper's static _instance makes the next use build a new one, as in a new
		// process.
		Field helper = Helper.class.getDeclaredField("_instance");
		helper.setAccessible(true);
		helper.set(null, null);
		Field showText = ImageFragment.class.getDeclaredField("showText");
		showText.setAccessible(true);
		// showText is static and can be left changed by an earlier test, so it is reset to
		// VISIBLE.
		showText.set(null, View.VISIBLE);
	}

	public static void serverUp() throws Exception {
		// start() returns at once when the server is already running, so calling this twice does
		// no harm.
		MagazineApiServer.start();
	}

	public static void serverDown() {
		MagazineApiServer.stop();
	}

	/** Points the online-config stand-in at the given lines; null goes back to the shipped file. */
	public static void onlineConfig(String lines) throws Exception {
		if (lines == null) {
			System.clearProperty("olmagazine.config");
			return;
		}
		File file = File.createTempFile("online-config", ".properties");
		file.deleteOnExit();
		Files.write(file.toPath(), lines.getBytes(StandardCharsets.UTF_8));
		System.setProperty("olmagazine.config", file.getPath());
	}

	/** Runs the main looper, and lets its clock go on, until the condition holds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// The 10-second deadline is in wall-clock time. Each round moves the looper's clock 20 ms
		// and sleeps 20 ms of real time, so HTTP and image threads can post their results.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	public static PullToRefreshListView pullList(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.listview);
	}

	public static ListAdapter_A rows(View root) {
		ListView list = pullList(root).getRefreshableView();
		// The list wraps its adapter in a HeaderViewListAdapter because of its headers; the cast
		// fails if the wrapped adapter is anything other than ListAdapter_A.
		return (ListAdapter_A) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Waits for the list under root to hold count rows. */
	public static ListAdapter_A awaitRows(View root, int count) throws InterruptedException {
		await(() -> rows(root).getCount() == count);
		return rows(root);
	}

	/** Pulls the list under root down from its top, as a finger would. */
	public static void pull(View root) throws InterruptedException {
		PullToRefreshListView view = pullList(root);
		// The touch events are sent only once the list has laid out a child.
		await(() -> view.getRefreshableView().getChildCount() > 0);
		long time = SystemClock.uptimeMillis();
		// All events share one event time; the finger moves from y 20 to y 800 in 20 steps of 40
		// px.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int y = 40; y <= 800; y += 40) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50, 800, 0));
	}

	/** Taps the row at position as a user would, through the view the adapter makes for it. */
	public static void tapRow(View root, int position) {
		ListView list = pullList(root).getRefreshableView();
		// The view is built fresh and clicked itself, so this works only if the adapter puts the
		// click listener on the row view, not on the ListView's item-click handler.
		rows(root).getView(position, null, list).performClick();
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for a dialog of owner's that shows messagePart; a timer of an earlier test's may show others. */
	public static AlertDialog awaitDialog(Activity owner, String messagePart) throws InterruptedException {
		AlertDialog[] found = new AlertDialog[1];
		await(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// A dialog's context wraps its activity, so the owner is compared through the base
				// context; any other kind of context fails the cast.
				if (dialog instanceof AlertDialog && dialog.isShowing()
						&& ((ContextWrapper) dialog.getContext()).getBaseContext() == owner
						&& shadowOf((AlertDialog) dialog).getMessage().toString().contains(messagePart)) {
					// When several dialogs match, the last one shown is kept.
					found[0] = (AlertDialog) dialog;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
