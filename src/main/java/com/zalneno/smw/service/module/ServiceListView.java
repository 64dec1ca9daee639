/*
 * Shows one service group as a card: a title, an optional icon, an optional "more" button that
 * opens a detail fragment, and a paged list of question threads. fillData fills the header and
 * starts a first-page load; onPullUpToRefresh asks for the next page. Each page comes from
 * QuestionProxy and is merged into the shared list through insertNewMsg. The callback then posts a
 * code to mListHandler, which attaches the adapter, resizes the list and calls sendRequestDone on
 * the host fragment. pageNo, totalPageNo and list carry paging state between requests.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.QuestionThreadList;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.ui.adapter.HomeCircleServiceAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExpandListView;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceListView extends AbsServiceView implements AdapterView.OnItemClickListener,ServiceView {
    
    
    /**
     * 成功获取问题列表;
     */
    private static final int GET_QUESTION_LIST_SUCCESS = 1001;
    /**
     * 获取问题列表失败;
     */
    private static final int GET_QUESTION_LIST_FAIL = GET_QUESTION_LIST_SUCCESS + 1;
    /**
     * 没有更多的数据可以读取
     */
    private static final int NO_MORE_DATA = GET_QUESTION_LIST_SUCCESS + 2;
    
    /**
     * Defined beside the other message codes, but none of the shown code posts it.
     */
    private static final int NO_NETWORK_STATUS = GET_QUESTION_LIST_SUCCESS + 3;

    ServiceOnClickLinstener clickListener;
    boolean restricted;

    ImageView online_group_icon = null;
    TextView titleTV = null;
    ExpandListView servicelistview = null;
    LinearLayout item_content_layout = null;
    ImageView moreService = null;

    // 记录问题列表
    private HomeCircleServiceAdapter adapter;
    /**
     * The one list the adapter shows. insertNewMsg keeps it in order: pinned (is_top) entries
     * first, then newest first.
     */
    private QuestionThreadList<QuestionThreadModel> list = new QuestionThreadList<QuestionThreadModel>();
    /**
     * Next page to request. It moves up only after a non-empty page arrives and goes back to 1 on
     * a refresh.
     */
    private int pageNo = 1;
    /**
     * Stays 0 until a reply reports a page count; queryQuestionList treats 0 as "no limit known
     * yet".
     */
    private int totalPageNo = 0; // 问题列表的总页数
    private int totalRecords = 0; // 问题总数
    /**
     * Every request asks the server for two threads per page.
     */
    private final int pageSize = 2;

    public ServiceListView(Context context, String from) {
    	super(context, from);
        initViews();
    }
    
    public ServiceListView(View v, String from) {
        super(v, from);
        initViews();
    }
    
    public void setRestricted(boolean flag){
    	this.restricted = flag;
    }
    
    @Override   
    protected void initViews() {
    	// The layout is inflated only when root is still null; otherwise the ids are looked up
    	// inside the existing root.
    	if(root == null) root = View.inflate(context, ResUtil.getResofR(context).getLayout("service_listview_layout"), null);
    	titleTV = (TextView)root.findViewById(ResUtil.getResofR(context).getId("title_tv"));
    	servicelistview=(ExpandListView)root.findViewById(ResUtil.getResofR(context).getId("service_listview"));
    	online_group_icon = (ImageView)root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));		
		moreService = (ImageView)root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
		item_content_layout = (LinearLayout)root.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
    }

	@Override
	public void fillData(Object data, final int screenwidth){
		final QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse)data;
		// Width handed to the detail fragment, a quarter of the screen. For example, 1080 gives
		// 270.
		final int itemWidth = screenwidth/4;
		if(titleTV==null){
			initViews();
		}
		titleTV.setText(item.contentName);
		List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;
		// The button shows only when contentShowNum is positive and there are more contents than
		// that. For example, 6 contents with a show number of 4 make it visible, while 4 contents
		// hide it. INVISIBLE keeps the button's space in the layout.
		if(contents!=null&&item.contentShowNum>0&&contents.size()>item.contentShowNum){
			contents.subList(0, item.contentShowNum);
			moreService.setVisibility(View.VISIBLE);
			moreService.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fragment.pushFragment(new ServiceDetailFragment(item.contents, item.contentName, itemWidth, item.contentId, from));
				}
			});
		}else{
			moreService.setVisibility(View.INVISIBLE);
		}
		// With an empty title, the whole content row is collapsed (GONE).
		if(TextUtils.isEmpty(item.contentName) && item_content_layout!=null){
			item_content_layout.setVisibility(View.GONE);
		}else if(item_content_layout!=null){
			item_content_layout.setVisibility(View.VISIBLE);
		}
		String imageurl = null;
		if(item.contentImage!=null&&!item.contentImage.isEmpty()){
			// The image address is the server base, then "image/get", then contentImage, joined as
			// they are with no separator added.
			imageurl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+item.contentImage;
			online_group_icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imageurl, online_group_icon);
		}else{
    		online_group_icon.setVisibility(View.GONE);
    	}
		// true resets paging, so each fillData reloads from page 1.
		refreshThreadList(true);
    }
    
    @Override
    public void onPullUpToRefresh() {
        refreshThreadList(false);
    }

    @SuppressWarnings("unchecked")
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.logE("Picker", "ServiceGridView::onItemClick, position = " + position);
        // The parent's tag must hold the list of group items in adapter order, and clickListener must be
        // set before any click.
        List<QueryServiceGroupResponse.GroupResponse> items = (List<QueryServiceGroupResponse.GroupResponse>)parent.getTag();
        clickListener.handleClickedListener(items.get(position));
    }

	@Override
	public View getView() {
		return root;
	}
	
	/**
	* @Title: parseQuestionList
	* @Description: 把json数据解析为问题列表
	* @param questionjson
	* @return ArrayList<QuestionThreadModel>
	 */
	protected ArrayList<QuestionThreadModel> parseQuestionList(JSONObject questionjson) {
		// Returns null, not an empty list, when the JSON or its "resultList" is missing. Array
		// entries that are not objects are skipped. Missing string keys read as "" and missing
		// ints as 0.
		ArrayList<QuestionThreadModel> questionlist = new ArrayList<QuestionThreadModel>();
		if (questionjson == null) {
			questionlist = null;
		} else {
			JSONArray questionArray = questionjson.optJSONArray("resultList");
			if (questionArray == null) {
				questionlist = null;
			} else {
				for (int i = 0; i < questionArray.length(); i++) {
					JSONObject subObject = questionArray.optJSONObject(i);
					if (subObject != null) {
						QuestionThreadModel model = new QuestionThreadModel();
						model.setEventId(subObject.optString("event_id"));
						model.setCommentNum(subObject.optString("comment_num"));
						model.setUserId(subObject.optString("user_id"));
						model.setUserName(subObject.optString("user_name"));
						model.setUserPhoto(subObject.optString("user_photo"));
						model.setContent(subObject.optString("content"));
						model.setCreateTime(subObject.optString("create_time"));
						model.setImageUrl(subObject.optString("image_url"));
						model.setStatus(subObject.optInt("status"));
						model.setAddress(subObject.optString("address"));
						model.setIsNetReply(subObject.optInt("is_netReply"));
						model.setIsTop(subObject.optInt("is_top"));

						JSONArray commentarray = subObject.optJSONArray("comment");
						if (commentarray != null) {
							// Only the first element of "comment" is read into the model.
							JSONObject commentobj = commentarray.optJSONObject(0);
							if (commentobj != null) {
								String username = commentobj.optString("replier_name");
								if (username != null) {
									model.setCommentUserType(commentobj.optInt("user_type"));
									model.setReplierName(commentobj.optString("user_name"));
									model.setAnswerContent(commentobj.optString("answer_content"));
									model.setIsAccept(commentobj.optInt("is_accept"));
									model.setmAnswerUserId(commentobj.optString("user_id"));
								}
							}
						}
						questionlist.add(model);
					}
				}
			}
		}
		return questionlist;
	}
	
	/**
	* @Title: refreshList
	* @Description: 刷新列表
	 */
	public void refreshList() {
		AppContext apcontxt = (AppContext) getActivity().getApplicationContext();
		// Without a network, nothing is requested.
		boolean status = apcontxt.getNetworkAvailable();
		if (status) {
			refreshThreadList(true);
		}
	}
	
	/**
	 * @Title: dismissSoftKeyboard
	 * @Description: 收起软键盘
	 * @param activity
	 */
	protected void dismissSoftKeyboard(Activity activity) {
		// 强制自动隐藏键盘
		try {
			InputMethodManager inputMethodManage = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when no view has focus; the catch absorbs the
			// resulting exception.
			inputMethodManage.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public Handler mListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_QUESTION_LIST_SUCCESS:
				// An empty list leaves the view untouched.
				if(list!=null && list.size()>0){
					// The adapter is created the first time data arrives and reused after that,
					// since it wraps the same list object.
					if(adapter==null){
						adapter = new HomeCircleServiceAdapter(getActivity(), list);
						servicelistview.setAdapter(adapter);
					}
					// Height is recomputed before the data change is announced.
					UIUtil.setListViewHeightBasedOnChildren(servicelistview);
					adapter.notifyDataSetChanged();
				}
				break;
			case GET_QUESTION_LIST_FAIL:
				break;
			case NO_MORE_DATA:
				// The toast shows only when items are already on screen; an empty list gets no
				// message.
				if(list!=null && list.size()>0){
					servicelistview.setVisibility(View.VISIBLE);
					DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
				}
				break;
			case NO_NETWORK_STATUS:
				break;
			}
			// every answer ends the host's refresh; fragment must be an AbsServiceFragment
			((AbsServiceFragment)fragment).sendRequestDone();
		}
	};
	
	/**
	* @Title: refreshThreadList
	* @Description: 刷新Thread(Question)列表
	* @param refresh
	 */
	private void refreshThreadList(boolean refresh) {
		// When earlier pages are still in list, the adapter is attached before the new request so
		// they stay visible.
		if (list!=null && list.size() > 0) {
			if(adapter==null && getActivity()!=null){
				adapter = new HomeCircleServiceAdapter(getActivity(), list);
				servicelistview.setAdapter(adapter);
			}
		}
		getRemoteList(refresh);
	}
	
	private void getRemoteList(boolean refresh) {
		// With no activity attached, nothing is fetched and no message is posted.
		if(getActivity()!=null){
			AppContext apcontxt = (AppContext) getActivity().getApplicationContext();
			boolean status = apcontxt.getNetworkAvailable();
			if (status) {
				queryQuestionList(refresh);
			} else {
				getLocalQuestions(pageNo);
			}
		}
	}
	
	private void getLocalQuestions(int spageNo) {
		int pageNo = spageNo - 1;
		// TODO 获取当前页的问题列表
	}
	
	/**
	* @Title: queryQuestionList
	* @Description: 请求问题列表
	* @param refresh
	 */
	private void queryQuestionList(final boolean refresh) {
		HashMap<String, String> params = new HashMap<String, String>();
		StringBuffer realNameAuthedIds = new StringBuffer();
		if (refresh && list!= null) {
			pageNo = 1;
		}
		// && binds tighter than ||, so this reads (totalPageNo > 0 && pageNo <= totalPageNo) ||
		// totalPageNo == 0. For example, with 3 pages known and pageNo 4, no request is made and
		// NO_MORE_DATA is posted.
		if (totalPageNo > 0 && pageNo <= totalPageNo || totalPageNo == 0) {
			QuestionProxy.getInstance(getActivity()).getQuestionList(String.valueOf(pageNo), String.valueOf(pageSize), new QuestionProxy.QuestionListCallback() {

				@Override
				public void onSuccess(int totalPage, int totalRecords, List<QuestionThreadModel> questionlist) {
					totalPageNo = totalPage;
					ServiceListView.this.totalRecords = totalRecords;
					if (questionlist != null) {
						// The list is cleared only when a refresh brings back at least one item,
						// so an empty first page keeps the old items.
						if (questionlist.size() > 0 && refresh) {
							// 第一页刷新时，清空列表
							if(list!=null) list.clear();
						}

						// Each item is merged one at a time, so repeated event ids update or
						// replace entries instead of doubling them.
						for (QuestionThreadModel entity : questionlist) {
							insertNewMsg(entity);
						}
						
						// A null questionlist posts no message, so the handler does not run for
						// that reply.
						if(questionlist.size()>0) {
							ServiceListView.this.pageNo++;
							mListHandler.obtainMessage(GET_QUESTION_LIST_SUCCESS).sendToTarget();
						}else{
							mListHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
						}
					}
				}

				@Override
				public void onFailed(int status) {
					mListHandler.obtainMessage(GET_QUESTION_LIST_FAIL).sendToTarget();
				}
			});
		}else{
			mListHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
		}
	}

	/**
	* @Title: insertNewMsg
	* @Description: 在列表中插入新数据
	* @param thread
	 */
	public void insertNewMsg(QuestionThreadModel thread) {
		int position = 0;
		String newMsgTime = thread.getCreateTime();
		// A thread without create_time is dropped, because its position cannot be computed.
		if (newMsgTime != null) {
			long newMsgLong = DateUtil.getMillisTime(newMsgTime);

			for (QuestionThreadModel entity : list) {
				// 判断 如果相同id类型消息已经存，替换旧消息
				if (thread.getEventId().equalsIgnoreCase(entity.getEventId())) {
					// The same event with the same pin flag and time is updated in place, and its
					// position stays unchanged.
					if (thread.getIsTop() == entity.getIsTop() && thread.getCreateTime().equals(entity.getCreateTime())) {
						entity.setAnswerContent(thread.getAnswerContent());
						entity.setCommentNum(thread.getCommentNum());
						entity.setHaveComment(thread.getHaveComment());
						entity.setIsAccept(thread.getIsAccept());
						entity.setStatus(thread.getStatus());
						entity.setReplierName(thread.getReplierName());
						entity.setmAnswerUserId(thread.getmAnswerUserId());
						return;
					} else {
						list.removeQuestionThread(entity);
					}
					// Only the first matching entry is looked at. If the pin flag or time changed,
					// it is removed and the thread is inserted again below.
					break;
				}
			}
			// 计算要插入的位置
			int newIsTop = thread.getIsTop();
			// Counts how many entries must stay ahead: higher is_top first, then later create_time
			// first within equal is_top. On equal times the new thread goes first. For example,
			// with [pinned 200, pinned 100, unpinned 300], an unpinned 250 gets past the first two
			// (lower pin) and the 300, so it lands at position 3. A pinned 150 stops at the pinned
			// 100 and lands at 1.
			for (QuestionThreadModel entity : list) {
				long entityMsgLong = DateUtil.getMillisTime(entity.getCreateTime());
				int entityIsTop = entity.getIsTop();
				if (newIsTop > entityIsTop) {
					break;
				} else if (newIsTop == entityIsTop && newIsTop == 1) {
					if (newMsgLong < entityMsgLong)
						position++;
					else
						break;
				} else if (newIsTop < entityIsTop) {
					position++;
				} else {
					if (newMsgLong < entityMsgLong)
						position++;
					else
						break;
				}
			}
			list.addAllQuestionThread(position, thread);

		}
	}
}
