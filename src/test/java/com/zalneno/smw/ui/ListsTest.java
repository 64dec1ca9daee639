package com.zalneno.smw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.R;
import com.zalneno.smw.TestServer;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.ServiceHorizontalViewCircle;
import com.zalneno.smw.service.module.ServiceViewManager;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.FeedbackActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MyCircleActivity;
import com.zalneno.smw.ui.activity.NoticeListActivity;
import com.zalneno.smw.ui.activity.OrderListActivity;
import com.zalneno.smw.ui.activity.QuanListActivity;
import com.zalneno.smw.ui.widget.ClassGroupView;
import com.zalneno.smw.utils.SHA1;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;

/** Coupons, orders, feedback, notices with their subscription drawer, my circle. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	@Rule
	public TestServer server = new TestServer();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		NoticeListActivity.setSelectSet = new HashSet<String>();
		UserModelHolder.getInstance().refreshUserModel(app);
	}

	@After
	public void tearDown() {
		ClassGroupView.subClassGroupViews.clear();
	}

	private void login() {
		UserProxy.getInstance(app).vertifyUserLoginInfo("13800000000", SHA1.getDigestOfString("123456".getBytes()), "",
				new UserProxy.VertifyLoginCallback() {
					public void onSuccess(String accessTicket) {
					}

					public void onFailed(String errorCode) {
					}
				});
		server.idle();
		UserModel user = new UserModel();
		user.setmUserid("10001");
		AccountsDbAdapter.getInstance(app).saveAccount(user);
		UserModelHolder.getInstance().refreshUserModel(app);
	}

	private void add(String array, String json) {
		server.stub.array(array).add(com.google.gson.JsonParser.parseString(json));
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		server.idle();
		return activity;
	}

	/** Drags the list down from its top (down) or up at its end, as a finger would. */
	private void pull(PullToRefreshListView view, boolean down) {
		ListView lv = view.getRefreshableView();
		if (!down) {
			lv.setSelection(lv.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		float from = down ? 10 : 300, to = down ? 300 : 10;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, (from + to) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, to, 0));
		server.idle();
	}

	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_question_list)).getRefreshableView();
	}

	@Test
	public void couponTabsCountAndPage() {
		login();
		for (int i = 0; i < 10; i++) {
			add("coupons", "{'cpNum':" + (600 + i) + ",'userid':'10001','cpName':'券" + i
					+ "','cpMoney':'1','cpEndTime':'2099-01-01','used':false}");
		}
		QuanListActivity a = start(QuanListActivity.class, null);
		LinearLayout tabs = (LinearLayout) a.findViewById(R.id.hsv_content);
		assertNotNull(withText(tabs, "可使用(13)"));
		assertNotNull(withText(tabs, "使用记录(1)"));
		assertNotNull(withText(tabs, "已过期(1)"));
		assertEquals(10, list(a).getCount());
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_question_list);
		pull(ptr, false);
		assertEquals(13, list(a).getCount());
		pull(ptr, false);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(13, list(a).getCount());

		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list(a).getCount());
		server.stub.array("coupons").get(0).getAsJsonObject().addProperty("used", true);
		pull(ptr, true);
		assertNotNull(withText(tabs, "使用记录(2)"));
		assertEquals(2, list(a).getCount());
	}

	@Test
	public void ordersPageByOffsetAndFilter() {
		login();
		for (int i = 10; i < 35; i++) {
			add("orders", "{'orderNo':'N" + i + "','userid':'10001','orderName':'缴费" + i
					+ "','orderMoney':'1.00','orderTime':'2026-11-01 10:00:00','status':2}");
		}
		OrderListActivity a = start(OrderListActivity.class, null);
		assertEquals(20, list(a).getCount());
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_question_list);
		pull(ptr, false);
		assertEquals(28, list(a).getCount());
		pull(ptr, false);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.btn_topright).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView();
		items.performItemClick(null, 1, 1);
		server.idle();
		assertEquals(1, list(a).getCount());
		assertNotNull(withText(list(a).getChildAt(0), "燃气费缴纳"));
	}

	@Test
	public void feedbackHistoryAndSend() {
		login();
		FeedbackActivity a = start(FeedbackActivity.class, null);
		ListView lv = list(a);
		assertEquals(3, lv.getCount());
		assertEquals("感谢反馈，我们已优化公交查询速度", ((com.zalneno.smw.model.FeedbackItem) lv.getItemAtPosition(2)).content);

		EditText input = (EditText) a.findViewById(R.id.chat_edit_input);
		View send = a.findViewById(R.id.chat_btn_send);
		input.setText("路口的路灯坏了");
		send.performClick();
		server.idle();
		server.idle();
		assertEquals(4, lv.getCount());
		assertEquals("路口的路灯坏了", ((com.zalneno.smw.model.FeedbackItem) lv.getItemAtPosition(3)).content);
		assertEquals("", input.getText().toString());
	}

	@Test
	public void feedbackChecksItsText() {
		login();
		FeedbackActivity a = start(FeedbackActivity.class, null);
		EditText input = (EditText) a.findViewById(R.id.chat_edit_input);
		View send = a.findViewById(R.id.chat_btn_send);
		send.performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		input.setText("   ");
		send.performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		input.setText(new String(new char[201]).replace('\0', '字'));
		send.performClick();
		assertEquals("评论内容超过200字，请重新编辑。", ShadowToast.getTextOfLatestToast());
		server.idle();
		assertEquals(2, server.stub.array("feedback").size());
	}

	private static int rows(NoticeListActivity a, int page) throws Exception {
		Field f = NoticeListActivity.class.getDeclaredField("adapter" + (page + 1));
		f.setAccessible(true);
		return ((ListAdapter) f.get(a)).getCount();
	}

	@Test
	public void noticeTabsForGuest() throws Exception {
		NoticeListActivity a = start(NoticeListActivity.class, new Intent(app, NoticeListActivity.class));
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(2, rows(a, 0));
		assertEquals(1, rows(a, 1));
		assertEquals(0, rows(a, 2));

		((LinearLayout) a.findViewById(R.id.hsv_content)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("indexNotice"));
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void noticeTipsAfterSubscribingInDrawer() throws Exception {
		login();
		NoticeListActivity a = start(NoticeListActivity.class, new Intent(app, NoticeListActivity.class));
		assertEquals(0, rows(a, 2));
		((LinearLayout) a.findViewById(R.id.hsv_content)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(withText(dialog, "提示信息需订阅后才能查看，您尚未订阅提示内容，是否立即订阅？"));
		withText(dialog, "是").performClick();
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		for (int i = 0; i < 50; i++) { // the frames that would draw the drawer's slide
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerVisible(Gravity.END));

		View menu = a.getSupportFragmentManager().findFragmentById(R.id.fg_right_menu).getView();
		assertNull(withText(menu, "气象预报")); // the server's classes, not the built-in ones
		withText(menu, "电力事故信息").performClick();
		menu.findViewById(R.id.enterbtn).performClick();
		server.idle();
		server.idle();
		assertEquals("19", server.stub.data.getAsJsonObject("subscriptions").get("10001").getAsString());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(a, 2));
		assertTrue(ClassGroupView.haveCustomed(a));
	}

	@Test
	public void myCircleOpensFromACircleRow() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceHorizontalViewCircle row = new ServiceHorizontalViewCircle(host, "service", ServiceViewManager.STYLE_CIRCLE);
		com.google.gson.JsonElement group = server.stub.data.getAsJsonArray("serviceLayout").get(2);
		row.fillData(new com.google.gson.Gson().fromJson(group, QueryServiceGroupResponse.GroupResponse.class), 1080);
		((ViewGroup) row.getView().findViewById(R.id.service_list_gridview)).getChildAt(0).performClick();
		MyCircleActivity a = start(MyCircleActivity.class, shadowOf(host).getNextStartedActivity());
		assertEquals("出行圈", ((TextView) a.findViewById(R.id.id_tv_head)).getText().toString());
		final ImageView image = (ImageView) a.findViewById(R.id.id_iv_head_bg);
		assertTrue(server.idleUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1));
	}
}
