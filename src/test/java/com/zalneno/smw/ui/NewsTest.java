/*
 * Robolectric tests drive MainActivity's news tab (index 2) and question tab (index 3) against the
 * TestServer rule, whose stub data each test edits before building screens. Most tests build
 * MainActivity through tab(), which clicks a tab and lets the server answer. They then reach a
 * channel's list through news() or a pager page through page(). The assertions check row counts,
 * tab labels, stub records changed by likes and questions, intents that were started, and what
 * shows when there is no network. setUp clears both fragment factories' caches, so pages built by
 * one test are not handed to the next.
 */
package com.zalneno.smw.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.R;
import com.zalneno.smw.TestServer;
import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.service.module.adapter.NewNDiscoverAdapter;
import com.zalneno.smw.ui.activity.ChannelManager;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.MultilTouchImagesActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.ShareActivity;
import com.zalneno.smw.ui.fragment.NewsFragmentFactory;
import com.zalneno.smw.ui.fragment.QuestionFragmentFactory;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The news tab (channels, lists, likes, opening items) and the question tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * JUnit makes a new instance of the class for each test, so each test gets a fresh TestServer,
	 * and stub edits made in one test do not carry over to another.
	 */
	@Rule
	public TestServer server = new TestServer();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Without this, createFragment could hand back a fragment whose view belongs to an
		// activity from an earlier test.
		NewsFragmentFactory.clearCache();
		QuestionFragmentFactory.clearCache();
	}

	/** MainActivity showing tab index, after the server answered. */
	private MainActivity tab(int index) {
		// setup() runs create, start and resume, so the tab views exist before one is clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.tabViews.get(index).tab.performClick();
		// Lets the requests started by the tab switch answer and their results reach the main
		// looper.
		server.idle();
		return main;
	}

	private static LinearLayout tabs(MainActivity main) {
		return (LinearLayout) main.findViewById(R.id.hsv_content);
	}

	/** The list of the news channel's page. */
	private PullToRefreshListView news(String channelId) {
		NewsChannelItem channel = new NewsChannelItem();
		channel.channel_id = channelId;
		// The server is idled before createFragment, so the page that the tab's pager already made
		// has its first answer. The test then reads that fragment's view, which must therefore be
		// non-null.
		server.idle();
		return (PullToRefreshListView) NewsFragmentFactory.createFragment(channel).getView().findViewById(R.id.ptr_discover);
	}

	private View row(PullToRefreshListView list, int position) {
		ListView lv = list.getRefreshableView();
		// Passing null as convertView makes the adapter build a fresh row for that position.
		// Clicks on that row go through the listeners the adapter binds for the position, not
		// through the row on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String tabName(LinearLayout tabs, int i) {
		return ((TextView) tabs.getChildAt(i).findViewById(R.id.tabname)).getText().toString();
	}

	@Test
	public void newsChannelsListsPagingAndOfflineCache() {
		// Adds 25 rows, p10 to p34, to channel 1. i % 28 keeps the day field below 28.
		for (int i = 10; i < 35; i++) {
			server.stub.array("news").add(com.google.gson.JsonParser.parseString("{\"content_id\":\"p" + i
					+ "\",\"channel_id\":\"1\",\"title\":\"旧闻" + i + "\",\"pub_date\":\"2026-11-" + i % 28 + " 08:00:00\",\"praise\":0}"));
		}
		MainActivity main = tab(2);
		LinearLayout tabs = tabs(main);
		// The three channel tabs come from the stub's channel list.
		assertEquals(3, tabs.getChildCount());
		assertEquals("要闻", tabName(tabs, 0));
		assertEquals("文化", tabName(tabs, 2));
		PullToRefreshListView list = news("1");
		// The first page holds 20 rows.
		assertEquals(20, list.getRefreshableView().getCount());
		// Pulling up asks for the next page. The count goes from 20 to 27, so the channel has a
		// second page of 7 rows, which is shorter than 20.
		server.pull(list, false);
		assertEquals(27, list.getRefreshableView().getCount());
		server.pull(list, false); // the last page was short: no more pages
		assertEquals(27, list.getRefreshableView().getCount());
		// Pulling down refreshes the list, which starts again from the first page and goes back to
		// 20 rows.
		server.pull(list, true);
		assertEquals(20, list.getRefreshableView().getCount());

		// offline: the channels and the first page come from the cache, with the "no network" state
		server.stub.stop();
		server.pull(list, false); // the next page fails: the next pull asks for it again
		// pageNo is still 1 from the refresh, because the failed page was not counted.
		assertEquals(1, ((NewNDiscoverAdapter) list.getRefreshableView().getAdapter()).pageNo);
		// With no active network, the app's connectivity check fails, which sends the screens down
		// their cached path.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Drops the cached page, so the new one must build its rows from the offline cache.
		NewsFragmentFactory.clearCache();
		main = tab(2);
		assertEquals(3, tabs(main).getChildCount());
		list = news("1");
		assertEquals(20, list.getRefreshableView().getCount());
		// The panel is a sibling of the list in the page's layout, so it is looked up from the
		// list's parent.
		View panel = ((View) list.getParent()).findViewById(R.id.no_more_data_panel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("网络都没有，还让我怎么相信爱情~", ((TextView) panel.findViewById(R.id.no_more_data_tv)).getText().toString());
	}

	@Test
	public void likeIsKeptLocallyAndCountedOnTheServer() {
		tab(2);
		PullToRefreshListView list = news("1");
		// Each click rebuilds row 0 through row(), so the later row(list, 0) call reads the text
		// the adapter now binds.
		row(list, 0).findViewById(R.id.discover_zan).performClick(); // n01, 12 likes
		server.idle();
		assertEquals(13, server.stub.find("news", "content_id", "n01").get("praise").getAsInt());
		// The liked id is kept locally under the CacheHelper key "yoututest" as a JSON array, so
		// it survives rebuilding the list.
		assertEquals("[\"n01\"]", new CacheHelper(app, "yoututest").getValue());
		assertEquals("赞 13", ((TextView) row(list, 0).findViewById(R.id.discover_zan)).getText().toString());

		row(list, 0).findViewById(R.id.discover_zan).performClick(); // taken back
		server.idle();
		assertEquals(12, server.stub.find("news", "content_id", "n01").get("praise").getAsInt());
		// Taking the like back removes the id, which leaves the stored value empty.
		assertEquals("", new CacheHelper(app, "yoututest").getValue());
	}

	@Test
	public void likeEventEmptiesTheListAtOnceAndAnAnswerAfterLeavingIsDropped() {
		// The controller is kept so the activity can be taken through pause, stop and destroy
		// later.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().tabViews.get(2).tab.performClick();
		ListView lv = news("1").getRefreshableView();
		// Posting this string on the Otto bus is the event the adapter listens for.
		OttoUtil.getBusInstance().post("发现_点赞");
		assertEquals(0, lv.getCount()); // the list is told at once that its rows are gone
		c.pause().stop().destroy(); // left before the answer came
		// No assertion follows. The test passes as long as delivering the pending answer to the
		// destroyed page raises nothing.
		server.idle();
	}

	@Test
	public void openShareAndPictures() {
		MainActivity main = tab(2);
		PullToRefreshListView list = news("1");
		ListView lv = list.getRefreshableView();
		lv.performItemClick(row(list, 0), 0, 0);
		// Advances the main looper's clock by 600 ms, so a delayed start of the page runs before
		// its intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The item's page opens in PluginActivity with the h5 url and the title to share.
		Intent open = server.started(PluginActivity.class);
		assertEquals("http://api.platform.example/h5/news/n01.html", open.getStringExtra("url"));
		assertEquals("本市新增三条公交线路", open.getStringExtra("shared_title"));

		row(list, 0).findViewById(R.id.discover_share).performClick();
		assertEquals("本市新增三条公交线路", server.started(ShareActivity.class).getStringExtra("title"));

		// Child 2 of the channel strip is the third channel.
		tabs(main).getChildAt(2).performClick(); // 文化: n05 with two pictures
		list = news("3");
		((ViewGroup) row(list, 0).findViewById(R.id.discover_pics)).getChildAt(1).performClick();
		// The "uri" extra lists every picture of the row, and "position" is the index of the one
		// tapped. Here that is 1, the second child of discover_pics.
		Intent pics = server.started(MultilTouchImagesActivity.class);
		assertArrayEquals(new String[] { "http://api.platform.example/image/get/news/n05a.png",
				"http://api.platform.example/image/get/news/n05b.png" }, pics.getStringArrayExtra("uri"));
		assertEquals(1, pics.getIntExtra("position", -1));
		// Building the viewer from the same intent checks that it opens its pager on the tapped
		// picture.
		MultilTouchImagesActivity viewer = Robolectric.buildActivity(MultilTouchImagesActivity.class, pics).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void channelOrderResultRebuildsTheNewsTabs() {
		MainActivity main = tab(2);
		// nothing in the first commit shows the order button; the request is made here as it would make it
		Intent order = new Intent(main, ContentCustomizedActivty.class).putExtra("__NEWS_", true);
		// Robolectric records the request but does not launch the activity, so the next line
		// builds it from the same intent.
		main.startActivityForResult(order, 100);
		ContentCustomizedActivty custom = Robolectric.buildActivity(ContentCustomizedActivty.class, order).setup().get();
		((ViewGroup) custom.findViewById(R.id.choosen_channels)).getChildAt(0).performClick(); // 要闻 out
		custom.findViewById(R.id.btn_save).performClick();
		// Feeds the custom screen's result code back to main under request code 100, as if that
		// screen had finished.
		shadowOf(main).receiveResult(order, shadowOf(custom).getResultCode(), null);
		server.idle();
		assertEquals(2, tabs(main).getChildCount());
		assertEquals("民生", tabName(tabs(main), 0));
		// Page 0 of the news tab's pager now belongs to channel 2, the first one left after
		// channel 1 was removed.
		Fragment page = page(main, 2, 0);
		assertEquals("2", ((NewsChannelItem) page.getArguments().getSerializable("NewsChannelItem")).channel_id);
		NewsChannelItem first = new NewsChannelItem();
		first.channel_id = "1";
		assertTrue(NewsFragmentFactory.createFragment(first).isDetached()); // 要闻's page is not put back in its place
		// Channel 2 holds two rows in the stub.
		assertEquals(2, ((PullToRefreshListView) page.getView().findViewById(R.id.ptr_discover)).getRefreshableView().getCount());
	}

	/** The fragment on page of the channel pager of MainActivity's page tab. */
	private static Fragment page(MainActivity main, int tab, int page) {
		// Each tab's fragment is tagged "page" plus its index, for example "page2" for news. The
		// test reads the view of the fragment that getItem returns, so it relies on getItem
		// handing back the page the pager already shows.
		View pager = main.getSupportFragmentManager().findFragmentByTag("page" + tab).getView().findViewById(R.id.pager);
		return ((FragmentPagerAdapter) ((ViewPager) pager).getAdapter()).getItem(page);
	}

	/**
	 * Counts the rows of the question list on a page of the question tab.
	 */
	private int questions(MainActivity main, int page) {
		Fragment f = page(main, 3, page);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.question_list)).getRefreshableView().getCount();
	}

	@Test
	public void askAQuestionFromTheQuestionTabSignedInElseTheLogin() {
		// Loads the channel data before MainActivity is built. The server.idle() call after it
		// lets that request answer.
		ChannelManager.getInstance().refreshData(app, new Handler());
		server.idle();
		MainActivity main = tab(2); // the news page, shown first, holds the same layout
		// Switches to the question tab, whose fragment is tagged "page3".
		main.tabViews.get(3).tab.performClick();
		server.idle();
		View page = main.getSupportFragmentManager().findFragmentByTag("page3").getView();
		page.findViewById(R.id.right_imageButton).performClick(); // a guest
		server.started(LoginActivity.class);

		// After signing in, the same button opens the question form inside the page instead of the
		// login screen.
		server.signIn();
		page.findViewById(R.id.right_imageButton).performClick();
		// Lets the fragment transaction that shows the form run, so question_input exists.
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) page.findViewById(R.id.question_input)).setText("公园几点开门？");
		page.findViewById(R.id.btn_publish).performClick();
		server.idle();
		// The stored question carries the id of the signed-in user, 10001.
		assertEquals("10001", server.stub.find("questions", "content", "公园几点开门？").get("user_id").getAsString());
		assertNull(page.findViewById(R.id.question_input)); // back on the questions
	}

	@Test
	public void questionChannelsAndTheirQuestionsCachedForTheDay() {
		ChannelManager.getInstance().refreshData(app, new Handler());
		server.idle();
		MainActivity main = tab(3);
		LinearLayout tabs = tabs(main);
		assertEquals(3, tabs.getChildCount());
		assertEquals("社保公积金", tabName(tabs, 0));
		// The first channel holds two questions and the second holds one.
		assertEquals(2, questions(main, 0));
		tabs.getChildAt(1).performClick();
		server.idle();
		assertEquals(1, questions(main, 1));

		// the channels are asked once a day
		server.stub.array("questionChannels").remove(2);
		QuestionFragmentFactory.clearCache();
		assertEquals(3, tabs(tab(3)).getChildCount());
		// Storing an old time under this key makes the last fetch stale, so the next build asks
		// the server again and shows the two channels left.
		SpUtils.putValueToSp(app, "GET_LAST_NEWS_CHANNEL_TIME", "2000-01-01 08:00:00");
		QuestionFragmentFactory.clearCache();
		assertEquals(2, tabs(tab(3)).getChildCount());
	}
}
