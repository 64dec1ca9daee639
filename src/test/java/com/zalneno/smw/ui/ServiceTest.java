/*
 * Robolectric tests cover the services page, which is MainActivity page 1, opening a service
 * according to its access level, editing "my services" in ContentCustomizedActivty, service
 * search, plugin pages and their bridge to DFHPlugin, the share board, and the WebServiceActivity
 * catalogue. Helpers walk the view tree: texts gathers the visible text, find locates a shown
 * TextView by its text, tapItem climbs from that text to its AdapterView row and clicks it, and
 * pull fakes a drag gesture. Other test classes can reach a plugin page with pluginPage, then use
 * call and answer to talk to DFHPlugin the way the page's script does. Every request goes to the
 * TestServer rule's stub, which tests edit before building the screen.
 */
package com.zalneno.smw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalneno.hce.ui.load.LoadActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.R;
import com.zalneno.smw.TestServer;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.service.module.ServiceFragment;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.MyCircleActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.ShareActivity;
import com.zalneno.smw.ui.activity.WebServiceActivity;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.fragment.SearchFragment;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

/** The services page, opening a service, managing my services, search, the catalogue and plugin pages. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	@Rule
	public TestServer server = new TestServer();
	/**
	 * pluginPage builds an instance by hand, so this initializer also runs outside this class's
	 * own tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Visible texts under v. */
	static String texts(View v) {
		// A hidden view yields nothing, so text in a hidden subtree never counts, even when its
		// children are marked visible.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Each TextView adds its text followed by "|" in depth-first order. For example, three tab
		// labels give "政务办事|交通出行|生活服务|", the value asserted on the catalogue.
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		// The instanceof test sits in the loop condition, so a view that is not a ViewGroup just
		// returns its own part.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	static View find(View v, String text) {
		// contentEquals compares against the CharSequence as shown. isShown also requires every
		// ancestor to be visible, so the first shown match found depth-first is returned, or null
		// when there is none.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the item of the list or grid that shows this text. */
	void tapItem(View root, String text) {
		View v = find(root, text);
		// Climbs until the parent is the AdapterView, so v is the row view itself, which is what
		// getPositionForView and performItemClick expect.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		list.performItemClick(v, list.getPositionForView(v), 0);
		// Lets any request started by the item's handler answer before the caller checks the
		// result.
		server.idle();
	}

	MainActivity servicePage() {
		// visible() attaches the window, so views get laid out with real sizes. pull depends on
		// this because it reads row heights.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.toPage(1);
		// Waits until the news digest row has loaded, because the page fills in group by group.
		server.idleUntil(() -> texts(main.activeFragment.getView()).contains("本市新增三条公交线路"));
		server.idle(); // the question list may still be on its way
		return main;
	}

	/** Drags the page down from its top, or up with its first row ending at the list's bottom, and lets go. */
	void pull(View page, boolean down) {
		// Pulling down puts row 0 at the top. Pulling up places row 0 so that its bottom meets the
		// list's bottom. For example, a list 800 high with a row 100 high gives an offset of 700.
		ListView lv = ((PullToRefreshListView) page).getRefreshableView();
		lv.setSelectionFromTop(0, down ? 0 : lv.getHeight() - lv.getChildAt(0).getHeight());
		shadowOf(Looper.getMainLooper()).idle();
		// The finger moves 290 px: from y 10 to 300 when pulling down, and from 300 to 10 when
		// pulling up.
		float from = down ? 10 : 300, to = down ? 300 : 10;
		long t = SystemClock.uptimeMillis();
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// Every event shares the time t and x 0. Only ACTION_DOWN starts at from, and both
			// moves and the up event sit at to.
			page.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 0, a == MotionEvent.ACTION_DOWN ? from : to, 0));
		}
		server.idle();
	}

	@Test
	public void servicePageShowsGroupsPagesQuestionsAndReloads() {
		// Gives the fourth layout group an image, so the "市民问答" group has an icon to load.
		server.stub.array("serviceLayout").get(3).getAsJsonObject().addProperty("contentImage", "/circle/q01.png");
		MainActivity main = servicePage();
		View page = main.activeFragment.getView();
		ImageView icon = (ImageView) ((View) find(page, "市民问答").getParent()).findViewById(R.id.online_group_icon);
		assertTrue(server.idleUntil(() -> icon.getDrawable() != null)); // the group's image
		assertTrue(main.activeFragment instanceof ServiceFragment);
		String t = texts(page);
		for (String s : new String[] { "我的服务", "违章查询", "政务办事", "热门圈子", "出行圈", "社保卡丢了怎么补办？", "公积金提取需要几天到账？", "换一批" }) {
			assertTrue(s, t.contains(s));
		}
		// The third question only appears after the list loads its next page.
		assertFalse(t.contains("地铁几点停运？"));
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.service_refresh_list);
		pull(list, false);
		assertTrue(texts(page).contains("地铁几点停运？"));
		pull(list, false);
		// The second load finds no more questions and shows this toast.
		assertEquals("不好意思，没有更多数据了", ShadowToast.getTextOfLatestToast());

		// Renames the second layout group, so the pull down that follows can show that a refresh
		// reads the layout again.
		server.stub.array("serviceLayout").get(1).getAsJsonObject().addProperty("contentName", "办事大厅");
		pull(list, true);
		assertTrue(texts(page).contains("办事大厅"));
	}

	@Test
	public void openingAServiceFollowsItsAccessLevel() {
		// Gson parses the single-quoted JSON. The value of accessAuthority and the isGroup kind,
		// '01' or '02', decide how a tapped service opens.
		server.stub.array("services").add(new Gson().fromJson("{'contentId':'cz01','contentName':'充值','accessAuthority':1,'isGroup':'01'}", JsonObject.class));
		server.stub.array("services").add(new Gson().fromJson("{'contentId':'multiline_all','contentName':'全部应用','isGroup':'02'}", JsonObject.class));
		// Putting both ids in defaultSelfServices makes them show under "my services" for a guest.
		server.stub.array("defaultSelfServices").add("cz01");
		server.stub.array("defaultSelfServices").add("multiline_all");
		MainActivity main = servicePage();
		View page = main.activeFragment.getView();
		tapItem(page, "违章查询");
		Intent open = server.started(PluginActivity.class);
		assertEquals("http://api.platform.example/h5/weizhang/index.html", open.getStringExtra("url"));
		tapItem(page, "充值");
		// Building the LoadActivity from the started intent checks that the intent can bring that
		// screen up.
		Robolectric.buildActivity(LoadActivity.class, server.started(LoadActivity.class)).setup();
		tapItem(page, "全部应用");
		// The "全部应用" entry switches to tab 1 instead of opening a page.
		assertTrue(main.tabViews.get(1).tab.isSelected());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ServiceFragment);

		tapItem(page, "社保查询");
		server.started(LoginActivity.class);

		// Level "01" is stored before signing in, so the signed-in account starts without
		// real-name status.
		server.stub.find("users", "userid", "10001").addProperty("level", "01"); // not yet real-name
		server.signIn();
		tapItem(page, "公积金");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即去").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View realName = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RealNameFragment);
		((EditText) realName.findViewById(R.id.real_name_input)).setText("王明");
		((EditText) realName.findViewById(R.id.real_id_input)).setText("1101");
		realName.findViewById(R.id.real_submit).performClick();
		// An ID of four characters is rejected with this toast, and nothing is sent.
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		((EditText) realName.findViewById(R.id.real_id_input)).setText("11010119900101123X");
		realName.findViewById(R.id.real_submit).performClick();
		server.idle();
		// After the accepted submit, the stored account's level becomes "0201", and 公积金 then opens
		// directly.
		assertEquals("0201", AccountsDbAdapter.getInstance(app).getActiveAccount().getmLevel());
		tapItem(main.activeFragment.getView(), "公积金");
		assertEquals("公积金", shadowOf(main).getNextStartedActivity().getStringExtra("title"));

		((View) find(main.activeFragment.getView(), "政务办事").getParent()).findViewById(R.id.new_more_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ServiceDetailFragment detail = (ServiceDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertEquals(5, ((AdapterView<?>) detail.getView().findViewById(R.id.detail_gridview)).getCount());
		tapItem(detail.getView(), "医院挂号");
		assertEquals("http://api.platform.example/h5/guahao/index.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void circlesAndNewsOpenAndTheDigestPagesAround() {
		// Removes "contents" from the second circle of the third layout group, so 亲子圈 has no
		// children.
		server.stub.array("serviceLayout").get(2).getAsJsonObject().getAsJsonArray("contents").get(1).getAsJsonObject().remove("contents");
		MainActivity main = servicePage();
		View page = main.activeFragment.getView();
		for (String name : new String[] { "出行圈", "亲子圈" }) { // the last has no children
			View circle = find(page, name);
			// Climbs to the grid cell itself, because the circles open through the cell's own
			// click listener rather than through item clicks.
			while (((View) circle.getParent()).getId() != R.id.service_list_gridview) {
				circle = (View) circle.getParent();
			}
			circle.performClick();
		}
		// The intents are read in the order they started. The childless circle sends an empty
		// contentArray, and 出行圈 sends its children, such as 公交族.
		assertEquals("{\"contentArray\":[]}", server.started(MyCircleActivity.class).getStringExtra("contentArray"));
		Intent open = server.started(MyCircleActivity.class);
		assertTrue(open.getStringExtra("contentArray").contains("公交族"));
		MyCircleActivity circlePage = Robolectric.buildActivity(MyCircleActivity.class, open).setup().get();
		assertEquals("出行圈", ((TextView) circlePage.findViewById(R.id.id_tv_head)).getText().toString());
		ImageView image = (ImageView) circlePage.findViewById(R.id.id_iv_head_bg);
		// A created-from resource id of -1 means the drawable was not made from a resource, so a
		// loaded image has replaced the placeholder.
		assertTrue(server.idleUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1));

		tapItem(page, "本市新增三条公交线路");
		assertEquals("http://api.platform.example/h5/news/n01.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		find(page, "换一批").performClick();
		// "换一批" swaps the digest news, and a second press cycles back to the first batch.
		assertTrue(server.idleUntil(() -> texts(page).contains("周末图书馆举办亲子阅读")));
		assertFalse(texts(page).contains("本市新增三条公交线路"));
		find(page, "换一批").performClick();
		assertTrue(server.idleUntil(() -> texts(page).contains("本市新增三条公交线路")));
		find(page, "查看更多").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// "查看更多" switches MainActivity to the news tab.
		assertTrue(main.tabViews.get(2).tab.isSelected());
	}

	/**
	 * Returns the first WebView found depth-first, or null.
	 */
	static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	ContentCustomizedActivty manage() {
		// The group holds 社保查询 and 违章查询 plus the group 政务办事, which holds three services.
		String group = "{'contentName':'我的服务','contents':[{'contentId':'sv01','contentName':'社保查询','isGroup':'01'},"
				+ "{'contentId':'sv03','contentName':'违章查询','isGroup':'01','accessAuthority':1,'contentUrl':'http://h5.example/wz.html'},"
				+ "{'contentId':'g_gov','contentName':'政务办事','isGroup':'02','contents':[{'contentId':'sv02','contentName':'公积金','isGroup':'01'},"
				+ "{'contentId':'sv08','contentName':'出入境办证','isGroup':'01'},{'contentId':'cz01','contentName':'充值','isGroup':'01','accessAuthority':1}]}]}";
		Intent intent = new Intent(app, ContentCustomizedActivty.class)
				.putExtra(ContentCustomizedActivty.EXTRA_SERVICE_GROUP, new Gson().fromJson(group, GroupResponse.class));
		ContentCustomizedActivty a = Robolectric.buildActivity(ContentCustomizedActivty.class, intent).setup().visible().get();
		// Runs the work the activity posted while starting, so its grids are filled before the
		// caller uses them.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void managingMyServicesAddsRemovesAndSaves() {
		server.signIn();
		MainActivity main = servicePage();
		assertTrue(texts(main.activeFragment.getView()).contains("公交查询"));
		ContentCustomizedActivty a = manage();
		View root = a.getWindow().getDecorView();
		View grid = a.findViewById(R.id.userGridView);
		// "管理" turns on edit mode. Tapping 公积金 in its group then adds it to the user's grid: two
		// entries before, three after.
		find(root, "管理").performClick();
		tapItem(root, "公积金");
		assertEquals(3, ((AdapterView<?>) grid).getCount());
		// The added item is shown only once its move-in animation ends, so the clock is advanced
		// one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(texts(grid).contains("公积金")); // shown once it has moved in
		// Removing 社保查询 (sv01) leaves sv03 and sv02, the list saved below.
		tapItem(grid, "社保查询");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(texts(grid).contains("社保查询"));

		// The first back press only leaves edit mode, so "管理" shows again and the screen stays
		// open.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(find(root, "管理"));
		assertFalse(a.isFinishing());
		// The second back press saves the list for user 10001, sets RESULT_OK and finishes.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		server.idle();
		assertEquals("[\"sv03\",\"sv02\"]", server.stub.data.getAsJsonObject("selfServices").get("10001").toString());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		server.idle();
		// The services page reloads "my services" from the saved list, which no longer holds 公交查询.
		assertFalse(texts(main.activeFragment.getView()).contains("公交查询"));
	}

	@Test
	public void searchFindsServicesByText() {
		ContentCustomizedActivty a = manage();
		// The search panel swaps SearchFragment into fragment_container.
		a.findViewById(R.id.start_search_panel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SearchFragment search = (SearchFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		View root = search.getView();
		AdapterView<?> results = (AdapterView<?>) root.findViewById(R.id.search_result_grid);
		((EditText) root.findViewById(R.id.search_input)).setText("缴费");
		root.findViewById(R.id.search_button).performClick();
		server.idle();
		// Three services in the stub match "缴费". "火星" matches none, and the empty view is shown
		// instead.
		assertEquals(3, results.getCount());
		((EditText) root.findViewById(R.id.search_input)).setText("火星");
		root.findViewById(R.id.search_button).performClick();
		server.idle();
		assertEquals(0, results.getCount());
		assertTrue(root.findViewById(R.id.search_empty).isShown());
	}

	/** A service's page as a user reaches it: the services page (服务), then its service 违章查询. */
	static PluginActivity pluginPage(TestServer server) {
		// A hand-built instance borrows the caller's server, so its non-static helpers work from
		// another test class.
		ServiceTest services = new ServiceTest();
		services.server = server;
		services.tapItem(services.servicePage().activeFragment.getView(), "违章查询");
		return Robolectric.buildActivity(PluginActivity.class, server.started(PluginActivity.class)).setup().get();
	}

	/** The page's call of DFHPlugin's action, through the page's bridge as its script makes it (callback "cb1"). */
	static void call(PluginActivity page, String action, String args) throws Exception {
		// Gets the object that the page's WebView registered under the name "cordovaBridge".
		Object bridge = shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("cordovaBridge");
		// exec takes the plugin name, the action, the JSON arguments and the callback id. It is
		// made accessible because its class need not be public.
		Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
		exec.setAccessible(true);
		exec.invoke(bridge, "DFHPlugin", action, args, "cb1");
		// Runs whatever the plugin posted to the main looper, so its answer has reached the page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the page last got from the plugin. */
	static String answer(PluginActivity page) {
		// The plugin answers by evaluating script in the WebView, so the last evaluated script is
		// its reply.
		return shadowOf(webView(page.getWindow().getDecorView())).getLastEvaluatedJavascript();
	}

	@Test
	public void myServiceOpensInPluginActivityWhosePageReachesDFHPlugin() throws Exception {
		ContentCustomizedActivty a = manage();
		tapItem(a.findViewById(R.id.userGridView), "违章查询");
		PluginActivity plugin = Robolectric.buildActivity(PluginActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertNotNull(find(plugin.getWindow().getDecorView(), "违章查询"));
		// The service's own contentUrl from the group is what gets loaded.
		assertEquals("http://h5.example/wz.html", shadowOf(webView(plugin.getWindow().getDecorView())).getLastLoadedUrl());
		call(plugin, "register", "[\"pay\"]");
		// register keeps the page's callback under the name "pay". Answering through that name
		// sends "ok" back to the page as a success for cb1.
		DFHPlugin.retriveCallback("pay").success("ok");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cordova.callbackFromNative(\"cb1\",true,\"ok\")", answer(plugin));
		call(plugin, "share", "[]");
		// An action that DFHPlugin does not know fails back to the page with this message.
		assertEquals("cordova.callbackFromNative(\"cb1\",false,\"unknown action DFHPlugin.share\")", answer(plugin));
	}

	@Test
	public void shareBoardSharesThroughAPlatformAndCancelCloses() throws Exception {
		android.content.ComponentName qq = new android.content.ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share");
		// Registers an activity in that package with an ACTION_SEND text/plain filter, so the
		// R.id.qq button resolves to it. The R.id.wechat button has no installed target.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq); // QQ is installed, WeChat is not
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, new android.content.IntentFilter(Intent.ACTION_SEND, "text/plain"));
		Intent intent = new Intent(app, ShareActivity.class).putExtra("title", "公积金").putExtra("content", "提取指南")
				.putExtra("url", "http://h5.example/gjj.html").putExtra("image", "http://h5.example/gjj.png");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.qq).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", sent.getPackage());
		assertEquals("公积金", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		// EXTRA_TEXT joins the content and the url with a space.
		assertEquals("提取指南 http://h5.example/gjj.html", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://h5.example/gjj.png", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		// A successful share closes the board.
		assertTrue(share.isFinishing());
		share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.wechat).performClick();
		// With no app to send to, a toast is shown and nothing is started.
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(share).getNextStartedActivity());
		share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.btn_cancel).performClick();
		assertTrue(share.isFinishing());
		assertNull(shadowOf(share).getNextStartedActivity());
	}

	@Test
	public void catalogueShowsTabsAndGridsAndTheCachedCopyOffline() {
		WebServiceActivity web = Robolectric.buildActivity(WebServiceActivity.class).setup().visible().get();
		server.idle();
		// Only the three tab labels are visible under hsv_content, so the joined text is exactly
		// those three.
		assertTrue(texts(web.findViewById(R.id.hsv_content)).equals("政务办事|交通出行|生活服务|"));
		server.idleUntil(() -> texts(web.findViewById(R.id.pager)).contains("出入境办证"));
		// With the stub stopped, the request fails, and the new activity falls back to the copy
		// cached by the first one.
		server.stub.stop(); // the request fails: the cached copy shows
		WebServiceActivity failed = Robolectric.buildActivity(WebServiceActivity.class).setup().visible().get();
		server.idle();
		assertEquals("政务办事|交通出行|生活服务|", texts(failed.findViewById(R.id.hsv_content)));

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The stub changes while there is no network, yet the three cached tabs still show,
		// because the offline path does not read from the server.
		server.stub.array("serviceCatalogs").remove(0);
		WebServiceActivity offline = Robolectric.buildActivity(WebServiceActivity.class).setup().visible().get();
		// Only the main looper is idled here, since no server answer is expected.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("政务办事|交通出行|生活服务|", texts(offline.findViewById(R.id.hsv_content)));
	}
}
