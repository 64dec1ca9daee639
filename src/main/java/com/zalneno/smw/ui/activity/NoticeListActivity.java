/*
 * Shows notices in three fixed tabs, each a ViewPager page holding a ListView and an empty-state
 * layout, with a HorizontalScrollView row of tab headers kept in step with the pager. On start it
 * loads the signed-in user's subscribed class ids from SharedPreferences into the static
 * setSelectSet. getSelectedClass then merges ids from the server and calls getAllServiceByNet,
 * which fetches the notice JSON, splits it into three lists by msgtype, and caches it per user.
 * When the device is offline or the request fails, the cached JSON is parsed instead. A right-hand
 * drawer hosts the subscription fragment, and Otto bus events re-run the load after a login or a
 * subscription change.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.NoticeItem;
import com.zalneno.smw.model.NoticeListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.YiDingYueMojo;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.adapter.NoticeItemAdapter;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.QuestionFragmentFactory;
import com.zalneno.smw.ui.fragment.SubscribeClassFragment;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.ui.widget.ClassGroupView;
import com.zalneno.smw.ui.widget.SubClassGroupView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.NotificationUtil;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class NoticeListActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Static, so it is shared by every instance and outlives this activity. init and the bus
	 * handler replace it with a fresh copy from preferences, and getSelectedClass adds the
	 * server's ids to it.
	 */
	public static Set<String> setSelectSet = new HashSet<>();

	private ImageView rightImageButton = null;

	// 横向滚动条
	private HorizontalScrollView mHorizontalScrollView;
	// 装载容器
	private LinearLayout mLinearLayout;

	//页面内容
	private ViewPager mViewPager;
	// 频道们
	public List<ChannelItem> channels = new ArrayList<ChannelItem>();

	// 标题栏名称
	private TextView mTopTitle;
	// 返回按钮
	private Button mBtnBack;
	// 订阅按钮
	private Button mBtnOrder;

	/**
	 * Nothing in this class changes it, so init always shows the title bar and the line under it.
	 */
	private boolean haveTitlebar = true;

	// 预警
	private List<NoticeItem> newsItems;
	//　通知
	private List<NoticeItem> noticeItems;
	//　提示
	private List<NoticeItem> tintItems;

	/**
	 * Holds the last non-empty result list, before it is split by msgtype.
	 */
	private List<NoticeItem> allNotices;

	/**
	 * One list per page, in the order warnings, notices, tips.
	 */
	private ListView listview1;
	private ListView listview2;
	private ListView listview3;

	/**
	 * Built before any data may exist, so they can start with null lists; updateUI later hands
	 * each its list through setDataSource.
	 */
	private NoticeItemAdapter adapter1;
	private NoticeItemAdapter adapter2;
	private NoticeItemAdapter adapter3;

	private Gson gson = new Gson();

	/**
	 * Index of the tab whose underline is visible. It starts at 0 because the first tab is added
	 * already selected.
	 */
	private int mTabOldPosition;
	//Tab页面布局宽
	private int mTabItemWidth;

	private DrawerLayout drawer_layout;
	private FragmentManager fManager;
	private SubscribeClassFragment fg_right_menu;
	/**
	 * Page shown most recently. It starts at the launch page, so the first change records the
	 * right page in catchPreviousIndex.
	 */
	int previousIndex = 0;
	/**
	 * Static page index from before the latest change. Declining the subscription prompt returns
	 * to it, and the return event switches on it.
	 */
	static int catchPreviousIndex = 0;
	/**
	 * Set only by the "预警" bus event. Once set, a successful subscription fetch can show the
	 * prompt, and the "预警通知返回" event leaves the pager alone.
	 */
	String strIndexs;

	/**
	 * 获取的相关页面数据
	 */
	public static String NOTICE_LIST_DATA_FILE = "notice_list_data_file";
	/**
	 * Key for the cached JSON when nobody is signed in. A signed-in user's JSON goes into the same
	 * file under the user id.
	 */
	public static String NOTICE_LIST_DATA_FILE_KEY = "notice_list_data_file_key";

	/**
	 * Default title, replaced only by a non-null, non-empty TITLE_BAR_NAME extra.
	 */
	String titleName = "通知";
	/**
	 * Overwritten in onCreate by the positioncode extra, which gives null when that extra is
	 * absent.
	 */
	String positonCode = "1";
	/**
	 * Launch page from the currentpage extra, 0 when absent.
	 */
	private int currentpage;

	/**
	 * Placeholders shown instead of the matching list when that list is null or empty.
	 */
	private RelativeLayout notice_item_linearlayout1;
	private RelativeLayout notice_item_linearlayout2;
	private RelativeLayout notice_item_linearlayout3;

	private View view1;
	private View view2;
	private View view3;

	/**
	 * Latest confirm dialog; its own buttons dismiss it.
	 */
	private Dialog sDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before init so bus events reach onLoginActivityReenter from the start.
		// onDestroy unregisters it.
		OttoUtil.getBusInstance().register(this);
		if (getIntent() != null) {
			positonCode = getIntent().getStringExtra("positioncode");
		}
		setContentView(ResUtil.getResofR(this).getLayout("notice_list_layout"));
		if(getIntent().getStringExtra("TITLE_BAR_NAME") !=null && !getIntent().getStringExtra("TITLE_BAR_NAME").isEmpty()) {
			titleName = getIntent().getStringExtra("TITLE_BAR_NAME");
		}
		currentpage = getIntent().getIntExtra("currentpage",0);
		// For example, currentpage 1 makes previousIndex 1, so a later swipe to page 2 stores 1 in
		// catchPreviousIndex.
		previousIndex =currentpage;

		init();
	}

	private void init() {
		fManager = getSupportFragmentManager();
		drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		fg_right_menu = (SubscribeClassFragment) fManager.findFragmentById(R.id.fg_right_menu);
		// Locked closed so the subscription drawer cannot be swiped open; showOrderPager unlocks
		// it when it opens the drawer.
		drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT | Gravity.END);
		fg_right_menu.setDrawerLayout(drawer_layout);

		initImageLoader();
		// A third of the window width, used for each tab's width and for the scroll offset. For
		// example, 1080 px gives 360.
		mTabItemWidth = CommonUtil.getWindowWidth(this) / 3;
		rightImageButton = (ImageView) findViewById(ResUtil.getResofR(this).getId("right_imageButton"));
		mTopTitle = (TextView) findViewById(ResUtil.getResofR(this).getId("top_title_tx"));

		mTopTitle.setText(titleName);
		// 横向滚动条
		mHorizontalScrollView = (HorizontalScrollView) findViewById(ResUtil.getResofR(this).getId("hsv_view"));
		// 装载容器
		mLinearLayout = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("hsv_content"));
		// 页面内容
		mViewPager = (ViewPager) findViewById(ResUtil.getResofR(this).getId("pager"));
		// 返回按钮
		mBtnBack = (Button) findViewById(ResUtil.getResofR(this).getId("btn_back"));

		// 订阅按钮
		mBtnOrder = (Button) findViewById(ResUtil.getResofR(this).getId("btn_order"));
		// 标题栏
		View titlebar = findViewById(ResUtil.getResofR(this).getId("top_title_bar_rl"));
		// 标题栏下面的线
		View lineView = findViewById(ResUtil.getResofR(this).getId("view1"));

		mBtnBack.setOnClickListener(this);
		mBtnOrder.setOnClickListener(this);

		// The order button is hidden; the right image button opens subscriptions instead.
		mBtnOrder.setVisibility(View.GONE);
		rightImageButton.setVisibility(View.VISIBLE);
		rightImageButton.setOnClickListener(this);
		if (haveTitlebar) {

			titlebar.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		} else {

			titlebar.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		if (rightImageButton != null) {
			rightImageButton.setVisibility(View.VISIBLE);
		}

		// With an active account, the saved set under its user id is copied into setSelectSet.
		// With no account, the static set keeps whatever it already held.
		UserModel userModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
		SharedPreferences preferences;
		if (userModel != null) {
			preferences = getSharedPreferences(SubscribeClassFragment.SET_SELECT_MAP_CODE, MODE_PRIVATE);
			setSelectSet = new HashSet<String>(preferences.getStringSet(userModel.getmUserid(), new HashSet<String>()));
			Log.d("TTA", "NoticeListActivity:" + setSelectSet.toString());
		}
		// Runs before the list views exist. If the device is offline, the cache is parsed
		// synchronously here, so the lists are already filled when initViewPager gives them to the
		// adapters.
		getSelectedClass(NoticeListActivity.this);
		//打开应用取消所有关于自定义事件的通知
		cancelNotification();
		initListView();

	}
	/**
	 * 取消自定义通知
	 */
	private void cancelNotification(){
		// Cancels every id NotificationUtil reports. Any exception is swallowed so it cannot stop
		// init.
		try {
			Set<Integer> set = NotificationUtil.getNotificationIDset();
			NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);//获取通知管理
			for(int i : set){
				notiManager.cancel(i);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Three fixed channels with ids and order 1 to 3. Their titles also serve as analytics labels
	 * in onPageSelected.
	 */
	private void initListView() {
		ChannelItem c1 = new ChannelItem();
		c1.channelName = "预警";
		c1.channelTitle = "预警";
		c1.channelId = "1";
		c1.order = "1";
		channels.add(c1);

		ChannelItem c2 = new ChannelItem();
		c2.channelName = "通知";
		c2.channelTitle = "通知";
		c2.channelId = "2";
		c2.order = "2";
		channels.add(c2);

		ChannelItem c3 = new ChannelItem();
		c3.channelName = "提示";
		c3.channelTitle = "提示";
		c3.channelId = "3";
		c3.order = "3";
		channels.add(c3);

		for (int i = 0; i < channels.size(); i++) {
			ChannelItem channel = this.channels.get(i);
			// Only index 0 is added with its underline showing, to match mTabOldPosition starting
			// at 0.
			this.addTabView(channel, i == 0 ? true : false, i);
		}


		initViewPager();
	}

	private void initViewPager() {

		// All three pages are inflated from the same layout, so each one's views are looked up
		// inside its own inflated root.
		view1 = LayoutInflater.from(this).inflate(R.layout.no_data_notice_adapter_item, null);
		listview1 = (ListView) view1.findViewById(R.id.notice_item_listview);
		notice_item_linearlayout1 = (RelativeLayout) view1.findViewById(R.id.notice_item_linearlayout);

		view2 = LayoutInflater.from(this).inflate(R.layout.no_data_notice_adapter_item, null);
		listview2 = (ListView) view2.findViewById(R.id.notice_item_listview);
		notice_item_linearlayout2 = (RelativeLayout) view2.findViewById(R.id.notice_item_linearlayout);

		view3 = LayoutInflater.from(this).inflate(R.layout.no_data_notice_adapter_item, null);
		listview3 = (ListView) view3.findViewById(R.id.notice_item_listview);
		notice_item_linearlayout3 = (RelativeLayout) view3.findViewById(R.id.notice_item_linearlayout);

		adapter1 = new NoticeItemAdapter(this, newsItems);
		listview1.setAdapter(adapter1);
		listview1.setCacheColorHint(0);
		listview1.setDividerHeight(0);

		adapter2 = new NoticeItemAdapter(this, noticeItems);
		listview2.setAdapter(adapter2);
		listview2.setCacheColorHint(0);
		listview2.setDividerHeight(0);

		adapter3 = new NoticeItemAdapter(this, tintItems);
		listview3.setAdapter(adapter3);
		listview3.setCacheColorHint(0);
		listview3.setDividerHeight(0);

		// The order here fixes the mapping: page 0 shows msgtype "0", page 1 shows "1", page 2
		// shows "2".
		Vector<View> pages = new Vector<>();
		pages.add(view1);
		pages.add(view2);
		pages.add(view3);


		CustomPagerAdapter adapter = new CustomPagerAdapter(this, pages);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Set after the listener is attached.
		mViewPager.setCurrentItem(currentpage);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int position) {
			// Shifts the history. For example, moving from page 1 to page 2 leaves
			// catchPreviousIndex 1 and previousIndex 2.
			catchPreviousIndex = previousIndex;
			previousIndex = position;
			// The third page needs a signed-in account with customized classes. A signed-out user
			// is sent to login with indexNotice "1".
			if(position ==2){
				// 判断登陆状态
				UserModel model = AccountsDbAdapter.getInstance(NoticeListActivity.this).getActiveAccount();
				if (model != null) {
					if (ClassGroupView.haveCustomed(NoticeListActivity.this)) {
					} else {
						// The first listener opens the subscription drawer. The second goes back
						// to catchPreviousIndex, or finishes the activity if that was this same
						// page.
						sDialog = DialogUtil.confirm(NoticeListActivity.this, "温馨提示", "提示信息需订阅后才能查看，您尚未订阅提示内容，是否立即订阅？", "否", "是",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										showOrderPager();
										if (sDialog != null) {
											sDialog.dismiss();
										}
									}
								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (sDialog != null) {
											sDialog.dismiss();
										}
										if(catchPreviousIndex==2){
											finish();
										}else{
											mViewPager.setCurrentItem(catchPreviousIndex);
										}

									}
								});
					}
				} else {
					toLoginActivity(1);
				}
			}
			// Offsets by one tab width so the selected tab lands in the middle slot. For example,
			// page 2 at width 360 scrolls to 360, and page 0 asks for -360, which the scroll view
			// clamps to 0.
			mHorizontalScrollView.smoothScrollTo((position - 1) * mTabItemWidth, 0);
			View tabline = mLinearLayout.getChildAt(position).findViewById(ResUtil.getResofR(NoticeListActivity.this).getId("tab_line"));
			if (tabline != null) {
				tabline.setVisibility(View.VISIBLE);
			}

			// The old underline is hidden only when it belongs to a different tab, so reselecting
			// a tab keeps its line.
			View view = mLinearLayout.getChildAt(mTabOldPosition);
			if (view != null && mTabOldPosition != position) {
				
				View tabline1 = view.findViewById(ResUtil.getResofR(NoticeListActivity.this).getId("tab_line"));
				if (tabline1 != null) {
					tabline1.setVisibility(View.INVISIBLE);
				}
			}
			// Updated before the unread key below, so the count that is cleared is this page's,
			// under "BEIJING_UNREAD_" plus the index.
			mTabOldPosition = position;
			// 将北京未读消息归零
			SpUtils
                    .putValueToSp(NoticeListActivity.this, "BEIJING_UNREAD_" + mTabOldPosition, 0);
			// Logs the tab switch with the saved city code, the app version, the tab title and the
			// user id, which is empty when signed out.
			String cityId = SpUtils.getStringToSp(NoticeListActivity.this, "selected_city_code");
			String userId = "";
			UserModel user = AccountsDbAdapter.getInstance(NoticeListActivity.this).getActiveAccount();
            if (null != user) {
                userId = user.getmUserid();
            }
			StatisticProxy.getInstance().onEvent(NoticeListActivity.this, "m0102", cityId,
					CommonUtil.getVersion(NoticeListActivity.this), "clk_news_qu", channels.get(position).channelTitle, "",
					userId);
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}

	}
	private boolean getNetworkAvailable(AppContext app) {
		return app.getNetworkAvailable();
	}
	//拿到我的已经订阅的分类
	public void  getSelectedClass(final Context context) {
		// The account is read once here and used for both the cache key and the server request.
		final UserModel model = AccountsDbAdapter.getInstance(context).getActiveAccount();
		boolean Getnet = getNetworkAvailable((AppContext) getApplicationContext());
		// Offline: shows a toast and the cached JSON for this user, or for the signed-out key, and
		// makes no notice request.
		if (!Getnet) {
			Toast.makeText(NoticeListActivity.this, "请检查当前网络", Toast.LENGTH_SHORT).show();
			String returnjson = getAllDataList(model, NoticeListActivity.NOTICE_LIST_DATA_FILE);// 获取锁存的页面数据
			parseServiceRecord(returnjson);
			return;
		} else {
			if (model != null) {
				// Only a signed-in user has server subscriptions to merge. Every outcome of this
				// request then goes on to fetch the notices.
				ServiceProxy.getInstance(context).getYiJingDingYue(model.getmUserid(), new ServiceProxy.ServiceCallback() {
					@Override
					public void onSuccess(String returnjson) {
						if (returnjson != null && !TextUtils.isEmpty(returnjson)) {
							YiDingYueMojo yiDingYueMojo = new Gson().fromJson(returnjson, YiDingYueMojo.class);
							String yiJingDingYueClass = yiDingYueMojo.getSubIds();
							// Splits the comma-separated ids. For example, "3,7" gives ["3","7"],
							// while an empty string gives [""], which is treated as no
							// subscriptions. Only the ends of the whole string are trimmed.
							String[] yiJingDingYueClasss = yiJingDingYueClass.trim().split(",");
							if (yiJingDingYueClasss != null && yiJingDingYueClasss.length == 1
									&& yiJingDingYueClasss[0].equals("")) {
								// 没有订阅任何分类
							} else {
								Log.d("TTA", "NoticeListActivity12:" + String.valueOf(Arrays.asList(yiJingDingYueClasss)));
								// Ids from the server are added to the shared set, not replacing
								// it, and a copy of the merged set is written back under the user id
								// (the preferences keep their own instance, read as a copy).
								setSelectSet.addAll(Arrays.asList(yiJingDingYueClasss));

								SharedPreferences preferences = getSharedPreferences(SubscribeClassFragment.SET_SELECT_MAP_CODE,
										MODE_PRIVATE);
								SharedPreferences.Editor ed = preferences.edit();
								ed.putStringSet(model.getmUserid(), new HashSet<String>(setSelectSet));
								ed.commit();
								Log.d("TTA", "NoticeListActivity1:" + setSelectSet.toString());
							}
						}
						// Runs on the UI thread because it touches views. Each SubClassGroupView's
						// helper first runs settingItemBack, then the "预警" event's prompt is shown
						// if no classes are customized.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < ClassGroupView.subClassGroupViews.size(); i++) {
									SubClassGroupView subClassGroup = ClassGroupView.subClassGroupViews.get(i);
									subClassGroup.sectionedExpandableLayoutHelper.settingItemBack();
								}
								if (strIndexs != null&&strIndexs.equals("预警")) {
									if (ClassGroupView.haveCustomed(NoticeListActivity.this)) {

									} else {
										sDialog = DialogUtil.confirm(NoticeListActivity.this, "温馨提示", "提示信息需订阅后才能查看，您尚未订阅提示内容，是否立即订阅？", "否", "是",
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														showOrderPager();
														if (sDialog != null) {
															sDialog.dismiss();
														}
													}
												}, new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														if (sDialog != null) {
															sDialog.dismiss();
														}
												// Declining here returns to catchPreviousIndex
												// unless it equals 111, in which case the activity
												// finishes.
												if(catchPreviousIndex==111){
													finish();
												}else{
													mViewPager.setCurrentItem(catchPreviousIndex);
												}
													}
												});
									}

								}
							}
						});
						// Called after the UI work has been posted, whether or not the response
						// had a body.
						getAllServiceByNet();

					}

					@Override
					public void onFailed(int status) {
						// The notices are still fetched, for the subscriptions kept on the device.
						getAllServiceByNet();
					}
				});

			} else {
				// A signed-out user skips the subscription request.
				getAllServiceByNet();
			}
		}
	}

	public void getAllServiceByNet() {
		final UserModel model = AccountsDbAdapter.getInstance(NoticeListActivity.this).getActiveAccount();

		boolean Getnet = getNetworkAvailable((AppContext) getApplicationContext());
		// Offline: only a toast, with no cached fallback on this path.
		if (!Getnet) {
			Toast.makeText(NoticeListActivity.this, "请检查当前网络", Toast.LENGTH_SHORT).show();

		} else {
			ConnectionQuality connectionClass = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
			// On poor bandwidth the cached JSON is shown at once. The request below still runs,
			// and its result replaces the cached view.
			if (connectionClass == ConnectionQuality.POOR) {
				String returnjson = getAllDataList(model, NoticeListActivity.NOTICE_LIST_DATA_FILE);// 获取锁存的页面数据
				parseServiceRecord(returnjson);
			}
			String strTokent = SpUtils.getStringToSp(this, "current_access_ticket");
			// The locally saved classes are sent as the filter for the notice list.
			String selectedClass = ClassGroupView.getLocaSelectedClass(this);
			ServiceProxy.getInstance(NoticeListActivity.this).getNoticeList(selectedClass, "", "", new ServiceProxy.ServiceCallback() {
				@Override
				public void onSuccess(String returnjson) {
					UserModel model = AccountsDbAdapter.getInstance(NoticeListActivity.this).getActiveAccount();
					// Only a non-empty body is parsed and cached; an empty one leaves the current
					// lists as they are.
					if (!TextUtils.isEmpty(returnjson)) {
						parseServiceRecord(returnjson);
						saveAllDataList(returnjson);
					}

				}

				@Override
				public void onFailed(int status) {
					// Falls back to the cache key of the account read at the start of this method.
					parseServiceRecord(getAllDataList(model, NoticeListActivity.NOTICE_LIST_DATA_FILE));// 获取锁存的页面数据
				}
			});
		}

	}
	/**
	 * Writes into one preferences file, under the user id when signed in or the fixed key when
	 * not. commit writes synchronously.
	 */
	private void saveAllDataList(@NonNull String returnjson) {

		UserModel model = AccountsDbAdapter.getInstance(NoticeListActivity.this).getActiveAccount();
		SharedPreferences sp;
		if(model == null){
			sp = getSharedPreferences(NOTICE_LIST_DATA_FILE, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(NOTICE_LIST_DATA_FILE_KEY, returnjson);
			editor.commit();
		}else{
			sp = getSharedPreferences(NOTICE_LIST_DATA_FILE, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(model.getmUserid(), returnjson);
			editor.commit();
		}

	}
	/**
	 * Reads from the file named by the parameter; the callers pass NOTICE_LIST_DATA_FILE. Returns
	 * an empty string when nothing is cached.
	 */
	private String getAllDataList( UserModel model,String NOTICE_LIST_DATA_FILE) {
		SharedPreferences sp;
		String strDatas;
		if(model == null){
			sp = getSharedPreferences(NOTICE_LIST_DATA_FILE, MODE_PRIVATE);
			strDatas = sp.getString(NOTICE_LIST_DATA_FILE_KEY, "");

		}else{
			sp = getSharedPreferences(NOTICE_LIST_DATA_FILE, MODE_PRIVATE);
			strDatas = sp.getString(model.getmUserid(), "");

		}
		return strDatas;
	}
	/**
	 * 解析返回结果
	 * @param returnjson
	 */
	private void parseServiceRecord(String returnjson) {
		// Gson returns null for an empty string, so an empty cache takes the early exit below.
		NoticeListResponse response = gson.fromJson(returnjson, NoticeListResponse.class);
		// A missing or empty result keeps the previous lists and only refreshes visibility.
		if (response == null || response.result == null || response.result.size() <= 0) {
			updateUI();
			return;
		}
		allNotices = response.result;
		if (newsItems == null) {
			newsItems = new ArrayList<>();
		}
		if (noticeItems == null) {
			noticeItems = new ArrayList<>();
		}
		if (tintItems == null) {
			tintItems = new ArrayList<>();
		}
		// The lists are reused and cleared rather than replaced, so an adapter given them earlier
		// sees the new contents.
		newsItems.clear();
		noticeItems.clear();
		tintItems.clear();
		for (NoticeItem entity : allNotices) {
			// Sorts by msgtype into the three pages; any other value is dropped.
			if ("0".equals(entity.msgtype)) {
				newsItems.add(entity);
			} else if ("1".equals(entity.msgtype)) {
				noticeItems.add(entity);
			} else if ("2".equals(entity.msgtype)) {
				tintItems.add(entity);
			}
		}
		updateUI();

	}



	/**
	 * 更新ＵＩ
	 */
	private void updateUI() {
		// Posted to the UI thread because network callbacks may arrive on another thread. Each
		// adapter is skipped until initViewPager has created it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adapter1 != null) {
					setListViewIsVisible(listview1, notice_item_linearlayout1, newsItems);
					adapter1.setDataSource(newsItems);
					adapter1.notifyDataSetChanged();

				}
				if (adapter2 != null) {
					setListViewIsVisible(listview2, notice_item_linearlayout2, noticeItems);
					adapter2.setDataSource(noticeItems);
					adapter2.notifyDataSetChanged();

				}
				if (adapter3 != null) {
					setListViewIsVisible(listview3, notice_item_linearlayout3, tintItems);
					adapter3.setDataSource(tintItems);
					adapter3.notifyDataSetChanged();

				}

			}
		});
	}
	/**
	 * 判断ListView是否显示
	 * @param lv
	 * @param list
	 */
	private void setListViewIsVisible(ListView lv, RelativeLayout notice_item_linearlayout, List<NoticeItem> list) {
		// With items, the list is shown and the placeholder hidden; when the list is null or
		// empty, it is the other way round.
		if (list != null && list.size() > 0) {
			int visibility = lv.getVisibility();
			if (visibility == View.GONE) {
				lv.setVisibility(View.VISIBLE);
			}
			notice_item_linearlayout.setVisibility(View.GONE);
		} else {
			lv.setVisibility(View.GONE);
			notice_item_linearlayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 添加元素
	 * 
	 * @param channel
	 * @param isSelected
	 */
	@SuppressWarnings("deprecation")
	private void addTabView(ChannelItem channel, boolean isSelected, int position) {

		// Each header is inflated fresh and appended, so the order of calls fixes the tab order.
		RelativeLayout tabItemRl = (RelativeLayout) LayoutInflater.from(this).inflate(
				ResUtil.getResofR(this).getLayout("tab_main_item"), null);

		TextView tv = (TextView) tabItemRl.findViewById(ResUtil.getResofR(this).getId("tabname"));

		tv.setText(channel.channelTitle);

		View lineview = tabItemRl.findViewById(ResUtil.getResofR(this).getId("tab_line"));
		if (isSelected) {
			lineview.setVisibility(View.VISIBLE);

		}
		// A third of the window wide, the same value as mTabItemWidth, so the scroll math in
		// onPageSelected lines up with the tabs.
		mLinearLayout.addView(tabItemRl, CommonUtil.getWindowWidth(this) / 3, ViewGroup.LayoutParams.MATCH_PARENT);
		tabItemRl.setOnClickListener(this);
		// The position stored here is read back in onClick to select the page. onClick recognizes
		// a header by the id tabroot.
		tabItemRl.setTag(position);
	}

	/**
	 * "加号预警" and "预警" both reload setSelectSet from preferences for the active user and rerun
	 * getSelectedClass, so they read that user's id. "预警" also sets strIndexs to enable the
	 * prompt. "预警通知返回", while strIndexs is null, returns to page 0 or 1, or finishes for any other
	 * catchPreviousIndex.
	 */
	@Subscribe
	public void onLoginActivityReenter(String Index) {
		if(Index.equals("加号预警")){
			UserModel userModel = AccountsDbAdapter
					.getInstance(this).getActiveAccount();
			SharedPreferences preferences = getSharedPreferences(
					SubscribeClassFragment.SET_SELECT_MAP_CODE, MODE_PRIVATE);
			setSelectSet = new HashSet<String>(preferences.getStringSet(userModel.getmUserid(),
					new HashSet<String>()));
			Log.d("TTA", "加号预警:" + setSelectSet.toString());
			getSelectedClass(NoticeListActivity.this);
		}else if(Index.equals("预警")){
			strIndexs=Index;
			UserModel userModel = AccountsDbAdapter
					.getInstance(this).getActiveAccount();
			SharedPreferences preferences = getSharedPreferences(
					SubscribeClassFragment.SET_SELECT_MAP_CODE, MODE_PRIVATE);
			setSelectSet = new HashSet<String>(preferences.getStringSet(userModel.getmUserid(),
					new HashSet<String>()));
			Log.d("TTA", "预警:" + setSelectSet.toString());
			getSelectedClass(NoticeListActivity.this);
		}else if(Index.equals("预警通知返回")) {
			if(strIndexs != null){

			}else {
				switch (catchPreviousIndex) {
					case 0:
						mViewPager.setCurrentItem(0);
						break;
					case 1:
						mViewPager.setCurrentItem(1);
						break;
					case 111:
						finish();
						break;
					default:
						finish();
						break;
				}
			}
		}
	}


	/**
	 * Index 1 comes from selecting the third page and 2 from the right button. Any other value
	 * starts login without the indexNotice extra.
	 */
	private void toLoginActivity(int index) {
		Intent intent = new Intent(this, LoginActivity.class);
		if (index == 1) {
			intent.putExtra("indexNotice", "1");
		} else if (index == 2) {
			intent.putExtra("indexNotice", "2");
		}
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// Views are matched by resource id looked up by name, because tab headers and buttons
		// share this one listener.
		if (v.getId() == ResUtil.getResofR(this).getId("btn_back")) {
			finish();
		} else if (v.getId() == ResUtil.getResofR(this).getId("tabroot")) {
			mViewPager.setCurrentItem((Integer) v.getTag());
		} else if (v.getId() == ResUtil.getResofR(this).getId("right_imageButton")) {
			// This check reads UserModelHolder, while the rest of the class reads the account from
			// AccountsDbAdapter.
			UserModel userModel = UserModelHolder.getInstance().getUserModel();
			if (userModel != null) {
				showOrderPager();
			} else {
				toLoginActivity(2);
			}
		}
	}
	/**
	 * 发布问题
	 */
	private void publishQuestion() {
		// Signed out leads to the login page; signed in leads to the voice question fragment.
		UserModel userModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
		if(userModel == null) {
			toLoginPage();
		} else {
			toVoicePublicView();
		}
	}

	/**
	 * 登录页面
	 */
	private void toLoginPage() {
		Intent i = new Intent(this,LoginActivity.class);
		startActivity(i);
	}

	/**
	 * 语音提问页面
	 */
	private void toVoicePublicView() {
		VoicePublicFragment vpf = VoicePublicFragment.getInstance();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Added to the back stack so Back returns from the fragment. commitAllowingStateLoss lets
		// the commit go through after the state has been saved.
		ft.addToBackStack("VoiceFragment");
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"),vpf);
		ft.commitAllowingStateLoss();
	}
	/**
	 * 弹出我的订阅
	 */
	private void showOrderPager() {
		// Unlocked after opening, so the user can swipe the drawer closed. Until this runs, init's
		// lock keeps it shut.
		drawer_layout.openDrawer(Gravity.RIGHT);
		drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT | Gravity.END);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled and passed to super. Request 100 rebuilds the tab
		// headers from ContentCustomizedFragment.getChannelList.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				mLinearLayout.removeAllViews();
				ChannelItem oldChannelItem = null;
				if (this.channels != null && this.channels.size() > 0) {
					oldChannelItem = this.channels.get(mTabOldPosition);
				}
				this.channels.clear();
				List<ChannelItem> items = ContentCustomizedFragment.getChannelList(this,false);
				this.channels.addAll(items);

				// Defaults to the last tab when the old channel is gone. Otherwise the id match
				// wins: for example, an old id "2" found at index 1 gives 1.
				int newposition = this.channels.size() - 1;
				for (int i = 0; i < this.channels.size(); i++) {
					ChannelItem channel = this.channels.get(i);
					boolean isSelectChannel = false;
					if (oldChannelItem != null && oldChannelItem.channelId.equalsIgnoreCase(channel.channelId)) {
						newposition = i;
						isSelectChannel = true;
					}
					addTabView(channel, isSelectChannel, i);
				}

				mViewPager.getAdapter();
				mViewPager.setCurrentItem(newposition);

				// 使选中的频道滚动到中间
				final int smoothposition = newposition;
				// Posted so the scroll runs after the new headers are laid out, using the same
				// middle-slot offset as onPageSelected.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						mHorizontalScrollView.smoothScrollTo((smoothposition - 1) * mTabItemWidth, 0);
					}
				});
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Serves a fixed list of already-inflated views. instantiateItem adds the page to the
	 * container, destroyItem removes it, and the page view itself is the key object.
	 */
	public class CustomPagerAdapter extends PagerAdapter {

		private Context mContext;
		private Vector<View> pages;

		public CustomPagerAdapter(Context context, Vector<View> pages) {
			mContext = context;
			this.pages = pages;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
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
			return view.equals(object);
		}
	}
	private void initImageLoader() {
		// Images are cached under the app's own cache directory, with a 50 MB size limit, newest
		// requests first, and a weak-reference memory cache.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"smwy/cache_images");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiscCache(cacheDir)).build();

	
		// Configures the ImageLoader singleton shared across the app.
		ImageLoader.getInstance().init(config);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super so no bus event reaches a destroyed activity.
		OttoUtil.getBusInstance().unregister(this);
		channels = null;
		QuestionFragmentFactory.clearCache();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must pair with setTongJiEnd in onPause under the same page name, so each SDK sees
		// matching start and end calls.
		setTongJiStart("APP_预警通知页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		setTongJiEnd("APP_预警通知页");
	}

	/**
	 * Reports the page start to three analytics SDKs; setTongJiEnd mirrors each call.
	 */
	private void setTongJiStart(String s){
		StatService.onPageStart(this, s);
		TCAgent.onPageStart(this, s);
		MobclickAgent.onPageStart(s);
		MobclickAgent.onResume(this);
	}
	private void setTongJiEnd(String s){
		StatService.onPageEnd(this, s);
		TCAgent.onPageEnd(this, s);
		MobclickAgent.onPageEnd(s);
		MobclickAgent.onPause(this);
	}
}
