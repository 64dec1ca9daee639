/*
 * Drives the coupon, order, feedback and notice screens against the test server, whose arrays the
 * tests fill or change through server.stub before opening a screen. Paging is exercised with
 * server.pull. Failures come three ways: offline() removes the active network, stub.advance moves
 * the server clock past the ticket's expiry, and stub.stop leaves requests unanswered.
 * renewalFailuresEndThePull then checks that each failing pull ends. Static state of
 * NoticeListActivity and ClassGroupView is reset around every test so no test sees another's
 * selection.
 */
package com.zalneno.smw.ui;

import static com.zalneno.smw.ui.ServiceTest.find;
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
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.R;
import com.zalneno.smw.TestServer;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.server.StubServer;
import com.zalneno.smw.ui.activity.FeedbackActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.NoticeListActivity;
import com.zalneno.smw.ui.activity.OrderListActivity;
import com.zalneno.smw.ui.activity.QuanListActivity;
import com.zalneno.smw.ui.widget.ClassGroupView;
import com.zalneno.smw.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** Coupons, orders, feedback, notices with their subscription drawer (my circle: ServiceTest, from the circle row). */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	@Rule
	public TestServer server = new TestServer();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// setSelectSet is static and would otherwise carry one test's ticked classes into the
		// next.
		NoticeListActivity.setSelectSet = new HashSet<String>();
	}

	@After
	public void tearDown() {
		// subClassGroupViews is static; emptying it lets a later test count only its own plates.
		ClassGroupView.subClassGroupViews.clear();
	}

	/**
	 * Gson parses the text leniently, so the single quotes in the tests' literals are accepted;
	 * the element is appended to the server's named array.
	 */
	private void add(String array, String json) {
		server.stub.array(array).add(com.google.gson.JsonParser.parseString(json));
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_question_list)).getRefreshableView();
	}

	/** Ten coupons of the signed-in user 10001, numbered from first, then the coupon screen. */
	private QuanListActivity coupons(int first, boolean used) {
		// signIn comes first so the screen finds user 10001 active; cpNum runs from first to
		// first+9, e.g. 600 to 609.
		server.signIn();
		for (int i = 0; i < 10; i++) {
			add("coupons", "{'cpNum':" + (first + i) + ",'userid':'10001','cpName':'券" + i
					+ "','cpMoney':'1','cpEndTime':'2099-01-01','used':" + used + "}");
		}
		return server.open(QuanListActivity.class, null);
	}

	@Test
	public void couponTabsCountAndPage() {
		QuanListActivity a = coupons(600, false);
		LinearLayout tabs = (LinearLayout) a.findViewById(R.id.hsv_content);
		// The tab counts include what the server already held for 10001: 10 added plus 3 make 13
		// usable.
		assertNotNull(find(tabs, "可使用(13)"));
		assertNotNull(find(tabs, "使用记录(1)"));
		assertNotNull(find(tabs, "已过期(1)"));
		// Pages hold 10 rows: the first shows 10, a pull from the end adds the remaining 3, and a
		// further pull only toasts and leaves 13.
		assertEquals(10, list(a).getCount());
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_question_list);
		server.pull(ptr, false);
		assertEquals(13, list(a).getCount());
		server.pull(ptr, false);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(13, list(a).getCount());

		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list(a).getCount());
		// Marking the array's first coupon used and pulling down refreshes both the tab label and
		// the list: 1 + 1 = 2 used.
		server.stub.array("coupons").get(0).getAsJsonObject().addProperty("used", true);
		server.pull(ptr, true);
		assertNotNull(find(tabs, "使用记录(2)"));
		assertEquals(2, list(a).getCount());
	}

	@Test
	public void couponFailuresEndThePullAndARefreshKeepsThePages() {
		// Here the ten coupons are used ones, so the used tab holds 1 + 10 = 11 rows over two
		// pages.
		QuanListActivity a = coupons(700, true);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_question_list);
		app.sendBroadcast(new Intent(QuanListActivity.REFRESH)); // while the first tab shows
		server.idle();
		((LinearLayout) a.findViewById(R.id.hsv_content)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		server.pull(ptr, false);
		assertEquals(11, list(a).getCount()); // the used ones' second page
		// Offline, the pull must still end; pulling checks that the loading views are hidden
		// again.
		offline(true);
		server.pull(ptr, false);
		assertFalse(pulling(ptr));
		offline(false);
		server.stub.advance(3 * 3600 * 1000L); // the next page fails: the ticket has expired on the server
		server.pull(ptr, false);
		assertFalse(pulling(ptr));
		renewalFailuresEndThePull(ptr);
	}

	/** 25 orders of the signed-in user 10001, then the order screen. */
	private OrderListActivity orders() {
		server.signIn();
		for (int i = 10; i < 35; i++) {
			add("orders", "{'orderNo':'N" + i + "','userid':'10001','orderName':'缴费" + i
					+ "','orderMoney':'1.00','orderTime':'2026-11-01 10:00:00','status':2}");
		}
		return server.open(OrderListActivity.class, null);
	}

	@Test
	public void ordersPageByOffsetAndFilter() {
		OrderListActivity a = orders();
		// Order pages hold 20 rows: 25 added plus 3 already held give 28, so one pull from the end
		// adds 8.
		assertEquals(20, list(a).getCount());
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_question_list);
		server.pull(ptr, false);
		assertEquals(28, list(a).getCount());
		server.pull(ptr, false);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

		// The top-right button opens a filter menu as a PopupWindow; item 1 narrows the list to a
		// single order of that kind.
		a.findViewById(R.id.btn_topright).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView();
		items.performItemClick(null, 1, 1);
		server.idle();
		assertEquals(1, list(a).getCount());
		assertNotNull(find(list(a).getChildAt(0), "燃气费缴纳"));
	}

	/** True while the pull's "正在刷新..." line shows (the list takes no new pull). */
	/** A stale ticket whose renewal is refused and whose stored login fails, then a renewal with no answer. */
	private void renewalFailuresEndThePull(PullToRefreshListView ptr) {
		SpUtils.putValueToSp(app, "current_access_ticket_refresh", "0"); // renewed first: "900902", then a login
		// Values as a sign-in leaves them (LoginTest reads user_info03 as 1 after one), except
		// that user_info02 is not the account's password, so the fallback login fails too.
		SpUtils.putValueToSp(app, "user_info03", 1);
		SpUtils.putValueToSp(app, "user_info01", "13800000000");
		SpUtils.putValueToSp(app, "user_info02", "a changed password");
		// A pull down now meets the refused renewal and the failed login, and must still end.
		server.pull(ptr, true);
		assertFalse(pulling(ptr));
		server.stub.stop(); // the renewal gets no answer
		server.pull(ptr, true);
		assertFalse(pulling(ptr));
	}

	/**
	 * Children 0 and 2 of the wrapper are both checked, so a pull from the top and one from the
	 * end are caught.
	 */
	private static boolean pulling(PullToRefreshListView ptr) {
		return ptr.getChildAt(0).getVisibility() == View.VISIBLE || ptr.getChildAt(2).getVisibility() == View.VISIBLE;
	}

	private void offline(boolean off) {
		// A null active network reads as offline; otherwise a connected Wi-Fi network is set back.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(off ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	@Test
	public void orderFailuresKeepTheRowsAndEndThePull() {
		OrderListActivity a = orders();
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_question_list);
		// With the ticket expired, a pull down keeps the 20 rows already shown instead of clearing
		// them.
		server.stub.advance(3 * 3600 * 1000L); // the ticket has expired on the server
		server.pull(ptr, true);
		assertEquals(20, list(a).getCount());
		server.pull(ptr, false);
		assertFalse(pulling(ptr));
		offline(true);
		server.pull(ptr, false);
		assertFalse(pulling(ptr));
		offline(false);
		renewalFailuresEndThePull(ptr);
		// The last toast comes from the renewal that the stopped server never answers.
		assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackHistoryChecksAndSend() {
		server.signIn();
		FeedbackActivity a = server.open(FeedbackActivity.class, null);
		ListView lv = list(a);
		assertEquals(3, lv.getCount());
		assertEquals("感谢反馈，我们已优化公交查询速度", ((com.zalneno.smw.model.FeedbackItem) lv.getItemAtPosition(2)).content);

		EditText input = (EditText) a.findViewById(R.id.chat_edit_input);
		View send = a.findViewById(R.id.chat_btn_send);
		send.performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		input.setText("   ");
		send.performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		// new char[201] holds 201 '\0' chars, each replaced, giving 201 characters: one over the
		// 200 limit.
		input.setText(new String(new char[201]).replace('\0', '字'));
		send.performClick();
		assertEquals("评论内容超过200字，请重新编辑。", ShadowToast.getTextOfLatestToast());
		server.idle();
		// None of the three rejected sends reached the server: its feedback array keeps its 2
		// entries.
		assertEquals(2, server.stub.array("feedback").size());

		input.setText("路口的路灯坏了");
		send.performClick();
		server.idle();
		server.idle();
		assertEquals(4, lv.getCount());
		assertEquals("路口的路灯坏了", ((com.zalneno.smw.model.FeedbackItem) lv.getItemAtPosition(3)).content);
		// A sent text appears as the last row and the input is emptied.
		assertEquals("", input.getText().toString());
	}

	@Test
	public void feedbackFailuresEndThePull() {
		server.signIn();
		for (int i = 0; i < 8; i++) {
			// The 8 added to the server's 2 make exactly the 10 rows a page takes.
			add("feedback", "{'complain_id':'f" + i + "','createtime':'2026-11-0" + (i + 1)
					+ " 10:00:00','type':'1','user_id':'10001','content':'反馈" + i + "'}");
		}
		FeedbackActivity a = server.open(FeedbackActivity.class, null);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_question_list);
		assertEquals(10, list(a).getCount()); // a full page: older ones may follow
		offline(true);
		server.pull(ptr, true);
		assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
		offline(false);
		server.stub.advance(3 * 3600 * 1000L); // the older page fails: the ticket has expired on the server
		server.pull(ptr, true);
		assertFalse(pulling(ptr));
		// A due refresh time makes the next pull renew the ticket first, and the stopped server
		// never answers that.
		SpUtils.putValueToSp(app, "current_access_ticket_refresh", "0");
		server.stub.stop(); // the renewal gets no answer
		server.pull(ptr, true);
		assertFalse(pulling(ptr));
	}

	private static int rows(NoticeListActivity a, int page) throws Exception {
		// Reads the activity's adapterN field by reflection: page 0 gives adapter1, page 2 gives
		// adapter3.
		Field f = NoticeListActivity.class.getDeclaredField("adapter" + (page + 1));
		f.setAccessible(true);
		return ((ListAdapter) f.get(a)).getCount();
	}

	@Test
	public void noticeTabsForGuest() throws Exception {
		NoticeListActivity a = server.open(NoticeListActivity.class, new Intent(app, NoticeListActivity.class));
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(2, rows(a, 0));
		assertEquals(1, rows(a, 1));
		assertEquals(0, rows(a, 2));

		((LinearLayout) a.findViewById(R.id.hsv_content)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The third tab needs a login: LoginActivity is started with indexNotice "1", yet the
		// pager has already moved to page 2.
		Intent next = server.started(LoginActivity.class);
		assertEquals("1", next.getStringExtra("indexNotice"));
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void noticeSubscriptionsAreSavedAndAFailedOneStillLoadsTheNotices() throws Exception {
		server.signIn();
		// Locally only class 19 is ticked while the server holds "19,20"; opening the screen must
		// store the server's set.
		app.getSharedPreferences("setSelectMapCode", 0).edit().putStringSet("10001", new HashSet<String>(Arrays.asList("19"))).commit();
		server.stub.object("subscriptions").addProperty("10001", "19,20");
		server.open(NoticeListActivity.class, new Intent(app, NoticeListActivity.class));
		// The XML file itself is read, so the check sees what was written to disk.
		String saved = new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/setSelectMapCode.xml").toPath()), "UTF-8");
		assertTrue(saved, saved.contains("<string>20</string>"));

		// From here the subscription query fails with code 100001; the notices of tab 0 must still
		// load.
		server.stub.route("/bjappcms/portal/userSubType.jspx", req -> {
			throw new StubServer.Fail("100001", "查询失败");
		});
		assertEquals(2, rows(server.open(NoticeListActivity.class, new Intent(app, NoticeListActivity.class)), 0));
	}

	@Test
	public void noticeTipsAfterSubscribingInDrawer() throws Exception {
		server.signIn();
		NoticeListActivity a = server.open(NoticeListActivity.class, new Intent(app, NoticeListActivity.class));
		assertEquals(0, rows(a, 2));
		((LinearLayout) a.findViewById(R.id.hsv_content)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A signed-in user without subscriptions is asked in a dialog whether to subscribe; "是"
		// accepts.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(find(dialog, "提示信息需订阅后才能查看，您尚未订阅提示内容，是否立即订阅？"));
		find(dialog, "是").performClick();
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		// 50 frames of 16 ms, about 800 ms; computeScroll is called by hand because nothing draws
		// the layout here.
		for (int i = 0; i < 50; i++) { // the frames that would draw the drawer's slide
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerVisible(Gravity.END));

		View menu = a.getSupportFragmentManager().findFragmentById(R.id.fg_right_menu).getView();
		assertNull(find(menu, "气象预报")); // the server's classes, not the built-in ones
		find(menu, "电力事故信息").performClick();
		// Ticking one class and pressing enter saves it; the server then holds "19" and tab 2
		// shows one tip.
		menu.findViewById(R.id.enterbtn).performClick();
		server.idle();
		server.idle();
		assertEquals("19", server.stub.data.getAsJsonObject("subscriptions").get("10001").getAsString());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(a, 2));
		assertTrue(ClassGroupView.haveCustomed(a));
	}

	@Test
	public void subscriptionSavedAfterLeavingSignedOutAskedToLoginFailedClassesFromTheCache() {
		server.signIn();
		// Built with a kept controller, not server.open, so the screen can be destroyed before its
		// request is answered.
		ActivityController<NoticeListActivity> c = Robolectric.buildActivity(NoticeListActivity.class).setup();
		server.idle();
		c.get().findViewById(R.id.right_imageButton).performClick();
		for (int i = 0; i < 50; i++) { // the frames that would draw the drawer's slide
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			((DrawerLayout) c.get().findViewById(R.id.drawer_layout)).computeScroll();
		}
		View menu = c.get().getSupportFragmentManager().findFragmentById(R.id.fg_right_menu).getView();
		assertEquals(2, ClassGroupView.subClassGroupViews.size()); // the plates shown, not those of the cache before
		find(menu, "电力事故信息").performClick();
		menu.findViewById(R.id.enterbtn).performClick();
		c.pause().stop().destroy(); // left before the answer came
		server.idle();
		// The answer that arrives after the screen was destroyed is still stored under 10001.
		assertEquals("[19]", app.getSharedPreferences("setSelectMapCode", 0).getStringSet("10001", null).toString());

		NoticeListActivity a = server.open(NoticeListActivity.class, null);
		AccountsDbAdapter.getInstance(app).setUserActiveStatus("10001", false); // signed out meanwhile
		a.getSupportFragmentManager().findFragmentById(R.id.fg_right_menu).getView().findViewById(R.id.resetbtn).performClick();
		// With the account inactive, the reset button opens the login with indexNotice "2".
		assertEquals("2", server.started(LoginActivity.class).getStringExtra("indexNotice"));

		ConnectionClassManager.getInstance().addBandwidth(1000000, 1000); // a fast network: no cached classes first
		server.stub.stop();
		a = server.open(NoticeListActivity.class, null);
		// ConnectionClassManager is a singleton; resetting it keeps the fast-network sample out of
		// other tests.
		ConnectionClassManager.getInstance().reset();
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.class_panel)).getChildCount()); // the built-in plates
	}
}
