/*
 * Shows the user's orders in a pull-to-refresh list with offset paging and a filter chosen from a
 * pop-up menu. Each load passes through refreshToken, which may renew the stored access ticket or
 * log in again before refreshThreadList checks the network and queryOrderList asks for one page.
 * Results are parsed into list, the one instance the adapter wraps. pageNo counts the rows loaded
 * so far and serves as the next offset. All screen updates go through mHandler messages, which
 * also end the pull spinner and show toasts for no network or no more data.
 */
package com.zalneno.smw.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.OrderItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.adapter.BasePopMenuAdapter;
import com.zalneno.smw.ui.adapter.OrderItemAdapter;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.SimplePopMenu;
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

public class OrderListActivity extends BaseActivity implements android.view.View.OnClickListener {
	
	/**
	 * Message codes handled by mHandler. REFRESH_LIST_DATA redraws the list; the other two end the
	 * spinner with a toast.
	 */
	public static final int REFRESH_LIST_DATA=1001;
	private static final int NO_NETWORK=1002;
	private static final int NO_MORE_DATA=1003;
	   
	private OrderItemAdapter adapter;
	private List<OrderItem> list = new ArrayList<OrderItem>();

    public NumButton btn_topleft,btn_topleft2,btn_topright;
    private boolean haveTitlebar = true;
    public LinearLayout llTitlebar,noMoreDataPanel;
    public TextView tvTitle;
    private Gson gson = new Gson();

