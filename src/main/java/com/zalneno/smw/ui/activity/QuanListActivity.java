/*
 * Shows three paged lists of QuanItem records in tabs labelled 可使用, 使用记录 and 已过期 (tab positions 0,
 * 1, 2), each with a count in its label, and supports pull-down refresh and pull-up loading of
 * more items. A load starts in refreshToken, which checks the stored access ticket and may renew
 * it or log in again. It then calls refreshThreadList, which picks a query method by tab index.
 * That method fetches one page through getQuanList, parses it with Gson, merges it into the tab's
 * list, advances the tab's page counter and posts to mHandler, which redraws the labels and the
 * list. The three lists, counts, page counters and selectedIndex are shared by all these paths,
 * and refreshTopCount reads the tab views by position, so the tabs must exist before any
 * REFRESH_LIST_DATA message is handled.
 */
package com.zalneno.smw.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.QuanItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.adapter.BasePopMenuAdapter;
import com.zalneno.smw.ui.adapter.QuanItemAdapter;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.SimplePopMenu;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the title-bar buttons and on each inflated tab, and tells them apart in
 * onClick by view id.
 */
public class QuanListActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * mHandler treats this code only as a signal to stop the pull-to-refresh spinner.
	 */
	private static final int NO_NETWORK = 1002;
	/**
	 * mHandler stops the spinner for this code and shows a "no more data" toast.
	 */
	private static final int NO_MORE_DATA = 1003;
	
	public TextView tvTitle;
	public NumButton btn_topleft;
	public NumButton btn_topleft2;
	public NumButton btn_topright;
	public LinearLayout llTitlebar;
	public LinearLayout noMoreDataPanel;
	
	
	/**
	 * One list per tab, indexed 0, 1, 2. A refresh clears the tab's list once the response
	 * arrives, and a load-more appends new items to it.
	 */
	private List<QuanItem> unusedlist = new ArrayList<QuanItem>();
	private List<QuanItem> usedlist = new ArrayList<QuanItem>();
	private List<QuanItem> outtimelist = new ArrayList<QuanItem>();
	private PullToRefreshListView mPullRefreshListView;
    private QuanItemAdapter unusedAdapter;
    private QuanItemAdapter usedAdapter;
    private QuanItemAdapter outtimeAdapter;
    /**
     * Counts shown in brackets in the tab labels. They are taken from the cpCount of merged items,
     * so the last item that sets one decides the value. An empty or null page resets the count to
     * "0".
     */
    private String unusedUrCount = "0" ;
    private String usedUrCount = "0" ;
    private String outtimeUrCount = "0" ;
    
	private boolean haveTitlebar = true;
	private Gson gson = new Gson();
	
	private boolean isRefresh = true;
	
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;

	/**
	 * Position of the highlighted tab, 0 to 2. It decides which list mHandler shows and which tab
	 * the pull gestures and broadcasts reload.
	 */
	private int selectedIndex = 0;
	/**
	 * Next page to request for each tab. refreshToken resets it to 1 on refresh, and a non-empty
	 * page adds one. For example, a refresh loads page 1 and leaves the counter at 2, so the next
	 * pull-up asks for page 2.
	 */
	private int unusedpageNo = 1 ;
	private int usedpageNo = 1 ;
	private int outtimepageNo = 1 ;
	/**
	 * Sent to the server as the string "10" with every page request.
	 */
	private final int pageSize = 10;
	
	/**
	 * The obj of this message carries the tab index, but the handler ignores it and shows the list
	 * for selectedIndex.
	 */
	public static final int REFRESH_LIST_DATA = 1001;
	/**
	 * Static, so it is shared by every instance of this activity. requestChannels clears it and
	 * rebuilds it each time it runs.
	 */
	public static List<ChannelItem> mChannelList;
	
	/**
	 * Broadcast action that makes newMessageReceiver reload the selected tab.
	 */
	public static final String REFRESH = "refresh_data";
	
	/**
	 * Rebuilds the three tab labels from the current counts. For example, unusedUrCount "5" gives
	 * "可使用(5)". It uses getChildAt(0..2) of mLinearLayout, so all three tabs must already be
	 * added.
	 */
	public void refreshTopCount(){
		String unUse = "可使用(" + unusedUrCount + ")";
		((TextView) mLinearLayout.getChildAt(0).findViewById(ResUtil.getResofR(this).getId("tabname"))).setText(unUse);
		String used = "使用记录(" + usedUrCount + ")";
		((TextView) mLinearLayout.getChildAt(1).findViewById(ResUtil.getResofR(this).getId("tabname"))).setText(used);
		String outtime = "已过期(" + outtimeUrCount + ")";
		((TextView) mLinearLayout.getChildAt(2).findViewById(ResUtil.getResofR(this).getId("tabname"))).setText(outtime);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there looks it up.
		setContentView(R.layout.quan_list_layout);
		initView();
	}

	/**
	 * Finds the views, configures the title bar and pull list, starts a first load for all three
	 * tabs and then builds the tab strip.
	 */
	private void initView() {
		mHorizontalScrollView = (HorizontalScrollView)findViewById(ResUtil.getResofR(this).getId("hsv_view"));
		mLinearLayout = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("hsv_content"));
		
		noMoreDataPanel = (LinearLayout)findViewById(ResUtil.getResofR(this).getId("no_more_data_panel"));
		
		llTitlebar = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("top_title"));

		tvTitle = (TextView) findViewById(ResUtil.getResofR(this).getId("tv_toptitle"));
		tvTitle.setText("优惠券");

		btn_topleft = (NumButton) findViewById(ResUtil.getResofR(this).getId("btn_topleft"));
		btn_topleft2 = (NumButton)findViewById(ResUtil.getResofR(this).getId("btn_back"));
		btn_topleft.setBackgroundResource(ResUtil.getResofR(this).getDrawable("btn_back"));
		btn_topleft.setOnClickListener(this);

		btn_topright = (NumButton)findViewById(ResUtil.getResofR(this).getId("btn_topright"));
		// The right button is hidden but keeps its background and click listener, so PopMenu can
		// only open if something makes it visible.
		btn_topright.setVisibility(View.GONE);
		btn_topright.setBackgroundResource(ResUtil.getResofR(this).getDrawable("order_more_ic"));
		btn_topright.setOnClickListener(this);
		
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView = (PullToRefreshListView)findViewById(ResUtil.getResofR(this).getId("pull_refresh_question_list"));
		// BOTH turns on both gestures: pull-down calls onPullDownToRefresh and pull-up calls
		// onPullUpToRefresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					//下拉刷新
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						
						// The network is checked before any ticket handling, so going offline ends
						// the spinner at once without touching the ticket.
						boolean networkStatus = ((AppContext)getApplicationContext()).getNetworkAvailable();
						if (networkStatus) {
							refreshToken(true,selectedIndex);
						} else {
							mHandler.obtainMessage(NO_NETWORK).sendToTarget();
						}
					}
					//上拉加载更多
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// refresh=false keeps the tab's page counter, so the next page is
						// requested and appended. The network check happens later in
						// refreshThreadList.
						refreshToken(false,selectedIndex);
					}
				});
		// All three tabs are loaded at start so every label gets its count before the user
		// switches tabs. Each call resets its own page counter to 1.
		refreshToken(true,0);
		refreshToken(true,1);
		refreshToken(true,2);
		// The tabs are added after the loads are started. Their replies reach the views only
		// through mHandler, which redraws them later.
		requestChannels();
	}
	/**
	 * Builds the three tab entries locally, with no network call. Each title starts as "(0)" until
	 * refreshTopCount replaces it.
	 */
	private void requestChannels() {

		if (mChannelList == null) {
			mChannelList = new ArrayList<ChannelItem>();
		}
		mChannelList.clear();
		
		ChannelItem channel = new ChannelItem();
		channel.channelId = "1";
		channel.channelName = "1";
		channel.channelTitle = "可使用(0)";
		channel.order = "1";
		mChannelList.add(channel);

		ChannelItem channel1 = new ChannelItem();
		channel1.channelId = "2";
		channel1.channelName = "2";
		channel1.channelTitle = "使用记录(0)";
		channel1.order = "2";
		mChannelList.add(channel1);

		ChannelItem channel3 = new ChannelItem();
		channel3.channelId = "3";
		channel3.channelName = "3";
		channel3.channelTitle = "已过期(0)";
		channel3.order = "3";
		mChannelList.add(channel3);
		
		initNav();
		

	}
	
	/**
	 * Adds one tab view per channel in list order, highlights position 0 and resets selectedIndex
	 * to match.
	 */
	private void initNav() {
		
		for (int i = 0; i < mChannelList.size(); i++) {
			ChannelItem mChannelItem = mChannelList.get(i);
			addTabView(mChannelItem, (0 == i), i);
		}
		selectedIndex = 0;
	}
	
	/***
	 * Adds one tab: "可使用" "使用记录" "已过期"
	 * */
	private void addTabView(ChannelItem channelItem, boolean isSelected, int position) {
		// Inflates one tab from the tab_main_item layout and colours its label by selection state.
		final RelativeLayout tabroot = (RelativeLayout) LayoutInflater.from(this).inflate(ResUtil.getResofR(this).getLayout("tab_main_item"), null);
	    final TextView tabname = (TextView)tabroot.findViewById(ResUtil.getResofR(this).getId("tabname"));
	    
	    tabname.setText(channelItem.channelTitle);
	    if (isSelected) {
	    	tabname.setTextColor(this.getResources().getColor(ResUtil.getResofR(this).getColor("hot_color")));
	    }else{
	    	tabname.setTextColor(this.getResources().getColor(ResUtil.getResofR(this).getColor("top_bar_title_color")));
	    }
	    // Each tab gets a third of the window width, so the three tabs fill the strip. For
	    // example, a window 1080 px wide gives tabs 360 px wide.
	    int lenght = CommonUtil.getWindowWidth(this) / 3;
	    mLinearLayout.addView(tabroot, lenght, ViewGroup.LayoutParams.MATCH_PARENT);
	    
	    tabroot.setOnClickListener(this);
	    // The tag holds the tab position, which onClick reads back as an Integer to switch tabs.
	    tabroot.setTag(position);
		
	}
	
	
	/**
	 * Resets the page counter of the given tab when refreshing, then loads that tab. When
	 * isTicketOutOfTime returns false it first renews the ticket through reGetaccessTicket and
	 * loads only in the success callback. When it returns true it loads at once.
	 */
	private void refreshToken(final boolean refresh,final int index){
		if(refresh){
			if(index ==0)
				unusedpageNo = 1 ;
			else if(index == 1 )
				usedpageNo = 1 ;
			else
				outtimepageNo = 1 ;
		}
		
		// 获得tokenID
		final String accessTicket = SpUtils.getStringToSp(QuanListActivity.this, "current_access_ticket");
		// With no stored ticket it returns without posting any message, so a running pull spinner
		// is not stopped on this path.
		if (accessTicket.isEmpty()) {
			return;
		}
		boolean outOfTime = AccessTicketProxy.getInstance(QuanListActivity.this).isTicketOutOfTime();
		if (!outOfTime) {
			// Get a new ticket first, then send the request
			AccessTicketProxy.getInstance(QuanListActivity.this).reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {
				
				@Override
				public void onSuccess(final String accessTicket) {
					// Get new Token success, resend request
					refreshThreadList(refresh,index);
					
				}
				
				@Override
				public void onFailed(int status) {
					// A numeric failure ends the pull through NO_NETWORK.
					mHandler.obtainMessage(NO_NETWORK).sendToTarget();
				}
				
				@Override
				public void onFailed(String rtnMsg) {
					// Only the return code "900902" is handled here, and any other message string
					// is ignored. Login type 1 logs in again with the stored username and password
					// and retries the load. Any other login type deactivates the active account,
					// removes the stored ticket and opens LoginActivity.
					if (((String)rtnMsg).equalsIgnoreCase("900902")) {
						int logintype = SpUtils.getIntToSp(QuanListActivity.this, "user_info03");
						if (logintype == 1) {
							String username = SpUtils.getStringToSp(QuanListActivity.this, "user_info01");
							String password = SpUtils.getStringToSp(QuanListActivity.this, "user_info02");
					   		// 验证用户名及密码
					   		UserProxy.getInstance(QuanListActivity.this).vertifyUserLoginInfo( username, password, "", new UserProxy.VertifyLoginCallback() {
								@Override
								public void onSuccess(String accessTicket) {
									refreshThreadList(refresh,index);
								}
								@Override
								public void onFailed(String errorCode) {
									mHandler.obtainMessage(NO_NETWORK).sendToTarget();
								}
							});
						}else{
							// The active account is marked inactive before the ticket is removed,
							// so the next launch has no active account.
							UserModel activateModel = AccountsDbAdapter.getInstance(QuanListActivity.this).getActiveAccount();
							if (activateModel != null) {
								mAccount = activateModel.getmUserid();
								AccountsDbAdapter.getInstance(QuanListActivity.this).setUserActiveStatus(mAccount, false);
							}
							SpUtils.remove(getApplicationContext(), "current_access_ticket");
							// to login activity
							Intent intent = new Intent(QuanListActivity.this, LoginActivity.class);
							// LoginActivity gets the only_close extra set to true.
							intent.putExtra("only_close", true);
							QuanListActivity.this.startActivity(intent);
						}
					}
				}
			});
		}else {
			refreshThreadList(refresh,index);
		}
	}
	
	/**
	 * Sends the request for one tab, or posts NO_NETWORK when offline. It does not touch the page
	 * counters.
	 */
	private void refreshThreadList(boolean refresh,int index) {
		boolean networkStatus = ((AppContext)getApplicationContext()).getNetworkAvailable();
		// When offline, no request is sent and NO_NETWORK ends the pull.
		if(networkStatus){
		// Index 0 goes to queryUnUseList and 1 to queryUseList. Any other value goes to
		// queryOuttimeList.
		if(index == 0)
			queryUnUseList(refresh,index);
		else if(index ==1 )
			queryUseList(refresh,index);
		else 
			queryOuttimeList(refresh,index);
		}else
			mHandler.obtainMessage(NO_NETWORK).sendToTarget();
	}
	
	/**
	 * Requests one page for the tab at index and merges it into unusedlist. The account id comes
	 * from the active account. If none exists, mAccount keeps whatever value it held before.
	 */
	private void queryUnUseList(final boolean refresh, final int index) {
		
		UserModel activateModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
		if (activateModel != null) {
			mAccount = activateModel.getmUserid();
		}
		
		// The page number is read from the counter that matches index, so the same code can serve
		// any tab.
		int pageNo =0;
		if (index == 0)
			pageNo = unusedpageNo;
		else if(index == 1)
			pageNo = usedpageNo ;
		else 
			pageNo = outtimepageNo ;
		
		
		// The arguments are the account id, an empty string, the tab index as text (for example
		// "0"), the page number as text (for example "1") and the page size "10".
		com.zalneno.smw.proxy.newProxy.UserProxy.getInstance(this).getQuanList(mAccount, "",""+index, ""+pageNo, pageSize+"", new com.zalneno.smw.proxy.newProxy.UserProxy.UserProxyCallback() {
			@Override
			public void onSuccess() {
				
			}
			@Override
			public void onSuccess(Object jsonObj) {
					// A null response counts as the end of data even on a refresh. The list is
					// left as it was and a toast is shown.
					if (jsonObj == null) {
						mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
					} else {
						// The response is cast to String and parsed as a JSON array. The TypeToken
						// supplies the generic List<QuanItem> type that a plain class literal
						// cannot express.
						List<QuanItem> quanlist = gson.fromJson((String)jsonObj, new TypeToken<List<QuanItem>>() {}.getType());
						// The list is cleared only after a non-null response has arrived, so a
						// failed or null reply keeps the old items on screen.
						if(refresh)
							unusedlist.clear();
						
						// Gson gives null for a JSON null or an empty string. In that case the
						// count is reset and the list is redrawn.
						if (quanlist == null) {
							unusedUrCount = "0";
							mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
						} else if (quanlist.size() == 0) {
							// An empty page on load-more leaves the page counter unchanged, so the
							// next pull-up asks for the same page again.
							if(!refresh){
								mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
							}
							else
							{
								unusedUrCount = "0";
								mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
							}
						} else {
							// Merges by cpNum, compared with ==: an item whose cpNum is already in
							// the tab's list is skipped. For example, if the list holds cpNum 7
							// and the page brings 7 and 8, only 8 is added.
							for(QuanItem entity : quanlist){
								if(index == 0){
									boolean isContainUnused = false ;
									for(QuanItem item : unusedlist){
										if(item.cpNum == entity.cpNum){
											isContainUnused = true ;
										}
									}
									if(!isContainUnused){
										unusedlist.add(entity);
									}
									// For tab 0 the count is updated for every item on the page,
									// including skipped duplicates.
									unusedUrCount = entity.cpCount ;
								}else if(index == 1){
									boolean isContainUsed =false ;
									for(QuanItem item : usedlist){
										if(item.cpNum == entity.cpNum){
											isContainUsed = true ;
										}
									}
									if(!isContainUsed){
										usedlist.add(entity);
										usedUrCount = entity.cpCount ;
									}
								}else if(index == 2){
									boolean isContainOuttime = false ;
									for(QuanItem item : outtimelist){
										if(item.cpNum == entity.cpNum){
											isContainOuttime = true ;
										}
									}
									if(!isContainOuttime){
										outtimelist.add(entity);
										outtimeUrCount = entity.cpCount ;
									}
								}
							}
							// Here the page is non-null and non-empty, so the tab's counter always
							// advances, for example from 1 to 2, before the redraw is posted.
							if(quanlist.size() > 0 || refresh){
								if(index == 0)
									unusedpageNo++;
								else if(index ==1 )
									usedpageNo++;
								else
									outtimepageNo ++ ;
								mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
							}else{
								mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
							}
						}
					}
			}
			
			@Override
			public void onFailed(int errorCode, String rtnMsg) {
				// A failed refresh still posts a redraw, so the view shows the list as it stands.
				// A failed load-more ends the pull through NO_NETWORK.
				if(refresh)
					mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
				else
					mHandler.obtainMessage(NO_NETWORK).sendToTarget();
			}

			// The string-code failure path behaves the same as the numeric one above.
			@Override
			public void onFailed(String errorCode, String rtnMsg) {
				if(refresh)
					mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
				else
					mHandler.obtainMessage(NO_NETWORK).sendToTarget();
			}
		});
	}
	
	/**
	 * Used for tab 1. It follows the same page selection, merge and counter steps as
	 * queryUnUseList, but it clears usedlist and resets usedUrCount on an empty or null reply.
	 */
	private void queryUseList(final boolean refresh, final int index) {
		
		UserModel activateModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
		if (activateModel != null) {
			mAccount = activateModel.getmUserid();
		}
		int pageNo =0;
		if (index == 0)
			pageNo = unusedpageNo;
		else if(index == 1)
			pageNo = usedpageNo ;
		else 
			pageNo = outtimepageNo ;
		
		com.zalneno.smw.proxy.newProxy.UserProxy.getInstance(this).getQuanList(mAccount, "",""+index, ""+pageNo, pageSize+"", new com.zalneno.smw.proxy.newProxy.UserProxy.UserProxyCallback() {
			@Override
			public void onSuccess() {
				
			}
			@Override
			public void onSuccess(Object jsonObj) {
					if (jsonObj == null) {
						mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
					} else {
						List<QuanItem> quanlist = gson.fromJson((String)jsonObj, new TypeToken<List<QuanItem>>() {}.getType());
						if(refresh)
							usedlist.clear();
						// Gson returns null for a JSON null or an empty string. The used count
						// then drops to "0" and the list is redrawn.
						if (quanlist == null) {
							usedUrCount = "0";
							mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
						} else if (quanlist.size() == 0) {
							if(!refresh){
								mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
							}
							else
							{
								usedUrCount = "0";
								mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
							}
						} else {
							for(QuanItem entity : quanlist){
								if(index == 0){
									boolean isContainUnused = false ;
									for(QuanItem item : unusedlist){
										if(item.cpNum == entity.cpNum){
											isContainUnused = true ;
										}
									}
									// Unlike the tab-0 branch, the count here changes only when an
									// item is actually added.
									if(!isContainUnused){
										unusedlist.add(entity);
									}
									unusedUrCount = entity.cpCount ;
								}else if(index == 1){
									boolean isContainUsed =false ;
									for(QuanItem item : usedlist){
										if(item.cpNum == entity.cpNum){
											isContainUsed = true ;
										}
									}
									if(!isContainUsed){
										usedlist.add(entity);
										usedUrCount = entity.cpCount ;
									}
								}else if(index == 2){
									boolean isContainOuttime = false ;
									for(QuanItem item : outtimelist){
										if(item.cpNum == entity.cpNum){
											isContainOuttime = true ;
										}
									}
									if(!isContainOuttime){
										outtimelist.add(entity);
										outtimeUrCount = entity.cpCount ;
									}
								}
							}
							if(quanlist.size() > 0 || refresh){
								if(index == 0)
									unusedpageNo++;
								else if(index ==1 )
									usedpageNo++;
								else
									outtimepageNo ++ ;
								mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
							}else{
								mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
							}
						}
					}
			}
			
			@Override
			public void onFailed(int errorCode, String rtnMsg) {
				if(refresh)
					mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
				else
					mHandler.obtainMessage(NO_NETWORK).sendToTarget();
			}

			@Override
			public void onFailed(String errorCode, String rtnMsg) {
				if(refresh)
					mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
				else
					mHandler.obtainMessage(NO_NETWORK).sendToTarget();
			}
		});
	}
	
	/**
	 * Used for tab 2 and for any index that refreshThreadList does not map to 0 or 1. It clears
	 * outtimelist and resets outtimeUrCount on an empty or null reply.
	 */
	private void queryOuttimeList(final boolean refresh, final int index) {
		
		UserModel activateModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
		if (activateModel != null) {
			mAccount = activateModel.getmUserid();
		}
		int pageNo =0;
		if (index == 0)
			pageNo = unusedpageNo;
		else if(index == 1)
			pageNo = usedpageNo ;
		else 
			pageNo = outtimepageNo ;
		
		com.zalneno.smw.proxy.newProxy.UserProxy.getInstance(this).getQuanList(mAccount, "",""+index, ""+pageNo, pageSize+"", new com.zalneno.smw.proxy.newProxy.UserProxy.UserProxyCallback() {
			@Override
			public void onSuccess() {
				
			}
			@Override
			public void onSuccess(Object jsonObj) {
					if (jsonObj == null) {
						mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
					} else {
						List<QuanItem> quanlist = gson.fromJson((String)jsonObj, new TypeToken<List<QuanItem>>() {}.getType());
						if(refresh)
							outtimelist.clear();
						// Gson returns null for a JSON null or an empty string. The expired count
						// then drops to "0" and the list is redrawn.
						if (quanlist == null) {
							outtimeUrCount = "0";
							mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
						} else if (quanlist.size() == 0) {
							if(!refresh){
								mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
							}
							else
							{
								outtimeUrCount = "0";
								mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
							}
						} else {
							for(QuanItem entity : quanlist){
								if(index == 0){
									boolean isContainUnused = false ;
									for(QuanItem item : unusedlist){
										if(item.cpNum == entity.cpNum){
											isContainUnused = true ;
										}
									}
									if(!isContainUnused){
										unusedlist.add(entity);
									}
									unusedUrCount = entity.cpCount ;
								}else if(index == 1){
									boolean isContainUsed =false ;
									for(QuanItem item : usedlist){
										if(item.cpNum == entity.cpNum){
											isContainUsed = true ;
										}
									}
									if(!isContainUsed){
										usedlist.add(entity);
										usedUrCount = entity.cpCount ;
									}
								}else if(index == 2){
									boolean isContainOuttime = false ;
									for(QuanItem item : outtimelist){
										if(item.cpNum == entity.cpNum){
											isContainOuttime = true ;
										}
									}
									if(!isContainOuttime){
										outtimelist.add(entity);
										outtimeUrCount = entity.cpCount ;
									}
								}
							}
							if(quanlist.size() > 0 || refresh){
								if(index == 0)
									unusedpageNo++;
								else if(index ==1 )
									usedpageNo++;
								else
									outtimepageNo ++ ;
								mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
							}else{
								mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
							}
						}
					}
			}
			
			@Override
			public void onFailed(int errorCode, String rtnMsg) {
				if(refresh)
					mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
				else
					mHandler.obtainMessage(NO_NETWORK).sendToTarget();
			}

			@Override
			public void onFailed(String errorCode, String rtnMsg) {
				if(refresh)
					mHandler.obtainMessage(REFRESH_LIST_DATA,index).sendToTarget();
				else
					mHandler.obtainMessage(NO_NETWORK).sendToTarget();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResofR(this).getId("btn_topleft")) {
			finish();
		}else if(v.getId() == ResUtil.getResofR(this).getId("right_imageButton")){
			showOrderPager();
		}else if(v.getId() == ResUtil.getResofR(this).getId("btn_topright")){
			
			
			PopMenu(btn_topright);
			
		}else if(v.getId() == ResUtil.getResofR(this).getId("tabroot")){

			// Clicking the tab that is already selected does nothing.
			if(selectedIndex != (Integer)v.getTag()){
		        // The old tab's label is recoloured before selectedIndex changes, because
		        // selectedIndex is still needed to find the old tab view.
		        final TextView tabname1 = (TextView)mLinearLayout.getChildAt(selectedIndex).findViewById(ResUtil.getResofR(this).getId("tabname"));
		        tabname1.setTextColor(this.getResources().getColor(ResUtil.getResofR(this).getColor("top_bar_title_color")));
			    
		        selectedIndex = (Integer)v.getTag();
		        final TextView tabname = (TextView)v.findViewById(ResUtil.getResofR(this).getId("tabname"));
			    tabname.setTextColor(this.getResources().getColor(ResUtil.getResofR(this).getColor("hot_color")));
			    
			    // Switching tabs only redisplays the list already loaded for that tab. No request
			    // is sent.
			    mHandler.obtainMessage(REFRESH_LIST_DATA,selectedIndex).sendToTarget();
			}
		    
		}
	}

	private void showOrderPager() {
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start here is paired with page end in onPause for both analytics libraries.
		StatService.onPageStart(this, "APP_问答列表页");
		MobclickAgent.onPageStart("APP_问答列表页");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "APP_问答列表页");
		MobclickAgent.onPageEnd("APP_问答列表页");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Pop menu adapter whose entries come from the order_menu_array string-array resource. It sets
	 * no menu type.
	 */
	public class MoreOperationMenuAdapter extends BasePopMenuAdapter {

		public MoreOperationMenuAdapter(Context context) {
			super(context);
		}

		@Override
		protected void initMenuType() {

		}

		@Override
		protected void initMenuItem() {
			mMenuItem = mContext.getResources().getStringArray(
					ResUtil.getResofR(QuanListActivity.this).getArray("order_menu_array"));
		}

	}
	
	/**
	 * Marks the current tab as checked in a new pop menu. Picking an item sets selectedIndex and
	 * reloads that tab through refreshThreadList, which skips the ticket check and keeps the tab's
	 * page counter while refresh=true clears its list. The tab labels are not recoloured by this
	 * path.
	 */
	private void PopMenu(View v) {
		final MoreOperationMenuAdapter mSendMenuAdapter = new MoreOperationMenuAdapter(this);
		final SimplePopMenu mMoreOperationMenu = new SimplePopMenu(this, mSendMenuAdapter, true);
		mSendMenuAdapter.setItemCheckd(selectedIndex);
		mMoreOperationMenu.setOnPopMenuItemClickListener(new SimplePopMenu.OnPopMenuItemClickListener() {
			@Override
			public void onPopMenuItemClick(int index, String menuText) {
				selectedIndex = index;
				mSendMenuAdapter.setItemCheckd(selectedIndex);
				refreshThreadList(true,selectedIndex);
			}
		});
		mMoreOperationMenu.show(v);
	}
	
	// Receives refresh broadcasts and reloads the selected list
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		
		// Reacts only to the REFRESH action, even if other actions reach this receiver.
		@Override
		public void onReceive(Context context, Intent intent) {
			// refresh=true resets the selected tab's counter to 1.
			if (intent.getAction().equals(REFRESH)) {
				refreshToken(true,selectedIndex);
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(REFRESH);
		// The receiver is registered in onStart and unregistered in onDestroy.
		registerReceiver(newMessageReceiver, iFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (newMessageReceiver != null) {
			// The field is set to null after unregistering, so the null check stops a second
			// unregister.
			unregisterReceiver(newMessageReceiver);
			newMessageReceiver = null;
		}
		
	}
	/**
	 * The Handler is built with no Looper argument, so it uses the looper of the thread that
	 * creates the activity. Every list redraw and spinner change therefore runs through this one
	 * place.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Updates the counts and then shows the list for selectedIndex. One adapter is created
			// on first use and bound to the list view. Later messages point it at the selected
			// tab's list with setDataSource, and the empty-data panel shows when that list has no
			// items.
			case REFRESH_LIST_DATA:
				refreshTopCount();
				if(selectedIndex==0){
					if(unusedAdapter==null){
						unusedAdapter = new QuanItemAdapter(QuanListActivity.this,unusedlist);
						mPullRefreshListView.setAdapter(unusedAdapter);
					}
					if(unusedlist.size()==0){
						
						noMoreDataPanel.setVisibility(View.VISIBLE);
					}else{
						
						noMoreDataPanel.setVisibility(View.GONE);
					}
					unusedAdapter.setDataSource(unusedlist);
				}else if(selectedIndex == 1){
					if(unusedAdapter==null){
						unusedAdapter = new QuanItemAdapter(QuanListActivity.this,usedlist);
						mPullRefreshListView.setAdapter(unusedAdapter);
					}
					if(usedlist.size()==0){
						
						noMoreDataPanel.setVisibility(View.VISIBLE);
					}else{
						
						noMoreDataPanel.setVisibility(View.GONE);
					}
					unusedAdapter.setDataSource(usedlist);
				}else if (selectedIndex == 2){
					if(unusedAdapter==null){
						unusedAdapter = new QuanItemAdapter(QuanListActivity.this,outtimelist);
						mPullRefreshListView.setAdapter(unusedAdapter);
					}
					if(outtimelist.size()==0){
						
						noMoreDataPanel.setVisibility(View.VISIBLE);
					}else{
						
						noMoreDataPanel.setVisibility(View.GONE);
					}
					unusedAdapter.setDataSource(outtimelist);
				}
				// The list is told to redraw, and the spinner is stopped whether or not a pull
				// started this message.
				unusedAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				break;
			case NO_NETWORK:
				mPullRefreshListView.onRefreshComplete();
				break;
			case NO_MORE_DATA:
				mPullRefreshListView.onRefreshComplete();
				// This toast appears for a null response as well as for an empty load-more page.
				DialogUtil.toast(getApplicationContext(), "没有更多数据了");
				break;
			}
			
		}
	};

	/**
	 * Coming back to the activity, for example after LoginActivity closes, reloads the selected
	 * tab from page 1.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		refreshToken(true,selectedIndex);
	}
	
}
