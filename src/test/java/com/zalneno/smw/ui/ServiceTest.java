package com.zalneno.smw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.smw.R;
import com.zalneno.smw.TestServer;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.service.module.ServiceFragment;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.WebServiceActivity;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.fragment.SearchFragment;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.utils.SpUtils;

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

/** The services page, opening a service, managing my services, search, the catalogue and plugin pages. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	@Rule
	public TestServer server = new TestServer();
	private final Application app = RuntimeEnvironment.getApplication();

	/** Visible texts under v. */
	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	static View find(View v, String text) {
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
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		list.performItemClick(v, list.getPositionForView(v), 0);
		server.idle();
	}

	void login(String level) {
		UserModel user = new UserModel();
		user.setmUserid("10001");
		user.setmNickName("市民小王");
		user.setmLevel(level);
		AccountsDbAdapter.getInstance(app).saveAccount(user);
		SpUtils.putValueToSp(app, "current_access_ticket", server.stub.newTicket("10001").get("accessTicket").getAsString());
	}

	MainActivity servicePage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.toPage(1);
		server.idleUntil(() -> texts(main.activeFragment.getView()).contains("本市新增三条公交线路"));
		return main;
	}

	@SuppressWarnings("unchecked")
	static PullToRefreshBase.OnRefreshListener2<ListView> pull(View list) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("refreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
	}

	@Test
	public void servicePageShowsGroupsPagesQuestionsAndReloads() throws Exception {
		MainActivity main = servicePage();
		View page = main.activeFragment.getView();
		assertTrue(main.activeFragment instanceof ServiceFragment);
		String t = texts(page);
		for (String s : new String[] { "我的服务", "违章查询", "政务办事", "热门圈子", "出行圈", "社保卡丢了怎么补办？", "公积金提取需要几天到账？", "换一批" }) {
			assertTrue(s, t.contains(s));
		}
		assertFalse(t.contains("地铁几点停运？"));
		View list = page.findViewById(R.id.service_refresh_list);
		pull(list).onPullUpToRefresh(null);
		server.idle();
		assertTrue(texts(page).contains("地铁几点停运？"));
		pull(list).onPullUpToRefresh(null);
		server.idle();
		assertEquals("不好意思，没有更多数据了", ShadowToast.getTextOfLatestToast());

		server.stub.array("serviceLayout").get(1).getAsJsonObject().addProperty("contentName", "办事大厅");
		pull(list).onPullDownToRefresh(null);
		server.idle();
		assertTrue(texts(page).contains("办事大厅"));
	}

	@Test
	public void openingAServiceFollowsItsAccessLevel() {
		MainActivity main = servicePage();
		View page = main.activeFragment.getView();
		tapItem(page, "违章查询");
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PluginActivity.class.getName(), open.getComponent().getClassName());
		PluginActivity plugin = Robolectric.buildActivity(PluginActivity.class, open).setup().get();
		assertNotNull(find(plugin.getWindow().getDecorView(), "违章查询"));
		assertEquals("http://api.platform.example/h5/weizhang/index.html", shadowOf(webView(plugin.getWindow().getDecorView())).getLastLoadedUrl());

		tapItem(page, "社保查询");
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		login("01");
		tapItem(page, "公积金");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即去").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View realName = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RealNameFragment);
		((EditText) realName.findViewById(R.id.real_name_input)).setText("王明");
		((EditText) realName.findViewById(R.id.real_id_input)).setText("1101");
		realName.findViewById(R.id.real_submit).performClick();
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		((EditText) realName.findViewById(R.id.real_id_input)).setText("11010119900101123X");
		realName.findViewById(R.id.real_submit).performClick();
		server.idle();
		assertEquals("0201", AccountsDbAdapter.getInstance(app).getActiveAccount().getmLevel());
		tapItem(main.activeFragment.getView(), "公积金");
		assertEquals("公积金", shadowOf(main).getNextStartedActivity().getStringExtra("title"));

		((View) find(main.activeFragment.getView(), "政务办事").getParent()).findViewById(R.id.new_more_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ServiceDetailFragment detail = (ServiceDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertEquals(5, ((AdapterView<?>) detail.getView().findViewById(R.id.detail_gridview)).getCount());
	}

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
		String group = "{'contentName':'我的服务','contents':[{'contentId':'sv01','contentName':'社保查询','isGroup':'01'},"
				+ "{'contentId':'sv03','contentName':'违章查询','isGroup':'01'},{'contentId':'g_gov','contentName':'政务办事','isGroup':'02',"
				+ "'contents':[{'contentId':'sv02','contentName':'公积金','isGroup':'01'},{'contentId':'sv08','contentName':'出入境办证','isGroup':'01'}]}]}";
		Intent intent = new Intent(app, ContentCustomizedActivty.class)
				.putExtra(ContentCustomizedActivty.EXTRA_SERVICE_GROUP, new Gson().fromJson(group, GroupResponse.class));
		ContentCustomizedActivty a = Robolectric.buildActivity(ContentCustomizedActivty.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void managingMyServicesAddsRemovesAndSaves() {
		login("0201");
		MainActivity main = servicePage();
		assertTrue(texts(main.activeFragment.getView()).contains("公交查询"));
		ContentCustomizedActivty a = manage();
		View root = a.getWindow().getDecorView();
		View grid = a.findViewById(R.id.userGridView);
		find(root, "管理").performClick();
		tapItem(root, "公积金");
		assertEquals(3, ((AdapterView<?>) grid).getCount());
		tapItem(grid, "社保查询");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(texts(grid).contains("社保查询"));

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(find(root, "管理"));
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		server.idle();
		assertEquals("[\"sv03\",\"sv02\"]", server.stub.data.getAsJsonObject("selfServices").get("10001").toString());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		server.idle();
		assertFalse(texts(main.activeFragment.getView()).contains("公交查询"));
	}

	@Test
	public void searchFindsServicesByText() {
		ContentCustomizedActivty a = manage();
		a.findViewById(R.id.start_search_panel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SearchFragment search = (SearchFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		View root = search.getView();
		AdapterView<?> results = (AdapterView<?>) root.findViewById(R.id.search_result_grid);
		((EditText) root.findViewById(R.id.search_input)).setText("缴费");
		root.findViewById(R.id.search_button).performClick();
		server.idle();
		assertEquals(3, results.getCount());
		((EditText) root.findViewById(R.id.search_input)).setText("火星");
		root.findViewById(R.id.search_button).performClick();
		server.idle();
		assertEquals(0, results.getCount());
		assertTrue(root.findViewById(R.id.search_empty).isShown());
	}

	@Test
	public void catalogueShowsTabsAndGridsAndTheCachedCopyOffline() {
		WebServiceActivity web = Robolectric.buildActivity(WebServiceActivity.class).setup().visible().get();
		server.idle();
		assertTrue(texts(web.findViewById(R.id.hsv_content)).equals("政务办事|交通出行|生活服务|"));
		server.idleUntil(() -> texts(web.findViewById(R.id.pager)).contains("出入境办证"));
		web.findViewById(R.id.right_imageButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SearchFragment);

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		server.stub.array("serviceCatalogs").remove(0);
		WebServiceActivity offline = Robolectric.buildActivity(WebServiceActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("政务办事|交通出行|生活服务|", texts(offline.findViewById(R.id.hsv_content)));
	}
}
