/*
 * Builds a news screen with a horizontal strip of channel tabs above a ViewPager of channel
 * fragments. Construction inflates the layout and shows cached channels at once. When the
 * application context reports a network, it also asks the service for a fresh list, which is saved
 * for later. With no cached channels, the fetched list builds the tabs on the UI thread. The
 * channel list is a static field shared across instances, replaced or cleared by the constructor,
 * buildChannels, onActivityResult and onDestroy; page selection moves the tab underline, scrolls
 * the strip and logs a statistic event.
 */
package com.zalneno.smw.service.module;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.model.NewsChannelItemResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.newProxy.ServiceProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.fragment.NewsContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.NewsFragmentFactory;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 将此列表视图单独封装
 * 
 */
public class HomeNewListView extends BaseView implements View.OnClickListener {
	private LinearLayout mLinearLayout;
	private ViewPager mViewPager;
	private Button mBtnOrder;
	private ArrayList<TextView> titleList;
	/**
	 * Static, so it outlives any one instance and is shared by every HomeNewListView; the
	 * constructor clears it and onDestroy sets it to null.
	 */
	public static List<NewsChannelItem> mChannelList;
	/**
	 * Index of the tab whose underline is showing; onPageSelected hides that underline before
	 * storing the new index, and onActivityResult uses it to find the channel to keep selected.
	 */
	private int mTabOldPosition;
	private HorizontalScrollView mHorizontalScrollView;
	private int mTabItemWidth;// tab宽度，就是屏幕平分成5分的宽度
	public static final int REQUEST_CODE = 100;
	private LinearLayout home_news_top_panel;
	/**
	 * Not changed in the shown code, so initViews shows the title bar and buildChannels takes the
	 * branch that copies the given channels.
	 */
	private boolean haveTitlebar = true;
	AbsServiceFragment mFragment;
	ChannelInformation information;
	private FragmentActivity activity;
	public HomeNewListView(FragmentActivity context,AbsServiceFragment fragment,ChannelInformation channelInformation){
		super(context);
		this.mFragment = fragment;
		this.activity = context;
		
		// Clearing the shared list before inflating drops channels left behind by an earlier
		// instance.
		if(mChannelList!=null){
			mChannelList.clear();
		}
		this.root = View.inflate(context, ResUtil.getResofR(context).getLayout("home_news_layout"), null);
		this.information = channelInformation;
		Log.d("TAG1", "HomeQuestionListView");
		initViews();
	}
	
	private void initViews() {
		
		initImageLoader();
		// One fifth of the window width, so five tabs fill the screen; the scroll offsets in
		// onPageSelected and onActivityResult are multiples of it.
		mTabItemWidth = CommonUtil.getWindowWidth(activity) / 5;
		mHorizontalScrollView = (HorizontalScrollView) root.findViewById(ResUtil.getResofR(activity).getId("hsv_view"));
		mLinearLayout = (LinearLayout) root.findViewById(ResUtil.getResofR(activity).getId("hsv_content"));
		home_news_top_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(activity).getId("home_news_top_panel"));
		// The top panel stays hidden until buildChannels has built at least one pass of tabs.
		home_news_top_panel.setVisibility(View.GONE);
		mViewPager = (ViewPager) root.findViewById(ResUtil.getResofR(activity).getId("pager"));
		mBtnOrder = (Button) root.findViewById(ResUtil.getResofR(activity).getId("btn_order"));

		View titlebar = root.findViewById(ResUtil.getResofR(activity).getId("top_title_bar_rl"));
		View lineView = root.findViewById(ResUtil.getResofR(activity).getId("view1"));
		mBtnOrder.setOnClickListener(this);
		mBtnOrder.setVisibility(View.GONE);
		if (haveTitlebar) {
			titlebar.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		} else {
			titlebar.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		
		// Cached or default channels are read first, so tabs can appear without waiting for the
		// network.
		List<NewsChannelItem> items = NewsContentCustomizedFragment.getChannelList(activity,false);
		if (items != null && items.size() > 0) {
			/*
			 * 缓存数据或默认频道先显示出来
			 */
			AppContext appContext = (AppContext) activity.getApplicationContext();
			if (appContext == null) {
				buildChannels(items);
			} else {
				boolean networkStatus = appContext.getNetworkAvailable();
				if (!networkStatus) {
					buildChannels(items);
				} else {
					/*
					 * 如果联网了就在缓存的基础上再更新附加数据（即合并缓存和网络获取的）
					 */
					buildChannels(items);
					// Passing true means the fetched list is only saved through saveChoosen; the
					// tabs already built from the cache stay as they are.
					activeRequest(true);
				}
			}
		} else {
			/*
			 * 如果没有缓存，就需要联网获取频道列表
			 */
			activeRequest(false);
		}
	}
	
