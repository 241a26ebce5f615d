package com.vallevia.olmagazine;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welbevia.t121010.sjyabl.R;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import magazineapi.MagazineApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command runs this (mvn -Pstart test); it is not a test. It starts the server
 * stand-in, launches MainActivity under Robolectric, the app's host here, lets the home list load,
 * prints the rows the screen shows and writes a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MagazineApiServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		// Waits at most 20 s. Once data rows appear, it waits 1.5 s more and then stops.
		long deadline = System.currentTimeMillis() + 20000;
		long settled = Long.MAX_VALUE;
		while (System.currentTimeMillis() < Math.min(deadline, settled)) {
			// idleFor advances the paused main looper's clock. The real sleep lets work on other
			// threads, such as server replies, actually happen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
			// The adapter count includes header and footer views, so only a count above them means
			// data rows arrived.
			if (settled == Long.MAX_VALUE && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
				settled = System.currentTimeMillis() + 1500; // time for the row pictures to arrive
			}
		}
		System.out.println("== " + activity.getString(R.string.app_name) + ": home list ==");
		// Only rows laid out on screen are children, so this prints the visible rows. Rows without
		// a title view are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView title = (TextView) row.findViewById(R.id.title);
			if (title != null) {
				TextView content = (TextView) row.findViewById(R.id.content);
				System.out.println(title.getText() + " | " + content.getText());
			}
		}
		View screen = activity.getWindow().getDecorView();
		// The bitmap uses the decor view's laid-out size. NATIVE graphics mode is what lets draw()
		// paint real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path is resolved against the working directory.
		try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}
}
