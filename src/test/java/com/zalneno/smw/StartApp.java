/*
 * Walks the app's start-up one activity at a time under Robolectric until a MainActivity is
 * current. start keeps one current ActivityController and at most one caller waiting for a result.
 * Each pass advances app time with run and prints the screen if its texts changed. It then
 * launches the next started activity, hands a finishing one's result back to the caller, presses
 * through the guide, or taps a city. launch and finish build and tear down controllers, texts and
 * collect read the visible texts, and snapshot renders the decor view.
 */
package com.zalneno.smw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.utils.ResUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (mvn test -Dtest=StartApp): runs the app as Android would, from the manifest's launcher
 * activity to MainActivity, against the backend stand-in; prints each screen's visible texts and writes
 * target/start-main.png of the last screen. On a first run it passes the guide by its Go button and picks
 * a city in the city list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	/**
	 * TestServer starts the server before start() runs, and stops it and clears the singletons
	 * afterwards; server.root is the URL the app is pointed at.
	 */
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("application " + app.getClass().getName() + ", server " + server.root);

		// getLaunchIntentForPackage resolves the manifest's launcher activity, so the walk begins
		// where a tap on the icon would.
		ActivityController<? extends Activity> current = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The activity that started the current one for a result; a single variable holds it so
		// its result can be delivered when the current one finishes.
		ActivityController<? extends Activity> caller = null;
		// The last printed screen, so print writes only changes and a timeout can name where the
		// flow stopped.
		String shown = "";
		boolean chosen = false;
		long end = System.currentTimeMillis() + 60000;
		while (!(current.get() instanceof MainActivity)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("MainActivity did not show; last screen " + shown);
			}
			run(100);
			Activity a = current.get();
			shown = print(a, shown);
			// Consumes the next activity the current one started; Activity.startActivity goes
			// through startActivityForResult with request code -1, so a negative code means a
			// plain start.
			ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
			if (started != null) {
				// The starter is paused first, as Android pauses the old screen before the new one
				// resumes; a for-result starter stays alive as caller, any other is destroyed.
				current.pause();
				if (started.requestCode >= 0) {
					caller = current;
				} else {
					finish(current);
				}
				current = launch(started.intent);
			} else if (a.isFinishing()) {
				ShadowActivity sa = shadowOf(a);
				finish(current);
				// receiveResult looks up the caller's request by the intent it started and
				// delivers the finishing screen's code and data to onActivityResult.
				shadowOf(caller.get()).receiveResult(shadowOf(caller.get()).getNextStartedActivity(), sa.getResultCode(), sa.getResultIntent());
				current = caller.resume();
			} else if (a.findViewById(ResUtil.getResofR(a).getId("btnGo")) != null) {
				ViewPager pager = (ViewPager) a.findViewById(ResUtil.getResofR(a).getId("vpContainer"));
				// The pager jumps to its last page before Go is pressed: with 3 pages,
				// setCurrentItem(2).
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				run(100);
				shown = print(a, shown);
				a.findViewById(ResUtil.getResofR(a).getId("btnGo")).performClick();
			} else {
				ListView cities = (ListView) a.findViewById(ResUtil.getResofR(a).getId("lv_city"));
				// The rows come from the server, so an empty or hidden list is left for a later
				// pass; chosen limits the pick to one.
				if (!chosen && cities != null && cities.isShown() && cities.getCount() > 0) {
					chosen = true;
					System.out.println("  choose " + cities.getItemAtPosition(0));
					cities.performItemClick(cities.getChildAt(0), 0, 0);
				}
			}
		}
		// 30 passes of 100 ms give MainActivity 3 s of app time to load before the final print and
		// image.
		for (int i = 0; i < 30; i++) {
			run(100);
		}
		print(current.get(), shown);
		File png = new File("target/start-main.png");
		png.getParentFile().mkdirs();
		snapshot(current.get()).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		System.out.println("screenshot " + png.getAbsolutePath());
	}

	private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private static void finish(ActivityController<? extends Activity> c) {
		c.pause().stop().destroy();
	}

	/** Lets the app's timers and server answers run for about ms of app time. */
	public static void run(long ms) throws InterruptedException {
		// Steps of 50 ms until ms is reached, so 100 gives 2 steps and 120 gives 3 (150 ms); each
		// step also sleeps 10 ms of real time so other threads can answer.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** The texts shown on the activity's screen. */
	public static List<String> texts(Activity a) {
		List<String> texts = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		// A hidden view ends the walk for its whole subtree, so the list holds only what a user
		// could see, in depth-first order.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	private static String print(Activity a, String last) {
		String screen = a.getClass().getSimpleName() + " " + texts(a);
		if (!screen.equals(last)) {
			System.out.println("screen " + screen);
		}
		return screen;
	}

	private static Bitmap snapshot(Activity a) {
		View root = a.getWindow().getDecorView();
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		// The decor view is measured and laid out at the exact display size before drawing; at
		// w360dp-h640dp-xhdpi (2×) that is 720×1280 px.
		root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		Bitmap bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		return bmp;
	}
}
