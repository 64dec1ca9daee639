/*
 * Shows web services grouped into categories: a row of tabs above a swipeable pager, with one
 * four-column grid per category. The category list arrives as JSON. It comes from the ServiceProxy
 * request when the application reports the network up. It comes from a CacheHelper entry under
 * WEB_ALL_SERVICE when the network is down or the request fails. parseServiceRecord turns the JSON
 * into categroyList and channels and writes it back to the cache. On the UI thread it then builds
 * tabs and pages from the first list entry in the same order, so the tab index, page index and
 * channels index line up. A page change moves the tab highlight, scrolls the tab strip and sends a
 * statistics event.
 */
package com.zalneno.smw.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.SubServiceItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.fragment.SearchFragment;
import com.zalneno.smw.ui.widget.NoScrollViewPager;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class WebServiceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Parsed category tree. Only its first element is read, and each entry of that element's
	 * resultList gives one tab and one page.
	 */
	public List<SubServiceItem> categroyList;
	/**
	 * Key under which the category JSON is cached; the same key is used for both writing and
	 * reading.
	 */
	public static String WEB_ALL_SERVICE = "web_all_service";

	/**
	 * Cache handle for the category JSON. It is set to null after one save, so only the first save
	 * per handle writes; loadAllServices makes a fresh handle before reading.
	 */
	private CacheHelper home_all_service_cache;

	private ImageView rightImageButton = null;
	/**
	 * Tab models, rebuilt on each parse and index-aligned with the pager pages; onPageSelected
	 * looks up a channel by page position.
	 */
	public List<ChannelItem> channels = new ArrayList<ChannelItem>();
	private TextView mTopTitle;

	private boolean haveTitlebar = true;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private NoScrollViewPager mViewPager;
	/**
	 * One fifth of the window width in pixels; the tab and grid sizes derive from it.
	 */
	private int mTabItemWidth;
	String titleName = "网页应用";
	String positonCode = "1";

	private Button mBtnBack;
	private Button mBtnOrder;
	
	
	/**
	 * Index of the tab now highlighted. It starts at 0 to match the tab that addTabView draws as
	 * selected.
	 */
	private int mTabOldPosition;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// Becomes null when the extra is absent, replacing the default.
			positonCode = getIntent().getStringExtra("positioncode");
		}
		setContentView(ResUtil.getResofR(this).getLayout("web_service_layout"));
		// The title extra overrides the default only when it is present and non-empty.
		if (getIntent().getStringExtra("TITLE_BAR_NAME") != null && !getIntent().getStringExtra("TITLE_BAR_NAME").isEmpty()) {
			titleName = getIntent().getStringExtra("TITLE_BAR_NAME");
		}

		// Created before init so that a save after a network fetch has a handle to write to.
		home_all_service_cache = new CacheHelper(this, WEB_ALL_SERVICE);
		init();
	}

	/**
	 * Reads the cache when the network is reported down at start, or when the fetch fails.
	 */
	private void init() {
		initImageLoader();
		// With a 1080-pixel window this is 216, so five tabs fill the width.
		mTabItemWidth = CommonUtil.getWindowWidth(this) / 5;
		rightImageButton = (ImageView) findViewById(ResUtil.getResofR(this).getId("right_imageButton"));
		mTopTitle = (TextView) findViewById(ResUtil.getResofR(this).getId("top_title_tx"));
		mTopTitle.setText(titleName);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(ResUtil.getResofR(this).getId("hsv_view"));
		mLinearLayout = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("hsv_content"));
		mViewPager = (NoScrollViewPager) findViewById(ResUtil.getResofR(this).getId("pager"));
		mViewPager.setNoScroll(false);
		mBtnBack = (Button) findViewById(ResUtil.getResofR(this).getId("btn_back"));
		mBtnOrder = (Button) findViewById(ResUtil.getResofR(this).getId("btn_order"));

		View titlebar = findViewById(ResUtil.getResofR(this).getId("top_title_bar_rl"));
		View lineView = findViewById(ResUtil.getResofR(this).getId("view1"));
		mBtnBack.setOnClickListener(this);
		mBtnOrder.setOnClickListener(this);
		mBtnOrder.setVisibility(View.GONE);
		rightImageButton.setVisibility(View.GONE);
		if (haveTitlebar) {
			titlebar.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		} else {
			titlebar.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		
		// The flag is read once from the application object; later connectivity changes do not
		// trigger a reload.
		boolean networkStatus = ((AppContext)getApplicationContext()).getNetworkAvailable();
		if(networkStatus)
		{
			getAllServiceByNet();
		}
		else
		{
			loadAllServices();
		}
		
	}

	private void initListView() {
		for (int i = 0; i < channels.size(); i++) {
			ChannelItem channel = channels.get(i);
			// Only the first tab is drawn selected. Its position is stored as the tab's tag for
			// onClick.
			addTabView(channel, i == 0, i);
		}
		initViewPager();
	}

	List<GridView> listViews = new ArrayList<GridView>();

	private void initViewPager() {
		Vector<View> pages = new Vector<View>();

		// With no data the pager still gets an adapter, just with zero pages.
		if (categroyList != null && categroyList.size() > 0) {
			SubServiceItem items = categroyList.get(0);
			// Walks the entries in the same order parseServiceRecord used for channels, which
			// keeps page N matching tab N.
			for (Iterator<SubServiceItem.CategoryList> iter = items.resultList.iterator(); iter.hasNext();) {
				SubServiceItem.CategoryList entity = iter.next();

				GridView listview = new GridView(this);
				listview.setNumColumns(4);
				listview.setFadingEdgeLength(0);
				listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
				listview.setCacheColorHint(0);
				listview.setHorizontalSpacing(UIUtil.dip2px(this, 10));
				listview.setVerticalSpacing(UIUtil.dip2px(this, 10));
				// Column width is a quarter of the window, for example 216 * 5 / 4 = 270 for a
				// 1080 window, matching the four columns.
				listview.setColumnWidth(mTabItemWidth * 5 / 4);
				listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
				listview.setPadding(0, UIUtil.dip2px(this, 10), 0, UIUtil.dip2px(this, 10));
				pages.add(listview);

				// The item size passed to the adapter is one and a half tab widths, for example
				// 216 * 12 / 8 = 324 pixels, using integer division.
				ServiceGridViewAdapter adapter = new ServiceGridViewAdapter(this, entity.resultList, mTabItemWidth * 12 / 8);
				adapter.setServiceList(entity.resultList);
				listview.setAdapter(adapter);
				listview.setCacheColorHint(0);
				listViews.add(listview);
			}

		}
		CustomPagerAdapter adapter = new CustomPagerAdapter(this, pages);

		mViewPager.setAdapter(adapter);

		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);
	}

	private void RefreshUI() {
		for (GridView listView : listViews) {
			if (listView.getAdapter() == null) {
				break;
			}
		}
	}

	private void getAllServiceByNet() {

		// Requests the category list with the arguments "1" and "100000". The reply arrives
		// through the callback, and parseServiceRecord then posts its view work through
		// runOnUiThread.
		ServiceProxy.getInstance(this).getServiceCatList("1", "100000", new ServiceProxy.ServiceCallback() {

			@Override
			public void onSuccess(String returnjson) {
				Log.i("HomeServiceAddActivity", returnjson);
				// An empty success reply leaves the screen without tabs and does not fall back to
				// the cache.
				if (!TextUtils.isEmpty(returnjson)) {
					parseServiceRecord(returnjson);
				}
			}

			@Override
			public void onFailed(int status) {
				// Any failure status falls back to the cached JSON; if that is empty too, nothing
				// is shown.
				loadAllServices();
			}
		});

	}

	// 解析分类接口
	private void parseServiceRecord(String serviceRecord) {
		Type type = new TypeToken<ArrayList<SubServiceItem>>() {
		}.getType();
		// Expects a JSON array of SubServiceItem objects; Gson throws on malformed input.
		categroyList = gson.fromJson(serviceRecord, type);

		if (categroyList != null && categroyList.size() > 0) {
			SubServiceItem items = categroyList.get(0);
			// Cleared before refilling so that repeated parses do not duplicate channels.
			channels.clear();
			for (Iterator<SubServiceItem.CategoryList> iter = items.resultList.iterator(); iter.hasNext();) {
				SubServiceItem.CategoryList entity = iter.next();

				ChannelItem channel = new ChannelItem();
				channel.channelName = entity.catalog_name;
				channel.channelTitle = entity.catalog_name;
				channel.channelId = entity.catalog_id;
				channels.add(channel);
			}
			if (categroyList != null && categroyList.size() > 0) {
				// Writes the re-serialized list. Data loaded from the cache is therefore also
				// written back, through the fresh handle made by loadAllServices.
				saveAllServiceData();
			}
		}

		// Runs even when parsing produced no list; the tabs are then built from whatever channels
		// already holds.
		updateUI();
	}

	private void updateUI() {
		// View changes must happen on the main thread, and parseServiceRecord may be reached from
		// the network callback.
		runOnUiThread(new Runnable() {
			public void run() {
				initListView();
			}
		});
	}

	private void addTabView(ChannelItem channel, boolean isSelected, int position) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(ResUtil.getResofR(this).getLayout("web_tab_main_item"), null);
		TextView view = (TextView) layout.findViewById(ResUtil.getResofR(this).getId("tabname"));
		view.setText(channel.channelTitle);
		View lineview = layout.findViewById(ResUtil.getResofR(this).getId("tab_line"));
		if (isSelected) {
			lineview.setVisibility(View.VISIBLE);
			view.setTextColor(getResources().getColor(ResUtil.getResofR(this).getColor("text_black")));
		} else {
			lineview.setVisibility(View.INVISIBLE);
			view.setTextColor(getResources().getColor(ResUtil.getResofR(this).getColor("text_light_gray")));
		}
		// Each tab is one fifth of the window wide, so at most five are visible at once and the
		// rest scroll.
		mLinearLayout.addView(layout, CommonUtil.getWindowWidth(this) / 5, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setOnClickListener(this);
		// The tag is the channel index that onClick passes to the pager.
		layout.setTag(position);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResofR(this).getId("btn_back")) {
			finish();
		} else if (v.getId() == ResUtil.getResofR(this).getId("tabroot")) {
			// Tabs are matched by the id resolved from "tabroot". The tag from addTabView selects
			// the page, and switching to a different page triggers onPageSelected to restyle the
			// tabs.
			mViewPager.setCurrentItem((Integer) v.getTag());

		} else if (v.getId() == ResUtil.getResofR(this).getId("right_imageButton")) {
			showOrderPager();
		}
	}

	private void toLoginPage() {
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
	}

	private void showOrderPager() {
		SearchFragment searchFragment = new SearchFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Added to the back stack so that Back removes the search fragment before leaving the
		// activity.
		ft.addToBackStack("SearchFragment");
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), searchFragment);
		// Allows the commit after state is saved, though the change can be lost if the activity is
		// recreated.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and super is called only in that case.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 100:
				runOnUiThread(new Runnable() {
					public void run() {
						RefreshUI();
					}
				});
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Keeps the tab strip in step with the pager.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Scroll the selected tab to the middle of the screen
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			int left = mLinearLayout.getChildAt(position).getLeft();
			int middleLeftPosition = (screenWidth - mLinearLayout.getChildAt(position).getWidth()) / 2;
			// Centres the tab. With a 1080 screen, a tab width of 216 and the fourth tab at left
			// 648, the middle is (1080 - 216) / 2 = 432, so the strip scrolls to 216.
			int offset = left - middleLeftPosition;
			mHorizontalScrollView.smoothScrollTo(offset, 0);
			// The new tab is highlighted before the old one is dimmed; when both are the same tab,
			// the dimming step is skipped.
			View tabline = mLinearLayout.getChildAt(position).findViewById(ResUtil.getResofR(WebServiceActivity.this).getId("tab_line"));
			if (tabline != null) {
				tabline.setVisibility(View.VISIBLE);
				((TextView) mLinearLayout.getChildAt(position).findViewById(ResUtil.getResofR(WebServiceActivity.this).getId("tabname")))
						.setTextColor(getResources().getColor(ResUtil.getResofR(WebServiceActivity.this).getColor("text_black")));
			}
			View view = mLinearLayout.getChildAt(mTabOldPosition);
			if (view != null && mTabOldPosition != position) {

				tabline = view.findViewById(ResUtil.getResofR(WebServiceActivity.this).getId("tab_line"));
				if (tabline != null) {
					tabline.setVisibility(View.INVISIBLE);
					((TextView) view.findViewById(ResUtil.getResofR(WebServiceActivity.this).getId("tabname")))
							.setTextColor(getResources().getColor(ResUtil.getResofR(WebServiceActivity.this).getColor("text_light_gray")));
				}

			}
			// Recorded so that the next change knows which tab to dim.
			mTabOldPosition = position;
			String citycode = SpUtils.getStringToSp(WebServiceActivity.this, "selected_city_code");
			// Stays empty when no account is active.
			String userid = "";
			UserModel usermodel = AccountsDbAdapter.getInstance(WebServiceActivity.this).getActiveAccount();
			if (usermodel != null) {
				userid = usermodel.getmUserid();
			}
			// channels.get(position) relies on channels and pages having the same order and size.
			StatisticProxy.getInstance().onEvent(WebServiceActivity.this, "m0102", citycode, 
					CommonUtil.getVersion(WebServiceActivity.this), "clk_news_qu", channels.get(position).channelTitle, "", userid);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public class CustomPagerAdapter extends PagerAdapter {

		private Context mContext;
		private Vector<View> pages;

		public CustomPagerAdapter(Context context, Vector<View> pages) {
			mContext = context;
			this.pages = pages;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built once and reused; the adapter only attaches and detaches them.
			View page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so matching the view to the
			// key object is the test.
			return view.equals(object);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timing started in onResume, using the same title, for all three analytics
		// services.
		setTongJiEnd("APP_添加服务页");
	}

	private void initImageLoader() {
		// Images are cached in a folder under the app's own cache directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "smwy/cache_images");

		// LIFO order loads the most recently requested images first, and WeakMemoryCache lets the
		// garbage collector drop decoded bitmaps.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 MB
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.memoryCache(new WeakMemoryCache()).discCache(new UnlimitedDiscCache(cacheDir)).build();
		ImageLoader.getInstance().init(config);
	}

	// 保存所有分类数据
	private synchronized void saveAllServiceData() {
		if (home_all_service_cache != null) {
			home_all_service_cache.setValue(gson.toJson(categroyList));
			home_all_service_cache.save();
			// Nulling the handle makes later calls do nothing until loadAllServices creates a new
			// one.
			home_all_service_cache = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with setTongJiEnd in onPause under the same title.
		setTongJiStart("APP_添加服务页");
	}

	private void setTongJiStart(String title) {
		StatService.onPageStart(this, title);
		TCAgent.onPageStart(this, title);
		MobclickAgent.onPageStart(title);
	}

	private void setTongJiEnd(String title) {
		StatService.onPageEnd(this, title);
		TCAgent.onPageEnd(this, title);
		MobclickAgent.onPageEnd(title);
	}

	// 从本地获取所有分类数据
	private void loadAllServices() {
		// A fresh handle replaces any nulled one, so the parse that follows can save again.
		home_all_service_cache = new CacheHelper(this, WEB_ALL_SERVICE);
		String localServices = home_all_service_cache.regetValue();
		// An empty or missing cache entry leaves the screen without tabs.
		if (!TextUtils.isEmpty(localServices)) {
			parseServiceRecord(localServices);
		}
	}
}
