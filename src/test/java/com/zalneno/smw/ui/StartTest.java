/*
 * Drives the app's start-up under Robolectric against the TestServer rule's backend and checks
 * what each step is expected to show or start. Each test builds its activities itself and passes
 * intents on by hand. nextStarted polls the application's started-activity queue until something
 * appears, then asks server.started for the expected class, and until polls a list until it is
 * shown and has rows. State is carried between steps and between separate activity instances
 * through preferences written with SpUtils, so a test writes those first to skip the guide or the
 * city choice. The names and icon helpers read the home grids' adapters directly.
 */
package com.zalneno.smw.ui;

import static com.zalneno.smw.StartApp.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalneno.smw.R;
import com.zalneno.smw.TestServer;
import com.zalneno.smw.model.HomeServiceResponse;
import com.zalneno.smw.service.module.adapter.HomeServiceAdapter;
import com.zalneno.smw.ui.activity.HomeServiceAddActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.NewGuideActivity;
import com.zalneno.smw.ui.activity.SplashActivity;
import com.zalneno.smw.update.UpdateService;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The start path (splash, guide, city, version, ad) and the home services page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public TestServer server = new TestServer();
	/**
	 * Application context shared by the tests, used for preferences and for the shadow's queues of
	 * started activities and services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartPassesGuideAndCityChoiceToMain() throws Exception {
		// setup takes the splash through create, start and resume; the controller is kept so that
		// the guide's result can be handed to it later.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Lets the splash's delayed step run, after which the guide is expected to be started.
		run(2500);
		Intent guide = nextStarted(NewGuideActivity.class);
		NewGuideActivity g = Robolectric.buildActivity(NewGuideActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) g.findViewById(R.id.vpContainer);
		// The go button is clicked only after the pager sits on its last page, where a user would
		// reach it.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		g.findViewById(R.id.btnGo).performClick();
		assertTrue(SpUtils.getBooleanToSp(app, "guideisfinish", false));
		// The guide and the splash are built separately, so the guide's result code and intent are
		// handed to the splash by hand; the city list is awaited only after this.
		shadowOf(splash.get()).receiveResult(guide, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());

		// The cities come from the server, so until keeps running the loop until the list is shown
		// and holds rows.
		final ListView cities = until(splash.get(), R.id.lv_city);
		assertEquals("[北京, 武夷山（暂未开通）, 徐州]", items(cities).toString());
		// Position 1 is the city marked as not yet open: the expected outcome is a toast and no
		// started activity.
		cities.performItemClick(null, 1, 0);
		run(500);
		assertEquals("武夷山暂未开通", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// Position 0 starts MainActivity and stores the city's code and name in preferences.
		cities.performItemClick(null, 0, 0);
		Intent main = nextStarted(MainActivity.class);
		assertEquals("110000", SpUtils.getStringToSp(app, "selected_city_code"));
		assertEquals("北京", SpUtils.getStringToSp(app, "selected_city_name"));

		MainActivity m = server.open(MainActivity.class, main);
		run(100);
		// Default services fill the home grid, with the add entry in last place.
		assertEquals("[社保查询, 公积金, 违章查询, 天气, 添加应用]", names(m, R.id.gv_my).toString());
		assertEquals("首页", ((TextView) ((View) m.tabViews.get(0).tab)).getText());
		assertTrue(m.tabViews.get(0).tab.isSelected());
	}

	@Test
	public void laterStartGoesStraightToMainThenShowsTheStoredAdUntilSkip() throws Exception {
		// With the guide done and a city stored, the splash skips both and starts MainActivity
		// directly.
		SpUtils.putValueToSp(app, "guideisfinish", true);
		SpUtils.putValueToSp(app, "selected_city_code", "110000");
		Robolectric.buildActivity(SplashActivity.class).setup();
		nextStarted(MainActivity.class);
		// That first start is expected to store the city's ad picture path in preferences, and
		// idleUntil waits until it appears.
		assertTrue(server.idleUntil(() -> "/ad/home_110000.png".equals(SpUtils.getStringToSp(app, "home_ad_pic_url"))));

		// A second splash now finds a stored ad and is expected to show it with a skip label.
		final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		run(2000);
		final TextView skip = (TextView) splash.get().findViewById(R.id.home_ad_tv);
		// The skip label only counts as there once it is shown, so the test waits for that before
		// reading it.
		assertTrue(server.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return skip.isShown();
			}
		}));
		run(300);
		assertEquals("3s 跳过广告", skip.getText().toString());
		// Skipping starts MainActivity at once and finishes the splash.
		skip.performClick();
		nextStarted(MainActivity.class);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(splash.get().isFinishing());
		splash.pause().stop();
		// The splash is paused and stopped, then time runs well past the countdown; a second
		// MainActivity started by the countdown would fail the next line.
		run(6000);
		assertNull(shadowOf(app).getNextStartedActivity());

		// A third splash: a tap on the ad image, not on skip, passes the ad's page url to
		// MainActivity in its url extra.
		final ActivityController<SplashActivity> ad = Robolectric.buildActivity(SplashActivity.class).setup();
		run(2000);
		assertTrue(server.idleUntil(() -> ad.get().findViewById(R.id.home_ad_tv).isShown()));
		ad.get().findViewById(R.id.home_ad_img).performClick();
		assertEquals("http://platform.example/ad/spring.html", nextStarted(MainActivity.class).getStringExtra("url"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedWhileSplashWaits() throws Exception {
		// Gives the stub's android version entry a higher code, a name and a file so that the
		// splash's version check finds a newer release.
		JsonObject v = server.stub.find("appVersions", "os", "android");
		v.addProperty("versionCode", 55);
		v.addProperty("versionName", "5.6.0");
		v.addProperty("fileName", "smw_5.6.0.apk");
		SpUtils.putValueToSp(app, "guideisfinish", true);
		SpUtils.putValueToSp(app, "selected_city_code", "110000");
		SpUtils.putValueToSp(app, "home_ad_pic_url", "/ad/home_110000.png"); // its countdown ends behind the offer
		Robolectric.buildActivity(SplashActivity.class).setup();
		run(2000);
		server.idle();
		// After the splash delay and idle work, the latest alert dialog is the update offer,
		// titled with versionName.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 5.6.0", shadowOf(offer).getTitle().toString());
		// With the offer still open, 3000 more pass and nothing is started: the splash waits for
		// the choice.
		run(3000);
		assertNull(shadowOf(app).getNextStartedActivity());

		// Accepting starts UpdateService with a download url ending in the file name, then starts
		// MainActivity.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(100);
		Intent download = shadowOf(app).getNextStartedService();
		assertTrue(download.getStringExtra(UpdateService.DOWNLOAD_URL).endsWith("/file/smw_5.6.0.apk"));
		nextStarted(MainActivity.class);
		run(1000);
		server.idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		// The service is built from the captured intent and handleIntent runs its work on the test
		// thread; the downloaded file's bytes are then compared with what the stub serves.
		UpdateService service = Robolectric.buildIntentService(UpdateService.class, download).create().handleIntent().get();
		File apk = new File(service.getExternalFilesDir(null), "smw_5.6.0.apk");
		assertEquals("apk 5.6.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void homeServicesFromCacheAddAndEditKeptForNextStart() throws Exception {
		// Seeds the key_service cache with two services as JSON, and MainActivity shows them in
		// place of the defaults.
		CacheHelper cache = new CacheHelper(app, "key_service");
		cache.setValue("[{\"contentId\":\"s1001\",\"contentName\":\"社保查询\"},{\"contentId\":\"s1003\",\"contentName\":\"违章查询\"}]");
		cache.save();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = main.get();
		run(100);
		assertEquals("[社保查询, 违章查询, 添加应用]", names(m, R.id.gv_my).toString());

		// Position 2 is the add entry, after the two cached services.
		icon(m, R.id.gv_my, 2).performClick();
		Intent add = nextStarted(HomeServiceAddActivity.class);
		// Main is paused while the add screen is open, so that its resume afterwards shows the
		// added service.
		main.pause();
		HomeServiceAddActivity a = server.open(HomeServiceAddActivity.class, add);
		HomeServiceAdapter all = (HomeServiceAdapter) ((GridView) a.findViewById(R.id.gv_all_service)).getAdapter();
		// The add screen lists 7 services and marks those already on the home page: the first is
		// marked, the second is not.
		assertEquals(7, all.getCount());
		assertTrue(all.getItem(0).isSelect);
		assertFalse(all.getItem(1).isSelect);
		// Position 4 is 水电缴费; it is added with a toast and appears before the add entry once main
		// resumes.
		icon(a, R.id.gv_all_service, 4).performClick();
		assertEquals("水电缴费已添加到首页", ShadowToast.getTextOfLatestToast());
		main.resume();
		run(100);
		assertEquals("[社保查询, 违章查询, 水电缴费, 添加应用]", names(m, R.id.gv_my).toString());

		// A long press enters edit mode: the bottom action bar takes the tab bar's place and the
		// delete label counts one selected item.
		icon(m, R.id.gv_my, 0).performLongClick();
		run(50);
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_buttom_item).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.main_tab_bar).getVisibility());
		assertEquals("删除(1)", ((TextView) m.findViewById(R.id.tv_delete)).getText().toString());
		// Set top moves the selected service into the top grid, takes it out of the my grid and
		// leaves edit mode.
		m.findViewById(R.id.tv_set_top).performClick();
		run(50);
		assertEquals(View.VISIBLE, m.findViewById(R.id.main_tab_bar).getVisibility());
		assertEquals("[社保查询]", names(m, R.id.gv_top).toString());
		// Position 0 of the my grid is now 违章查询 because 社保查询 went to the top grid; deleting it
		// leaves two entries.
		icon(m, R.id.gv_my, 0).performLongClick();
		m.findViewById(R.id.tv_delete).performClick();
		assertEquals("[水电缴费, 添加应用]", names(m, R.id.gv_my).toString());
		icon(m, R.id.gv_top, 0).performLongClick();
		// Cancelling top on the only top item returns it to the my grid and hides the now empty
		// top section.
		m.findViewById(R.id.tv_cancel_top).performClick();
		assertEquals(View.GONE, m.findViewById(R.id.rl_top).getVisibility());
		icon(m, R.id.gv_my, 0).performLongClick();
		m.findViewById(R.id.tv_set_top).performClick();
		// 水电缴费 is set top, then main is destroyed so that the next instance shows only what was
		// stored.
		main.pause().stop().destroy();

		// A fresh MainActivity must show the top and my grids as they were left.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		run(100);
		assertEquals("[水电缴费]", names(next, R.id.gv_top).toString());
		assertEquals("[社保查询, 添加应用]", names(next, R.id.gv_my).toString());
	}

	/**
	 * Polls for up to 15 seconds of wall time, calling run with 100 on each pass, until the view
	 * exists, is shown and, as a ListView, has rows; the cast means it only fits list views. run's
	 * InterruptedException is rethrown unchecked so callers need not declare it.
	 */
	private <T extends View> T until(final Activity a, final int id) {
		final long end = System.currentTimeMillis() + 15000;
		try {
			while (a.findViewById(id) == null || !a.findViewById(id).isShown() || ((ListView) a.findViewById(id)).getCount() == 0) {
				assertTrue("no view " + id, System.currentTimeMillis() < end);
				run(100);
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return (T) a.findViewById(id);
	}

	/**
	 * peek leaves the intent in the queue, so the loop only waits for some start to be recorded
	 * and fails after 15 seconds; server.started is then asked for the expected class.
	 */
	private Intent nextStarted(Class<?> cls) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(app).peekNextStartedActivity() == null) {
			assertTrue("not started: " + cls.getSimpleName(), System.currentTimeMillis() < end);
			run(100);
		}
		return server.started(cls);
	}

	/**
	 * Collects String.valueOf of each adapter item, in adapter order.
	 */
	private static List<String> items(ListView list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			items.add(String.valueOf(list.getItemAtPosition(i)));
		}
		return items;
	}

	/**
	 * Reads the adapter's backing list rather than laid-out rows, so the names hold even where no
	 * row has been drawn.
	 */
	private static List<String> names(Activity a, int grid) {
		List<String> names = new ArrayList<String>();
		for (HomeServiceResponse.ServiceItem item : ((HomeServiceAdapter) ((GridView) a.findViewById(grid)).getAdapter()).list) {
			names.add(item.contentName);
		}
		return names;
	}

	/**
	 * Builds a fresh row view for the position and returns its icon; clicks on it are expected to
	 * act as a tap on that cell.
	 */
	private static View icon(Activity a, int grid, int position) {
		GridView gv = (GridView) a.findViewById(grid);
		return gv.getAdapter().getView(position, null, gv).findViewById(R.id.iv_icon);
	}
}