	/**
	 * Fetches the channel list through ServiceProxy and parses it with Gson. Only when isfirst is
	 * false are tabs built from the result, posted with runOnUiThread so the views are changed on
	 * the UI thread. onFailed does nothing, so with no cache and a failed request the top panel
	 * stays hidden.
	 */
	private void activeRequest(boolean isfirst) {
		UserModel activeUser = AccountsDbAdapter.getInstance(activity).getActiveAccount();
		String userid = "";
		if (activeUser != null) {
			userid = activeUser.getmUserid();
		}
		TelephonyManager mTelephony = (TelephonyManager) activity.getSystemService("phone");
		String citycode = SpUtils.getStringToSp(activity, "selected_city_code");
		
		ServiceProxy proxy = ServiceProxy.getInstance(activity);
		proxy.getNewsChannelList(new ServiceProxy.ServiceCallback() {
			@Override
			public void onSuccess(String responseInfo) {
				// The response is a bare array, so it is wrapped to fill
				// NewsChannelItemResponse.body; for example "[{...},{...}]" becomes
				// {"body":[{...},{...}]}.
				String s = "{\"body\":" + responseInfo + "}";
				NewsChannelItemResponse resp = new Gson().fromJson(s, NewsChannelItemResponse.class);
				NewsContentCustomizedFragment.saveChoosen(resp.body, false,activity);
				// isfirst is read inside the anonymous callback, so it must stay effectively
				// final.
				if (!isfirst) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (resp.body != null) {
								buildChannels(resp.body);
							}
						}
					});
				}
			}

			@Override
			public void onFailed(int status) {

			}
		}, "1"

		);
	}

	/**
	 * 构建频道
	 * 
	 * @param items
	 */
	private void buildChannels(List<NewsChannelItem> items) {
		// Creates the shared list on first use; the clear that follows makes every rebuild start
		// empty.
		if (mChannelList == null) {
			mChannelList = new ArrayList<NewsChannelItem>();
		}

		mChannelList.clear();

		// Without the title bar, one fixed channel replaces the given items.
		if(!haveTitlebar){
			NewsChannelItem temp = new NewsChannelItem();
			temp.channel_id = "55555";
			temp.channel_name = "问答";
			mChannelList.add(temp);
		}else{
			for (NewsChannelItem entity : items) {
				// Skips items that contains reports as already present, and items with no
				// channel_id.
				if (!mChannelList.contains(entity) && entity.channel_id != null) {
					mChannelList.add(entity);
				}
			}
		}
		
		// Tabs are added in list order, so tab index i matches pager page i.
		initNav();
		
		home_news_top_panel.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化Nav的布局
	 */
	private void initNav(){
		// The first channel is drawn selected, which matches setCurrentItem(0) in initViewPager.
		for (int i = 0; i < mChannelList.size(); i++) {
			NewsChannelItem channel = mChannelList.get(i);
			addTabView(channel, i == 0, i);
		}

		initViewPager();
	}
	/**
	 * 初始化viewpager，将mChannelList 的fragment bind到VIEW
	 */
	private void initViewPager() {
		try {
			// The hosting fragment's child fragment manager owns the page fragments, so they
			// follow that fragment's lifecycle. Any exception here is swallowed, which leaves the
			// pager without a new adapter.
			MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(mFragment.getChildFragmentManager(),NewsFragmentFactory.getListFragments(mChannelList));
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			mViewPager.setCurrentItem(0);
		} catch (Exception e) {
		}		
	}
	
	/**
	 * Pager adapter over a fragment list that can be replaced. getItemPosition returns
	 * POSITION_NONE so that after setFragments every existing page is dropped and built again from
	 * the new list.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public List<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		@Override
		public long getItemId(int position) {
			// one id per page fragment, not per position: after a new channel order each page follows its channel
			return fragments.get(position).hashCode();
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
		/**
		 * The list must be replaced before notifying, because the pager then reads getCount and
		 * the pages again.
		 */
		public void setFragments(List<Fragment> fragments) {
			this.fragments = fragments;
			notifyDataSetChanged();
		}
	}

	/**
	 * 选项卡切换监听
	 *
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			/**** 动态设置下划线的指示 ****/
			mHorizontalScrollView.smoothScrollTo((position - 1) * mTabItemWidth, 0);
			// Expects a strip child at every page index, which holds while tabs and pages are
			// built from the same list.
			View tabline = mLinearLayout.getChildAt(position).findViewById(ResUtil.getResofR(activity).getId("tab_line"));
			if (null != tabline) {
				tabline.setVisibility(View.VISIBLE);
			}
			View childAt = mLinearLayout.getChildAt(mTabOldPosition);
			// Skipping the hide when the old index equals the new one keeps the underline just
			// shown visible when the same page is selected again.
			if (null != childAt && mTabOldPosition != position) {
				View oldTabline = childAt.findViewById(ResUtil.getResofR(activity).getId("tab_line"));
				if (null != oldTabline) {
					oldTabline.setVisibility(View.INVISIBLE);
				}
			}
			mTabOldPosition = position;

			String citycode = SpUtils.getStringToSp(activity, "selected_city_code");
			String userid = "";
			UserModel activeUser = AccountsDbAdapter.getInstance(activity).getActiveAccount();
			if (activeUser != null) {
				userid = activeUser.getmUserid();
			}
			// Logs the selected channel's name together with the city code, app version and user
			// id; the user id is empty when nobody is logged in.
			StatisticProxy.getInstance().onEvent(activity, "m0102", citycode,
					CommonUtil.getVersion(activity), "clk_news_qu",
					mChannelList.get(position).channel_name, "", userid);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
	/**
	 * 根据每页加载的频道列表，就动态查询出position，并且在TabView对应position的布局创建下划线
	 * @param channel
	 * @param isSelected 是否选中
	 * @param position
	 */
	private void addTabView(NewsChannelItem channel, boolean isSelected, int position) {
		// Each tab is inflated from tab_main_item; its tag holds the page index that onClick
		// passes to setCurrentItem.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(ResUtil.getResofR(activity).getLayout("tab_main_item"), null);
		TextView view = (TextView) layout.findViewById(ResUtil.getResofR(activity).getId("tabname"));
		view.setText(channel.channel_name);
		View lineview = layout.findViewById(ResUtil.getResofR(activity).getId("tab_line"));
		// Only the selected tab's underline is made visible here; the others keep the layout's
		// default.
		if (isSelected) {
			lineview.setVisibility(View.VISIBLE);
		}
		mLinearLayout.addView(layout, CommonUtil.getWindowWidth(activity) / 5, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setOnClickListener(this);
		layout.setTag(position);
	}

	@Override
	public void onClick(View v) {
		// Tabs are recognized by the id of their inflated root, and the tag set in addTabView
		// gives the page to show.
		if (v.getId() == ResUtil.getResofR(activity).getId("tabroot")) {// tab选项卡的点击
			mViewPager.setCurrentItem((Integer) v.getTag());
		} else if (v.getId() == ResUtil.getResofR(activity).getId("btn_order")) {
			showOrderPager();
		}else if(v.getId()==ResUtil.getResofR(activity).getId("right_imageButton")){
			publishQuestion();
		}
	}
	
	/**
	 * With no active account the login screen is opened; otherwise the voice publish fragment is
	 * shown.
	 */
	private void publishQuestion() {
		UserModel userModel = AccountsDbAdapter.getInstance(activity).getActiveAccount();
		if (userModel==null) {
			toLoginPage();
		}else{
			toVoicePublicView();
		}
	}

	private void toLoginPage() {
		Intent i = new Intent(activity, LoginActivity.class);
		activity.startActivity(i);
	}
	
	private void toVoicePublicView() {
		VoicePublicFragment vpf = VoicePublicFragment.getInstance();
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("VoiceFragment");
		ft.replace(ResUtil.getResofR(activity).getId("fragment_container"), vpf);
		// Replaces fragment_container and records a back-stack entry; commitAllowingStateLoss lets
		// this run even after the activity has saved its state.
		ft.commitAllowingStateLoss();
	}

	private void showOrderPager() {
	}

	/**
	 * On RESULT_OK for REQUEST_CODE, rebuilds tabs and pages from the stored channel list and
	 * keeps the old channel selected if its id is still present. For example, a channel at index 1
	 * that moves to index 3 gives newposition 3.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == FragmentActivity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				// 重新创建Nav和FragmentList
				mLinearLayout.removeAllViews();
				NewsChannelItem oldChannelItem = null;
				if (mChannelList != null && mChannelList.size() > 0) {
					// The old channel must be read before the list is cleared, or it would be
					// lost.
					oldChannelItem = mChannelList.get(mTabOldPosition);
				}
				
				mChannelList.clear();
				List<NewsChannelItem> items = NewsContentCustomizedFragment.getChannelList(activity,false);
				mChannelList.addAll(items);

				// Defaults to the last channel, used when the old channel is gone or there was
				// none.
				int newposition = mChannelList.size() - 1;
				/**
				 * 遍历所有频道，添加到Nav集合
				 */
				for (int i = 0; i < mChannelList.size(); i++) {
					NewsChannelItem channel = mChannelList.get(i);
					boolean isSelectChannel = false;
					if (oldChannelItem != null) {
						if (oldChannelItem.channel_id.equalsIgnoreCase(channel.channel_id)) {
							newposition = i;
							isSelectChannel = true;
						}
					}
					addTabView(channel, isSelectChannel, i);
				}
				
				// Reuses the existing adapter; its POSITION_NONE makes the new fragment list
				// replace every page.
				MyFragmentPagerAdapter adapter = (MyFragmentPagerAdapter) mViewPager.getAdapter();
				adapter.setFragments(NewsFragmentFactory.getListFragments(mChannelList));
				mViewPager.setCurrentItem(newposition);
				final int smoothposition = newposition;
				// Posting the scroll runs it after the current message, once the newly added tabs
				// have had a chance to be laid out.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						mHorizontalScrollView.smoothScrollTo((smoothposition - 1) * mTabItemWidth, 0);
					}
				});
				break;
			}
		}
	}
	/**
	 * Sets up the global ImageLoader with a disk cache under smwy/cache_images in the app's own
	 * cache directory, MD5 file names, a weak memory cache and LIFO order, so the newest requests
	 * load first. It runs from initViews on each construction.
	 */
	private void initImageLoader() {
			 File cacheDir = StorageUtils.getOwnCacheDirectory(activity.getApplicationContext(), "smwy/cache_images");

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 Mb
					.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
					.memoryCache(new WeakMemoryCache()).discCache(new UnlimitedDiscCache(cacheDir)).build();
			// Initialize ImageLoader with configuration.
			ImageLoader.getInstance().init(config);
		} 
	
	@Override
	public void onResume() {
	}
	@Override
	public void onPause() {
	}
	
	@Override
	public void onDestroy() {
		// Clears the shared list and the factory cache so a later instance starts with no channels
		// and no cached fragments.
		mChannelList = null;
		NewsFragmentFactory.clearCache();
	}
	
	/**
	 * Removes the adapter's fragments through the activity's fragment manager in a single
	 * transaction.
	 */
	private void removeNewsFragments() {
		if (mViewPager.getAdapter() != null) {
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			List<Fragment> fragments = ((MyFragmentPagerAdapter) mViewPager.getAdapter()).fragments;
			if (fragments != null) {
				for (Fragment activeFragment : fragments) {
					fragmentTransaction.remove(activeFragment);
				}
				fragmentTransaction.commit();
			}
		}
	}
	
	/**
	 * Sends a page-view event stamped with the current time, the stored city code and the user id,
	 * which is empty when logged out.
	 */
	private void addUmsAgent() {
		String userid = "";
		UserModel activeUser = AccountsDbAdapter.getInstance(activity).getActiveAccount();
		if (activeUser != null) {
			userid = activeUser.getmUserid();
		}
		String citycode = SpUtils.getStringToSp(activity, "selected_city_code");
		Long entryTime = System.currentTimeMillis();
		StatisticProxy.getInstance().onPageViews(activity, "m0102", citycode,
				CommonUtil.getVersion(activity), "", userid, "APP_\u6211\u7684\u58f0\u97f3_\u95ee\u7b54\u9875", "QuestionListActivity",
				entryTime);
	}
	
}
