/*
 * Fetches the city's server heads, pages of question threads and the user's own questions, and
 * publishes questions, all through the shared QuestionProxy instance. getHttpHead stores what it
 * fetches in SpUtils before it reports back. getQuestionList turns each thread of a page into a
 * QuestionThreadModel. Server failures reach the callbacks as toInt(rtnCode).
 */
package com.zalneno.smw.proxy;

import android.content.Context;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.config.ServerConfig;

import com.zalneno.smw.model.QuestionThreadModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.ArrayList;

public class QuestionProxy extends BaseProxy {
	private static QuestionProxy instance;

	public interface QuestionProxyCallback extends DoneCallback {
	}

	public interface QuestionListCallback {
		void onSuccess(int totalPage, int totalRecords, List<QuestionThreadModel> questionlist);

		void onFailed(int status);
	}

	private QuestionProxy(Context context) {
		super(context);
	}

	/**
	 * The first caller's context makes the one instance, and BaseProxy keeps that context's
	 * application context. Later contexts are ignored.
	 */
	public static synchronized QuestionProxy getInstance(Context context) {
		if (instance == null) {
			instance = new QuestionProxy(context);
		}
		return instance;
	}

	/** Fetches the server heads of the selected city and keeps them (SpUtils "http_head", "last_head_datetime"). */
	public void getHttpHead(final QuestionProxyCallback callback) {
		get(ServerConfig.getCspServiceUrl() + "httphead", params("cityCode", SpUtils.getStringToSp(mContext, "selected_city_code")),
				new DefaultRequestCallback() {
					@Override
					public void onSuccess(String body) {
						// Both values are stored before onSuccess runs, so the callback can read
						// the head and its date.
						SpUtils.putValueToSp(mContext, "http_head", body);
						SpUtils.putValueToSp(mContext, "last_head_datetime", DateUtil.getCurrentDateStr());
						callback.onSuccess();
					}

					@Override
					public void onFail(String rtnCode, String rtnMsg) {
						callback.onFailed(toInt(rtnCode));
					}
				});
	}

	/**
	 * 问答列表的一页（置顶在前，新的在前）。回调的第一个参数是总页数。
	 */
	public void getQuestionList(String pageNo, String pageSize, final QuestionListCallback callback) {
		// params leaves out a null eventType, so no eventType parameter is sent.
		getQuestionList(null, pageNo, pageSize, callback);
	}

	/** 同上，只取问答频道 eventType（ChannelItemNew.id；null 为全部）的问答 */
	public void getQuestionList(String eventType, String pageNo, String pageSize, final QuestionListCallback callback) {
		get(ServerConfig.getQuestionUrl() + "question/list", params("eventType", eventType, "pageNo", pageNo, "pageSize", pageSize), new DefaultRequestCallback() {
			@Override
			public void onSuccess(String body) {
				try {
					// A null envelope body arrives as the string "null". JSONObject then throws,
					// and the request fails with 600.
					JSONObject page = new JSONObject(body);
					List<QuestionThreadModel> list = new ArrayList<QuestionThreadModel>();
					// A page without "resultList" also throws here. The optString and optInt
					// fields below fall back to "" and 0.
					JSONArray threads = page.getJSONArray("resultList");
					for (int i = 0; i < threads.length(); i++) {
						JSONObject t = threads.getJSONObject(i);
						QuestionThreadModel model = new QuestionThreadModel();
						model.setEventId(t.optString("event_id"));
						model.setCommentNum(t.optString("comment_num"));
						model.setUserId(t.optString("user_id"));
						model.setUserName(t.optString("user_name"));
						model.setUserPhoto(t.optString("user_photo"));
						model.setContent(t.optString("content"));
						model.setCreateTime(t.optString("create_time"));
						model.setImageUrl(t.optString("image_url"));
						model.setStatus(t.optInt("status"));
						model.setAddress(t.optString("address"));
						model.setIsNetReply(t.optInt("is_netReply"));
						model.setIsTop(t.optInt("is_top"));
						JSONArray comments = t.optJSONArray("comment");
						// Only the first comment is read. With no array, or an empty one,
						// haveComment is false and the reply fields stay unset.
						JSONObject c = comments == null ? null : comments.optJSONObject(0);
						model.setHaveComment(c != null);
						if (c != null) {
							model.setCommentUserType(c.optInt("user_type"));
							model.setReplierName(c.optString("user_name"));
							model.setAnswerContent(c.optString("answer_content"));
							model.setIsAccept(c.optInt("is_accept"));
							model.setmAnswerUserId(c.optString("user_id"));
						}
						list.add(model);
					}
					// A missing "totalPage" or "totalRecords" gives 0.
					callback.onSuccess(page.optInt("totalPage"), page.optInt("totalRecords"), list);
				} catch (JSONException e) {
					// A malformed page is reported with NET_ERROR's 600, the same code as an
					// unreachable server.
					callback.onFailed(toInt(NET_ERROR));
				}
			}

			@Override
			public void onFail(String rtnCode, String rtnMsg) {
				callback.onFailed(toInt(rtnCode));
			}
		});
	}

	/** 登录用户自己提的问题，新的在前；body 为问题的 JSON 数组（字段同问答列表） */
	public void getMyQuestionList(String accessTicket, DefaultRequestCallback callback) {
		get(ServerConfig.getQuestionUrl() + "question/mine", params("accessTicket", accessTicket), callback);
	}

	/** 以登录用户的名义提一个问题 */
	public void publishQuestion(String accessTicket, String content, final QuestionProxyCallback callback) {
		// doneCallback drops the body, so the callback learns only success or the numeric rtnCode.
		post(ServerConfig.getQuestionUrl() + "question/add", params("accessTicket", accessTicket, "content", content), doneCallback(callback));
	}
}
