/*
 * Shows the user's feedback thread as a pull-to-refresh chat list and lets them send new feedback.
 * Loading starts in refreshToken, which checks or renews the stored access ticket.
 * refreshThreadList then checks the network, and queryFeedbackList fetches one page, merges it
 * into the shared list and posts a message to mHandler. All view updates go through mHandler,
 * which builds the adapter on first load, ends the pull indicator and restores the scroll place.
 * Sending goes through publish and, on success, clears the input and reloads the first page.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.FeedbackItem;
import com.zalneno.smw.model.FeedbackResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.adapter.BasePopMenuAdapter;
import com.zalneno.smw.ui.widget.FeedbackListItem;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.SimplePopMenu;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DefaulCityUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes handled by mHandler; network callbacks post these instead of touching views
	 * directly.
	 */
	public static final int REFRESH_LIST_DATA = 1001;
	private static final int NO_NETWORK = 1002;
	private static final int NO_MORE_DATA = 1003;
	private static final int FEED_BACK_SUCCESS = 1004;
	private static final int FEED_BACK_FAIL = 1005;
	/**
	 * The adapter reads this same list object rather than a copy, so each change here must be
	 * followed by a REFRESH_LIST_DATA message to redraw.
	 */
	private List<FeedbackItem> list = new ArrayList<FeedbackItem>();
	public NumButton btn_topleft;
	public NumButton btn_topleft2;
	public NumButton btn_topright;
	public Button chat_btn_send;
	private ImageButton chat_btn_switch;
	public EditText chat_edit_input;
	private PullToRefreshListView mPullRefreshListView;
	public LinearLayout noMoreDataPanel;
	public LinearLayout llTitlebar;
	public TextView tvTitle;
	private FeedbackItemAdapter adapter;
	private boolean haveTitlebar = true;
	private Gson gson = new Gson();
	/**
	 * One-based page to request next; reset to 1 on refresh and advanced after each page that
	 * arrives with a list.
	 */
	private int pageNo = 1;
	/**
	 * Sent as the page size, and also the threshold: a page shorter than this ends paging and adds
	 * the greeting row.
	 */
	private final int pageSize = 10;
	/**
	 * Progress dialog shown while feedback is sent; both the success and the failure message
	 * dismiss it.
	 */
	private Dialog mdialog;
	/**
	 * Set false when a short page arrives; while false, a pull only shows the no-more-data toast
	 * until a refresh sets it back.
	 */
	private boolean haveMoreData = true;
	/**
	 * Kept across pop-ups so a reopened menu shows the last choice checked.
	 */
	private int selectedIndex = 0;
	/**
	 * List size saved after a refresh; REFRESH_LIST_DATA uses it to keep the user's place once
	 * older rows go in ahead.
	 */
	private int currentPosition = 0;

	/**
	 * Created along with the activity on the main thread, so callbacks can post here and have
	 * their view work run on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST_DATA:
				// The adapter is made on the first REFRESH_LIST_DATA, bound to the shared list.
				if (adapter == null) {
					adapter = new FeedbackItemAdapter(list);
					mPullRefreshListView.setAdapter(adapter);
					if (list.size() == 0) {
						
					}
				}
				adapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				// Short lists select currentPosition itself. Longer lists select size minus
				// currentPosition: with 10 rows saved and 8 older rows added ahead, 18 − 10 gives
				// row 8, where the old first row now sits. Right after a refresh the size equals
				// currentPosition, so this gives row 0.
				if (list.size() <= 10) {
					mPullRefreshListView.getRefreshableView()
							.setSelection(currentPosition);
				} else {
					// Clamps to row 0 if currentPosition is larger than the list.
					if ((list.size() - currentPosition) < 0) {
						mPullRefreshListView.getRefreshableView()
								.setSelection(0);
					} else {
						mPullRefreshListView.getRefreshableView()
								.setSelection((list.size() - currentPosition));
					}
				}
				break;
			case NO_NETWORK:
				mPullRefreshListView.onRefreshComplete();
				DialogUtil.toast(getApplicationContext(), "网络不给力，请稍后再试");
				break;
			case NO_MORE_DATA:
				mPullRefreshListView.onRefreshComplete();
				DialogUtil.toast(getApplicationContext(), "没有更多了");
				break;
			case FEED_BACK_SUCCESS:

				if (mdialog != null) {
					mdialog.dismiss();
				}
				chat_edit_input.setText("");
				// Reloads from page one so the entry just sent shows up in a freshly replaced
				// list.
				queryFeedbackList(true);
				break;
			case FEED_BACK_FAIL:

				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(FeedbackActivity.this, "提交失败，请稍后重新提交");
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_list_layout);
		initView();
		// Stores 0 under the FEEDBACK preference key each time the page is created.
		SpUtils.putValueToSp(this, "FEEDBACK", 0);
	}

	private void initView() {
		chat_edit_input = (EditText) findViewById(ResUtil.getResofR(this).getId(
				"chat_edit_input"));
		chat_btn_send = (Button) findViewById(ResUtil.getResofR(this).getId(
				"chat_btn_send"));
		chat_btn_send.setOnClickListener(this);
		chat_btn_send.setText("发送");
		// Fixes the send button at 60 dp, converted to pixels for the screen density.
		ViewGroup.LayoutParams lp = chat_btn_send.getLayoutParams();
		lp.width = UIUtil.dip2px(this, 60);
		chat_btn_send.setLayoutParams(lp);
		chat_btn_switch = (ImageButton) findViewById(ResUtil.getResofR(this).getId(
				"chat_btn_switch"));
		chat_btn_switch.setVisibility(View.GONE);
		noMoreDataPanel = (LinearLayout) findViewById(ResUtil.getResofR(this)
				.getId("no_more_data_panel"));
		llTitlebar = (LinearLayout) findViewById(ResUtil.getResofR(this)
				.getId("top_title"));
		tvTitle = (TextView) findViewById(ResUtil.getResofR(this).getId(
				"tv_toptitle"));
		tvTitle.setText("意见反馈");
		btn_topleft = (NumButton) findViewById(ResUtil.getResofR(this).getId(
				"btn_topleft"));
		btn_topleft2 = (NumButton) findViewById(ResUtil.getResofR(this).getId(
				"btn_back"));
		btn_topleft.setBackgroundResource(ResUtil.getResofR(this).getDrawable(
				"btn_back"));
		btn_topleft.setOnClickListener(this);
		btn_topright = (NumButton) findViewById(ResUtil.getResofR(this).getId(
				"btn_topright"));
		// INVISIBLE keeps the button's space in the title bar; its click handler is still set.
		btn_topright.setVisibility(View.INVISIBLE);
		btn_topright.setBackgroundResource(ResUtil.getResofR(this).getDrawable(
				"order_more_ic"));
		btn_topright.setOnClickListener(this);
		chat_edit_input.addTextChangedListener(watcher);
		mPullRefreshListView = (PullToRefreshListView) findViewById(ResUtil
				.getResofR(this).getId("pull_refresh_question_list"));
		// Only the top pull is enabled. Pulling down loads the next, older page instead of
		// reloading from page one.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshToken(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		// The first load resets paging and replaces the list.
		refreshToken(true);
	}

	/**
	 * 检查token是否有效
	 * 
	 * @param refresh
	 */
	private void refreshToken(final boolean refresh) {
		String accessTicket = SpUtils.getStringToSp(this,
				"current_access_ticket");
		// With no stored ticket, nothing is loaded and no message is posted.
		if (!accessTicket.isEmpty()) {
			// If the proxy does not report the ticket out of time, the ticket is re-obtained first
			// and loading waits for that callback; otherwise loading starts at once.
			if (!AccessTicketProxy.getInstance(this).isTicketOutOfTime()) {
				AccessTicketProxy.getInstance(this).reGetaccessTicket(
						accessTicket,
						new AccessTicketProxy.reGetaccessTicketCallback() {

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
								// Only this code is acted on; any other text error posts nothing.
								if (rtnMsg.equalsIgnoreCase("900902")) {
									// 当ticket过期时的错误码，需要重新登录， 如果用户名和密码缓存中存在，则自动登录
									int logintype = SpUtils.getIntToSp(FeedbackActivity.this,
											"user_info03");
									if (logintype == 1) { // token过期，并且用户为普通用户类型，就获取用户名和密码自动登录
										String username = SpUtils.getStringToSp(FeedbackActivity.this,
												"user_info01");
										String password = SpUtils.getStringToSp(FeedbackActivity.this,
												"user_info02");
										UserProxy.getInstance(FeedbackActivity.this).vertifyUserLoginInfo(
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
									} else {
										// For other login types, the active account is marked
										// inactive, the stored ticket removed, and the login
										// screen opened with only_close set.
										UserModel activateModel = AccountsDbAdapter.getInstance(
												FeedbackActivity.this).getActiveAccount();
										if (activateModel != null) {
											mAccount = activateModel.getmUserid();
											AccountsDbAdapter.getInstance(FeedbackActivity.this)
													.setUserActiveStatus(mAccount, false);
										}
										SpUtils.remove(
												getApplicationContext(),
												"current_access_ticket");
										Intent intent = new Intent(FeedbackActivity.this, LoginActivity.class);
										intent.putExtra("only_close", true);
										startActivity(intent);
									}
								}
							}
						});
			} else {
				refreshThreadList(refresh);
			}
		}
	}

	/**
	 * 刷新会话列表
	 * 
	 * @param refresh
	 */
	private void refreshThreadList(boolean refresh) {
		// The network flag kept in AppContext decides between fetching and the no-network toast.
		boolean networkStatus = ((AppContext) getApplicationContext())
				.getNetworkAvailable();
		if (networkStatus) {
			queryFeedbackList(refresh);
		} else {
			mHandler.obtainMessage(NO_NETWORK).sendToTarget();
		}
	}

	/**
	 * 获取反馈列表
	 */
	private void queryFeedbackList(final boolean refresh) {
		// A refresh restarts at page 1 and re-enables paging; a pull keeps the current page
		// counter.
		if (refresh && list != null) {
			pageNo = 1;
			haveMoreData = true;
		}
		if (haveMoreData) {

			// The fixed code is sent unless a non-default city is chosen, in which case the saved
			// selected city code replaces it.
			String cityId = "100000"; /* 获取选择的城市code */
			if (!DefaulCityUtil.isDefaulCity()) {
				cityId = SpUtils.getStringToSp(this,
						"selected_city_code");
			}
			String accessTicket = SpUtils.getStringToSp(this,
					"current_access_ticket");
			UserProxy.getInstance(this).getFeedbackList(cityId,
					String.valueOf(pageNo), String.valueOf(pageSize),
					accessTicket, new UserProxy.VertifyLoginCallback() {

						@Override
						public void onSuccess(String jsonObj) {

							if (jsonObj != null) {
								FeedbackResponse feedbackResponse = gson
										.fromJson(jsonObj,
												FeedbackResponse.class);
								if (feedbackResponse != null) {
									if (feedbackResponse.mapList != null) {
										// The list is cleared only once a parsed page has arrived,
										// so a failed refresh keeps the old rows.
										if (refresh) {
											list.clear();
										}
										for (FeedbackItem entity : feedbackResponse.mapList) {
											// Each new item goes to the front unless the leading
											// rows share its complain_id and are not newer; then
											// it goes after them. E.g. [A id5 10:00] plus B id5
											// 10:30 gives [A, B]; adding C id7 then gives [C, A,
											// B].
											int position = 0;
											long newMsgLong = DateUtil.getMillisTime(entity.createtime);
											for (FeedbackItem temp : list) {
												if (temp.complain_id != null && temp.complain_id.equals(entity.complain_id)) {
													long entityMsgLong = DateUtil.getMillisTime(temp.createtime);
													if (newMsgLong < entityMsgLong) {
														break;
													}
													position++;
												} else {
													break;
												}
											}
											list.add(position, entity);
										}
										// Advances even on a short page; haveMoreData then blocks
										// further requests.
										pageNo++;
										if (feedbackResponse.mapList.size() < pageSize) {
											haveMoreData = false;
										}
										// A short page is treated as the oldest one, so a local
										// greeting row of type 2, stamped with the current time,
										// is put at the top. Since haveMoreData is now false, no
										// further page is fetched and no second greeting is added
										// until a refresh clears the list.
										if (feedbackResponse.mapList.size() < pageSize) {
											FeedbackItem item = new FeedbackItem();
											item.complain_id = "111111111111111";
											item.createtime = DateUtil.now_yyyy_MM_dd_HH_mm_ss();
											item.type = "2";
											item.user_id = "";
											item.content = "您好，欢迎您给我们提出宝贵意见，我们将会在2~3个工作日内给您回复";
											list.add(0, item);
											// Saved after the greeting is added, so the greeting
											// is counted in the position.
											if (refresh) {
												currentPosition = list.size();
											}
											mHandler.obtainMessage(REFRESH_LIST_DATA)
													.sendToTarget();
										} else if (feedbackResponse.mapList.size() > 0) {
											if (refresh)
												currentPosition = list.size();
											mHandler.obtainMessage(REFRESH_LIST_DATA)
													.sendToTarget();
										} else {
											if (refresh) {
												mHandler.obtainMessage(REFRESH_LIST_DATA).sendToTarget();
											} else {
												mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
											}
										}
									}
								} else {
									// A JSON null or an empty string: nothing to add; the redraw
									// ends the pull indicator.
									mHandler.obtainMessage(REFRESH_LIST_DATA).sendToTarget();
								}
							}
						}

						@Override
						public void onFailed(String errorCode) {
							// After a failed refresh, the message still creates the adapter on
							// first load and ends the pull indicator, with the list left
							// unchanged. A failed older page ends it through NO_NETWORK.
							if (refresh)
								mHandler.obtainMessage(REFRESH_LIST_DATA)
										.sendToTarget();
							else
								mHandler.obtainMessage(NO_NETWORK).sendToTarget();
						}
					});
		} else {
			// Paging has ended, so the message only shows the toast and ends the pull indicator.
			mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name through ResUtil at run time, not taken from constants.
		if (v.getId() == ResUtil.getResofR(this).getId("btn_topleft")) {
			UIUtil.hideSoftInput(this, chat_edit_input);
			finish();

		} else if (v.getId() == ResUtil.getResofR(this).getId(
				"right_imageButton")) {

			showOrderPager();

		} else if (v.getId() == ResUtil.getResofR(this).getId("btn_topright")) {

			PopMenu(btn_topright);

		} else if (v.getId() == ResUtil.getResofR(this).getId("chat_btn_send")) {

			publish();
		}
	}

	/**
	 * 提交反馈
	 */
	void publish() {
		// Emoji are filtered out and whitespace trimmed before sending. Input of only emoji or
		// spaces gives the second toast, and truly empty input gives the first.
		String content = chat_edit_input.getText().toString();
		String description_content = CommonUtil.filterEmoji(content).trim();
		if (description_content.length() == 0) {
			if (content.length() == 0) {
				DialogUtil.toast(this, "反馈内容不能为空");
			} else {
				DialogUtil.toast(this, "输入内容不能为空");
			}
		} else if (content.length() > 200) {
			DialogUtil.toast(this, "评论内容超过200字，请重新编辑。");
		} else {

			// Kept in mdialog so whichever message comes back can dismiss it.
			mdialog = DialogUtil.showProgress(this, "提交中");

			String cityId = "100000"; /* 获取选择的城市code */
			if (!DefaulCityUtil.isDefaulCity()) {
				cityId = SpUtils.getStringToSp(this,
						"selected_city_code");
			}
			String accessTicket = SpUtils.getStringToSp(this,
					"current_access_ticket");
			UserProxy.getInstance(this).publishFeedback(description_content,
					"", cityId, accessTicket,
					new UserProxy.VertifyLoginCallback() {

						@Override
						public void onSuccess(String accessTicket) {
							// The string passed to onSuccess is ignored; any success reloads the
							// thread.
							mHandler.obtainMessage(FEED_BACK_SUCCESS)
									.sendToTarget();
						}

						@Override
						public void onFailed(String errorCode) {
							mHandler.obtainMessage(FEED_BACK_FAIL)
									.sendToTarget();
						}
					});
		}
	}

	private void showOrderPager() {

	}

	@Override
	protected void onResume() {
		// Page start here and page end in onPause use the same label and must stay paired.
		super.onResume();
		// 百度的页面统计
		StatService.onPageStart(this, "APP_意见反馈页");
		// 友盟的页面统计
		MobclickAgent.onPageStart("APP_意见反馈页");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 百度的页面统计
		StatService.onPageEnd(this, "APP_意见反馈页");
		// 友盟的页面统计
		MobclickAgent.onPageEnd("APP_意见反馈页");
		// 友盟的设备数据统计
		MobclickAgent.onPause(this);
	}

	private void PopMenu(View v) {
		// A new adapter and pop menu are built on each open; only selectedIndex carries over.
		final MoreOperationMenuAdapter mSendMenuAdapter = new MoreOperationMenuAdapter(
				this);
		final SimplePopMenu mMoreOperationMenu = new SimplePopMenu(this,
				mSendMenuAdapter, true);
		mSendMenuAdapter.setItemCheckd(selectedIndex);
		mMoreOperationMenu
				.setOnPopMenuItemClickListener(new SimplePopMenu.OnPopMenuItemClickListener() {
					@Override
					public void onPopMenuItemClick(int index, String menuText) {

						selectedIndex = index;
						mSendMenuAdapter.setItemCheckd(selectedIndex);
						// Choosing an item reloads from page one. The chosen index is stored and
						// shown checked, but queryFeedbackList does not send it.
						refreshThreadList(true);
					}
				});
		mMoreOperationMenu.show(v);
	}

	public class MoreOperationMenuAdapter extends BasePopMenuAdapter {

		public MoreOperationMenuAdapter(Context context) {
			super(context);
		}

		@Override
		protected void initMenuItem() {
			// Menu labels come from a string-array resource looked up by name.
			mMenuItem = mContext
					.getResources()
					.getStringArray(
							ResUtil.getResofR(FeedbackActivity.this).getArray(
									"order_menu_array"));
		}

		@Override
		protected void initMenuType() {

		}

	}

	/**
	 * Holds a reference to the activity's list, so getCount follows every change once
	 * notifyDataSetChanged runs.
	 */
	public class FeedbackItemAdapter extends BaseAdapter {
		private List<FeedbackItem> mData = null;
		private HashMap<String, SoftReference<Drawable>> mThumbnails;
		private Set<String> mLoadedThumnailCache;

		public FeedbackItemAdapter(List<FeedbackItem> data) {
			mData = data;
			mThumbnails = new HashMap<String, SoftReference<Drawable>>();
			mLoadedThumnailCache = new HashSet<String>();
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// One view type per FeedbackListItem.ItemType value.
			return FeedbackListItem.ItemType.values().length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not used; each call builds a new row item. A type of "1" passes true
			// to newView, and any other type, such as the greeting's "2", passes false.
			final FeedbackItem model = mData.get(position);

			View view = null;
			final FeedbackListItem msgItem = new FeedbackListItem(
					FeedbackActivity.this);
			if (msgItem != null) {
				view = msgItem.newView(FeedbackActivity.this,
						"1".equals(model.type));
				view.setTag(msgItem);
				FeedbackItem lastModel = null;
				// The row before is passed to bindView with this one; the first row gets null.
				if (position > 0 && (position - 1) <= mData.size()) {
					lastModel = mData.get(position - 1);
				}
				msgItem.bindView(FeedbackActivity.this, lastModel, model);
				// Rows are display-only: disabled, not focusable and not clickable.
				view.setEnabled(false);
				view.setFocusable(false);
				view.setClickable(false);
			}

			return view;
		}
	}

	/**
	 * Makes the send button's look follow whether the input is empty, checked on every edit.
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any text makes the button clickable with the enabled background. Black text is set
			// only under the default city config; otherwise the text colour is left as it was.
			if (s.length() > 0) {
				chat_btn_send.setClickable(true);
				chat_btn_send.setBackgroundResource(ResUtil.getResofR(
						FeedbackActivity.this).getDrawable("btn_login"));
				if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
					chat_btn_send.setTextColor(getResources().getColor(
							ResUtil.getResofR(FeedbackActivity.this).getColor(
									"text_black")));
				}
			} else {
				// Empty input makes the button unclickable, with the disabled background and white
				// text.
				chat_btn_send.setClickable(false);
				chat_btn_send.setBackgroundResource(ResUtil.getResofR(
						FeedbackActivity.this).getDrawable(
						"btn_login_disable"));
				chat_btn_send.setTextColor(getResources().getColor(
						ResUtil.getResofR(FeedbackActivity.this).getColor(
								"white")));

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
