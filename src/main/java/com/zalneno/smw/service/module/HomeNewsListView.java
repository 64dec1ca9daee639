/*
 * Builds a channel screen: a horizontal strip of tabs above a ViewPager with one fragment per
 * channel. The channel list comes from local storage if it was fetched today; otherwise it comes
 * from a network request, which saves the list and the fetch date before building the tabs on the
 * UI thread. Tab index, pager page and position in the static mChannelList stay aligned. Tab
 * clicks move the pager, and the page listener moves the underline, scrolls the strip and sends a
 * statistics event. A successful return from the customization screen rebuilds the tabs and pages
 * and keeps the previously selected channel selected where it still exists.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.model.ChannelItemNew;
import com.zalneno.smw.model.ChannelNewItemResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.QuestionFragmentFactory;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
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

public class HomeNewsListView extends BaseView implements View.OnClickListener{
	
	private FragmentActivity activity;

	/**
	 * Its child fragment manager hosts the pager pages, so this fragment must be attached before
	 * initViewPager runs.
	 */
	Fragment fragment;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ViewPager mViewPager;
	private Button mBtnOrder;
	ChannelInformation information;
	
	/**
	 * Sent with startActivityForResult in showOrderPager and matched in onActivityResult to decide
	 * when to rebuild the tabs.
	 */
	public static final int REQUEST_CODE = 100;
	
	
	/**
	 * Never reassigned, so the title bar stays visible and buildChannels uses the fetched channels
	 * rather than the single local one.
	 */
	private boolean haveTitlebar=true;

	public HomeNewsListView(FragmentActivity activity, Fragment fragment, ChannelInformation information) {
		super(activity);
		this.activity = activity;
		this.fragment = fragment;
		this.root = View.inflate(activity, ResUtil.getResofR(activity).getLayout("home_news_layout"), null);
		this.information = information;
		this.initViews();
	}
	
	/**
	 * Static, so every instance shares it; it is filled by buildChannels, refilled in
	 * onActivityResult and set to null in onDestroy.
	 */
	public static List<ChannelItemNew> mChannelList ;
	
	/**
	 * One third of the window width, so three tabs fit on screen; scroll offsets are multiples of
	 * it.
	 */
	private int mTabItemWidth;

	/**
	 * The tab container and pager are looked up before any channel loading, because buildChannels
	 * can run synchronously at the end of this method.
	 */
	private void initViews() {
		initImageLoader();
		mTabItemWidth = CommonUtil.getWindowWidth(activity) / 3;
		mHorizontalScrollView = (HorizontalScrollView) root.findViewById(ResUtil.getResofR(activity).getId("hsv_view"));
		mLinearLayout = (LinearLayout) root.findViewById(ResUtil.getResofR(activity).getId("hsv_content"));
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
		
		//获取新闻频道信息接口
		String lastnewsTime = SpUtils.getStringToSp(activity, "GET_LAST_NEWS_CHANNEL_TIME");
		// The stored list is reused only if the last fetch happened on the same day and the list
		// is non-empty; in every other case the request runs.
		if(DateUtil.isSameDay(lastnewsTime)) {
			List<ChannelItemNew> datas = ContentCustomizedFragment.getNewChannelList(activity,false);
			if(datas != null && datas.size() > 0) {
				buildChannels(datas);
			} else {
				activeRequest();
			}
	  	} else {
	  		activeRequest();
	  	}
	}
	
	
	private void activeRequest() {
		UserModel userModel = AccountsDbAdapter.getInstance(activity).getActiveAccount();
		String userId = "";
		if(userModel != null) {
			userId = userModel.getmUserid();
		}
		
		TelephonyManager telManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		String areaId = "100000";

		// The area id is a fixed value. The callback is not assumed to run on the UI thread, so
		// view work is posted back below.
		VoiceProxy.getInstance(activity).getNewQuestionChannelInfo(areaId, new BaseProxy.DefaultRequestCallback() {
			
			@Override
			public void onSuccess(String json) {
				
				// The response is a bare JSON array, and wrapping it as a body field lets Gson
				// fill ChannelNewItemResponse.body; for example [{...}] becomes {"body":[{...}]}.
				String s = "{\"body\":"+json+"}";
				
				final ChannelNewItemResponse responses = new Gson().fromJson(s,ChannelNewItemResponse.class);
				
				// The saved list and the date stamped next are what initViews checks on the next
				// start to skip this request on the same day.
				ContentCustomizedFragment.saveNewChoosen(responses.body,false,activity);
				
				
				//更新获取时间
				SpUtils.putValueToSp(activity, "GET_LAST_NEWS_CHANNEL_TIME", DateUtil.getCurrentDateStr());
				
				if(responses.body != null) {
					// buildChannels inflates views and sets the adapter, which must happen on the
					// UI thread.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							buildChannels(responses.body);
						}
					});
					
				}
			}
			
			@Override
			public void onFail(String rtnCode, String rtnMsg) {
				
			}
		});
	}

	/**
	 * Clears and refills the shared list, then builds tabs and pages from it. Without the title
	 * bar, the fetched items are ignored and one local channel is used instead.
	 */
	private void buildChannels(List<ChannelItemNew> channelItems) {
		if (mChannelList == null) {
			mChannelList = new ArrayList<ChannelItemNew>();
		}
		mChannelList.clear();
		if (!haveTitlebar) {
			ChannelItemNew temp = new ChannelItemNew();
			temp.id=55555;temp.eventName = "问答";
			temp.orderid="1";
			mChannelList.add(temp);
		} else {
			mChannelList.addAll(channelItems);
		}
		initNav();
	}

	/**
	 * The first tab is drawn selected, and each tab is tagged with its index, which onClick passes
	 * to the pager.
	 */
	private void initNav() {
		for (int i = 0; i < mChannelList.size(); i++) {
			ChannelItemNew channel = mChannelList.get(i);
			addTabView(channel,(i == 0),i);
		}
		initViewPager();
	}
	private void initViewPager() {
		// The factory builds the fragments from mChannelList in list order, so page i belongs to
		// tab i.
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fragment.getChildFragmentManager(), QuestionFragmentFactory.getListFragments(mChannelList));
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The first underline comes from addTabView's selected flag, and mTabOldPosition starts at
		// 0 to match this page.
		mViewPager.setCurrentItem(0);
	}
	
	/**
	 * The width matches mTabItemWidth so the scroll math lines up. The underline is shown only for
	 * the selected tab and is otherwise left as the layout defines it.
	 */
	private void addTabView(ChannelItemNew channel, boolean selected ,int position) {
		RelativeLayout  tabItem = (RelativeLayout) LayoutInflater.from(activity).inflate(ResUtil.getResofR(activity).getLayout("tab_main_item"), null);
		TextView tabName = (TextView) tabItem.findViewById(ResUtil.getResofR(activity).getId("tabname"));
		tabName.setText(channel.eventName);
		View lineview = tabItem .findViewById(ResUtil.getResofR(activity).getId("tab_line"));
		if (selected) {
			lineview.setVisibility(View.VISIBLE);
		}
		mLinearLayout.addView(tabItem, CommonUtil.getWindowWidth(activity) / 3, ViewGroup.LayoutParams.MATCH_PARENT);
		tabItem.setOnClickListener(this);
		tabItem.setTag(position);
	}
	
	@Override
	public void onClick(View v) {
		// Tabs are identified by view id, and the position tag set in addTabView picks the page;
		// changing the page then triggers onPageSelected, which updates the underline.
		if (v.getId() == ResUtil.getResofR(activity).getId("tabroot")) {
			int position = (Integer) v.getTag();
			mViewPager.setCurrentItem(position);
		} else if (v.getId() == ResUtil.getResofR(activity).getId("btn_order")) {
			showOrderPager();
		} else if (v.getId() == ResUtil.getResofR(activity).getId("right_imageButton")){
			publishQuestion();
		}
	}
	
	/**
	 * With no active account, the login screen opens instead of the question screen.
	 */
	private void publishQuestion() {
		UserModel userModelInfo = AccountsDbAdapter.getInstance(activity).getActiveAccount();
		if (userModelInfo == null) {
			toLoginPage();
		} else {
			toVoicePublicView();
		}
		
		
	}
	/**
	 * 进入登录界面
	 */
	private void toLoginPage() {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * 切换提问
	 */
	private void toVoicePublicView() {
		VoicePublicFragment vpf = VoicePublicFragment.getInstance();
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		// Added to the back stack so Back returns to this screen. commitAllowingStateLoss does not
		// throw after the activity has saved its state, but the change can be lost if that state
		// is restored.
		ft.addToBackStack("VoiceFragment");
		
		ft.replace(ResUtil.getResofR(activity).getId("news_fragment_container"), vpf);
		ft.commitAllowingStateLoss();
	}
	
	
	
	/**
	 * Index of the tab whose underline is showing. onPageSelected hides it before moving on, and
	 * onActivityResult uses it to find the channel that was selected.
	 */
	private int mTabOldPosition;

	private void showOrderPager() {
		Intent intent = new Intent(activity, ContentCustomizedActivty.class);
		// Passes false under __NEWS_, the same false flag this view uses when reading and saving
		// its channel list.
		intent.putExtra("__NEWS_", false);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
	
	/**
	 * Rebuilds the tabs and pages from the stored list after the customization screen returns OK.
	 * For example, old list [A,B,C] with B selected and new list [C,A,B,D] gives newposition 2; if
	 * B were removed, it falls back to the last index, 3.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE:
            	mLinearLayout.removeAllViews();
            	
            	//移除已有界面
            	ChannelItemNew oldChannelItem = null;
            	if(mChannelList != null && mChannelList.size() > 0) {
            		// Read before the clear below, which would otherwise lose the selected
            		// channel.
            		oldChannelItem = mChannelList.get(mTabOldPosition);
            	}
            	
            	mChannelList.clear();
            	List<ChannelItemNew> datas = ContentCustomizedFragment.getNewChannelList(activity,false);
            	mChannelList.addAll(datas);
        		// Default used when the old channel is no longer in the list.
        		int newposition=(mChannelList.size()-1);
           		
        		for (int i = 0; i < mChannelList.size(); i++) {
        			ChannelItemNew channel = mChannelList.get(i);
        			boolean isSelectChannel = false;
        			if(oldChannelItem != null && oldChannelItem.id == channel.id) {
        				newposition = i;
        				isSelectChannel=true;
        			}
        			
        			addTabView(channel,isSelectChannel,i);
        		}
        		
        		PagerAdapter adapter = mViewPager.getAdapter();
        		((MyFragmentPagerAdapter)adapter).setFragments(QuestionFragmentFactory.getListFragments(mChannelList));
        		//选择之前选中的位置
        		mViewPager.setCurrentItem(newposition);
        		
           		final int smoothposition = newposition;
        		// Posted so the scroll runs after the new tab views have been laid out.
        		new Handler().post(new Runnable() {
        			
        			@Override
        			public void run() {
        				// Scrolls so the selected tab sits second of three; for example, position
        				// 3 with width 360 scrolls to 720.
        				mHorizontalScrollView.smoothScrollTo((smoothposition-1)*mTabItemWidth, 0);  
        			}
        		});
                break;
            default:
                break;
            }
        }
	}
	
	/**
	 * Images are cached on disk in an app-owned folder with MD5 file names, the disk cache is
	 * capped at 52428800 bytes (50 MiB), and LIFO order loads the newest requests first.
	 */
	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				activity.getApplicationContext(), "smwy/cache_images");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				activity).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(52428800)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
				.build();

		ImageLoader.getInstance().init(config);
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) { 
			// Same offset formula as in onActivityResult, keeping the selected tab second on
			// screen.
			mHorizontalScrollView.smoothScrollTo((position-1)*mTabItemWidth, 0);  
			View tabline=mLinearLayout.getChildAt(position).findViewById(ResUtil.getResofR(activity).getId("tab_line"));
			if(tabline!=null) tabline.setVisibility(View.VISIBLE);
			//设置选中
			View view = mLinearLayout.getChildAt(mTabOldPosition);
			if(view != null) {
				// When the page is reselected, the old and new tabs are the same view, so hiding
				// would remove the underline just shown.
				if(mTabOldPosition != position) {
					View tabline1=view.findViewById(ResUtil.getResofR(activity).getId("tab_line"));
					if(tabline1!=null) tabline1.setVisibility(View.INVISIBLE);
				}
			}
			
			mTabOldPosition = position;
			
			//添加统计
			String cityId = "100000";
			
			String userId = "";
			UserModel userModel = AccountsDbAdapter.getInstance(activity).getActiveAccount();
			if(userModel != null) {
				userId = userModel.getmUserid();
			}
			// The event label is the channel name at this position, which relies on the list and
			// the tab children keeping the same order.
			StatisticProxy.getInstance().onEvent(activity, "m", cityId, CommonUtil.getVersion(activity), "clk_circle",mChannelList.get(position).eventName, "", userId);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}
	/**
	 * Holds a replaceable fragment list; page ids come from the fragments themselves so reordered
	 * channels keep their pages.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;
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
			// Every notifyDataSetChanged treats all pages as removed, so setFragments fully
			// replaces them.
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		public void setFragments(List<Fragment> fragments) {
			this.fragments = fragments;
		    notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {
	
	}
	
	@Override
	public void onDestroy() {
		// Clearing the shared list and the factory cache makes the next instance build fresh
		// channels and fragments.
		mChannelList = null;
		QuestionFragmentFactory.clearCache();
	}
	
	/**
	 * 添加统计
	 */
	private void addUmsAgent() {
		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(activity).getActiveAccount();
		if(userModel != null) {
			userId = userModel.getmUserid();
		}
		
		String cityId = "100000";
		
		// The current time is sent as the entry time of the page-view event.
		Long  entryTime = System.currentTimeMillis();
		StatisticProxy.getInstance().onPageViews(activity, "m", cityId, CommonUtil.getVersion(activity), "", userId, "我的声音_问答", "QuestionListActivity", entryTime);
	}

}