    private PullToRefreshListView mPullRefreshListView;
    /**
     * Number of rows held after the latest successful load, used as the offset of the next
     * load-more request. A refresh asks from 0 and resets it.
     */
    private int pageNo = 0;
    /**
     * A page shorter than this is taken as the last one.
     */
    private final int pageSize = 20;
    /**
     * Cleared once a short page arrives. While false, load-more sends no request and posts
     * NO_MORE_DATA; a refresh sets it back to true.
     */
    private boolean haveMoreData = true;
    /**
     * Index of the filter picked in the pop-up menu, sent with every order request; it stays 0
     * until the user picks one.
     */
    private int selectedIndex=0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_layout);
		initView();

	}
	private void initView(){
        noMoreDataPanel = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("no_more_data_panel"));

        llTitlebar = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("top_title"));
        tvTitle = (TextView) findViewById(ResUtil.getResofR(this).getId("tv_toptitle"));
        tvTitle.setText("订单");
        btn_topleft = (NumButton) findViewById(ResUtil.getResofR(this).getId("btn_topleft"));
        btn_topleft2 = (NumButton) findViewById(ResUtil.getResofR(this).getId("btn_back"));
        btn_topleft.setBackgroundResource(ResUtil.getResofR(this).getDrawable("btn_back"));
        btn_topleft.setOnClickListener(this);
        btn_topright = (NumButton) findViewById(ResUtil.getResofR(this).getId("btn_topright"));
        btn_topright.setVisibility(View.VISIBLE);
        btn_topright.setBackgroundResource(ResUtil.getResofR(this).getDrawable("order_more_ic"));
        btn_topright.setOnClickListener(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(ResUtil.getResofR(this).getId("pull_refresh_question_list"));
        // BOTH enables pull-down to refresh and pull-up to load the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down checks the network before the ticket step, while pull-up relies on the
                // check inside refreshThreadList.
                boolean networkStatus = ((AppContext) getApplicationContext())
                        .getNetworkAvailable();
                if (networkStatus) {
                    refreshToken(true);
                } else {
                    mHandler.obtainMessage(NO_NETWORK).sendToTarget();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refreshToken(false);
            }
        });
        // The first page is requested as soon as the views exist.
        refreshToken(true);
	}

	/**
	 * Gates every load on the stored access ticket. If the stored ticket is empty, nothing is sent
	 * and no message is posted. If isTicketOutOfTime returns false, the ticket is renewed first
	 * and the list loads on success; if it returns true, the list loads straight away.
	 */
	private void refreshToken(final boolean refresh) {
        final String accessTicket = SpUtils.getStringToSp(this, "current_access_ticket");
        if (!accessTicket.isEmpty()) {
        	if(!AccessTicketProxy.getInstance(this).isTicketOutOfTime()){
	            AccessTicketProxy.getInstance(this).reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {
	                @Override
	                public void onSuccess(String accessTicket) {
	                    refreshThreadList(refresh);
	                }
	                @Override
	                public void onFailed(int status) {
	                    mHandler.obtainMessage(NO_NETWORK).sendToTarget();
	                }
	                @Override
	                public void onFailed(String rtnMsg) {
	                    // Only this return code leads to a new login; any other message is
	                    // ignored, and no message reaches mHandler.
	                    if (rtnMsg.equalsIgnoreCase("900902")) {
	                        // The stored login type decides how to recover. Type 1 logs in again
	                        // with the stored username and password; any other type signs the
	                        // account out and opens the login screen.
	                        int logintype=SpUtils.getIntToSp(OrderListActivity.this, "user_info03");
	                        if(logintype==1){
	                            String username = SpUtils.getStringToSp(OrderListActivity.this, "user_info01");
	                            String password = SpUtils.getStringToSp(OrderListActivity.this, "user_info02");
	                            UserProxy.getInstance(OrderListActivity.this).vertifyUserLoginInfo(
	                                    username, password, "", new UserProxy.VertifyLoginCallback() {
	                                        @Override
	                                        public void onSuccess(String accessTicket) {
	                                            refreshThreadList(refresh);
	                                        }

	                                        @Override
	                                        public void onFailed(String errorCode) {
	                                            mHandler.obtainMessage(NO_NETWORK).sendToTarget();
	                                        }
	                                    });
	                        }else {
                                // Sign-out path: the active account is marked inactive, the stored
                                // ticket is removed, and LoginActivity opens with only_close set.
                                // The list is not reloaded here.
                                UserModel activateModel = AccountsDbAdapter.getInstance(OrderListActivity.this).getActiveAccount();
                                if (activateModel != null) {
                                    mAccount  = activateModel.getmUserid();
                                    AccountsDbAdapter.getInstance(OrderListActivity.this).setUserActiveStatus(mAccount, false);
                                }
		                        SpUtils.remove(getApplicationContext(), "current_access_ticket");
		                        Intent intent = new Intent(OrderListActivity.this, LoginActivity.class);
		                        intent.putExtra("only_close", true);
		                        startActivity(intent);
	
	                        }
	                    }
	                }
	            });
        	}else{
        		refreshThreadList(refresh);
        	}
        }
    }
	
    /**
     * Last check before a request. Without a network it only posts NO_NETWORK, so the spinner
     * ends.
     */
    private void refreshThreadList(boolean refresh) {
        boolean networkStatus = ((AppContext) getApplicationContext())
                .getNetworkAvailable();
        if (networkStatus) {
        	queryOrderList(refresh);
        } else {
            mHandler.obtainMessage(NO_NETWORK).sendToTarget();
        }
    }
    private void queryOrderList(final boolean refresh){
        // A refresh asks from offset 0 and clears list only when the answer arrives, so the rows
        // stay if it fails. The adapter wraps this same instance, so it must be cleared, never
        // replaced.
        if (refresh && list != null) {
            // Lets a refresh send a request even after load-more has reached the end.
            haveMoreData = true;
        }
        if (haveMoreData) {


                // Offset and page size are sent as strings. For example, after a first page of 20
                // rows, load-more asks for offset 20 and size 20 with the current filter index.
                com.zalneno.smw.proxy.newProxy.UserProxy.getInstance(OrderListActivity.this).getOrderList(String.valueOf(refresh ? 0 : pageNo), String.valueOf(pageSize), selectedIndex, new com.zalneno.smw.proxy.newProxy.UserProxy.UserProxyCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onSuccess(Object jsonObj) {
                        // A null answer posts no message, so the spinner is left running.
                        if (jsonObj != null) {
                            // The response is expected to be a JSON array string. A null parse
                            // result (JSON null or an empty string) changes nothing and only
                            // redraws, which ends the spinner.
                            List<OrderItem> orderlist = gson.fromJson((String)jsonObj, new TypeToken<List<OrderItem>>() {
                            }.getType());
                            if (orderlist != null) {
                                if (refresh) {
                                    pageNo = 0;
                                    list.clear();
                                }
                                // Example: a refresh gets 20 rows, so pageNo is 20 and more data
                                // is assumed. A load-more then gets 7, pageNo becomes 27 and
                                // haveMoreData turns false, so the next pull-up posts NO_MORE_DATA
                                // without a request.
                                list.addAll(orderlist);
                                pageNo += orderlist.size();
                                if (orderlist.size() < pageSize) {
                                    haveMoreData = false;
                                }
                                // An empty load-more page shows the no-more toast, while an empty
                                // refresh still redraws so the list shows as empty.
                                if (orderlist.size() <= 0 && !refresh) {
                                    mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
                                } else {
                                    mHandler.obtainMessage(REFRESH_LIST_DATA).sendToTarget();
                                }
                            } else {
                                mHandler.obtainMessage(REFRESH_LIST_DATA).sendToTarget();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int status, String strResp) {
                        // A failed refresh redraws the list; a failed load-more ends the spinner
                        // through NO_NETWORK.
                        if (refresh) {
                            mHandler.obtainMessage(REFRESH_LIST_DATA).sendToTarget();
                        } else {
                            mHandler.obtainMessage(NO_NETWORK).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailed(String status, String strResp) {
                        if (refresh) {
                            mHandler.obtainMessage(REFRESH_LIST_DATA).sendToTarget();
                        } else {
                            mHandler.obtainMessage(NO_NETWORK).sendToTarget();
                        }
                    }
                });
        } else {
            mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
        }
    }

    @Override
	public void onClick(View v) {
        // Ids are looked up by name on each click and compared with the clicked view's id.
        if(v.getId() == ResUtil.getResofR(this).getId("btn_topleft")){
            finish();
        }else if(v.getId() == ResUtil.getResofR(this).getId("right_imageButton")){
            showOrderPager();
        }else if(v.getId() == ResUtil.getResofR(this).getId("btn_topright")){
            PopMenu(btn_topright);
        }
	}

    private void showOrderPager(){

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause under the same page name, for
        // both analytics services.
        StatService.onPageStart(this, "APP_订单列表页");
        MobclickAgent.onPageStart("APP_订单列表页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "APP_订单列表页");
        MobclickAgent.onPageEnd("APP_订单列表页");
        MobclickAgent.onPause(this);
    }
    /**
     * Builds a fresh menu each time, with the current filter checked. Picking an item stores it
     * and reloads from offset 0 through refreshThreadList, so this path skips the ticket step.
     */
    private void PopMenu(View v){
        final MoreOperationMenuAdapter mSendMenuAdapter = new MoreOperationMenuAdapter(this);
        SimplePopMenu mMoreOperationMenu = new SimplePopMenu(this,mSendMenuAdapter,true);
        mSendMenuAdapter.setItemCheckd(selectedIndex);
        mMoreOperationMenu.setOnPopMenuItemClickListener(new SimplePopMenu.OnPopMenuItemClickListener(){
            @Override
            public void onPopMenuItemClick(int index, String menuText) {
                selectedIndex=index;
                mSendMenuAdapter.setItemCheckd(selectedIndex);
                refreshThreadList(true);
            }
        });
        mMoreOperationMenu.show(v);
    }
    /**
     * Menu adapter whose entries come from the order_menu_array string array, looked up by name.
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
            mMenuItem = mContext.getResources().getStringArray(ResUtil.getResofR(OrderListActivity.this).getArray("order_menu_array"));

        }
    }
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity and
     * runs the UI work there, whatever thread the proxy callbacks use.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LIST_DATA:
                    // The adapter is made once, on the first redraw, around list itself; later
                    // loads only need notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new OrderItemAdapter(OrderListActivity.this,list);
                        mPullRefreshListView.setAdapter(adapter);
                        // The empty panel is decided only when the adapter is first made; later
                        // redraws neither show nor hide it.
                        if (list.size() == 0) {
                            noMoreDataPanel.setVisibility(View.VISIBLE);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Every branch ends the pull spinner so the list accepts the next pull.
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case NO_NETWORK:
                	mPullRefreshListView.onRefreshComplete();
                    DialogUtil.toast(getApplicationContext(), "网络不给力，请稍后再试");
                    break;
                case NO_MORE_DATA:
                    mPullRefreshListView.onRefreshComplete();
                    DialogUtil.toast(getApplicationContext(), "没有更多了");
                    break;
                default:
                    break;
            }

        }

    };


}
