/*
 * Lists the logged-in user's own questions. It hands the ticket to QuestionProxy and turns each
 * array item into a two-line row: the content, then the creation time and the answer count.
 */
package com.zalneno.smw.ui.fragment;

import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.QuestionProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 我的提问：登录用户自己提的问题，新的在前，附回答数
 */
public class MyQuestionListFragment extends UserListFragment {

    @Override
    protected String getTitle() {
        return "我的提问";
    }

    @Override
    protected String getEmptyText() {
        return "您还没有提过问题";
    }

    @Override
    protected void request(String ticket, BaseProxy.DefaultRequestCallback callback) {
        QuestionProxy.getInstance(mContext).getMyQuestionList(ticket, callback);
    }

    @Override
    protected void addRows(String jsonString, List<String> rows) throws JSONException {
        JSONArray items = new JSONArray(jsonString);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // A missing comment_num falls back to "0", so the row ends with "0条回答"; a missing
            // content or time becomes empty text.
            rows.add(item.optString("content") + "\n" + item.optString("create_time")
                    + "  " + item.optString("comment_num", "0") + "条回答");
        }
    }
}
