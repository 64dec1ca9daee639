/*
 * Shows the user's points. The answer is one object: its total replaces the inherited title, and
 * each entry of its records array becomes a row of name, signed change and time.
 */
package com.zalneno.smw.ui.fragment;

import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.UserProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 我的积分：登录用户的积分总数和积分记录
 */
public class PointFragment extends UserListFragment {

    @Override
    protected String getTitle() {
        return "我的积分";
    }

    @Override
    protected String getEmptyText() {
        return "还没有积分记录";
    }

    @Override
    protected void request(String ticket, BaseProxy.DefaultRequestCallback callback) {
        UserProxy.getInstance(mContext).getUserPoint(ticket, callback);
    }

    @Override
    protected void addRows(String jsonString, List<String> rows) throws JSONException {
        JSONObject point = new JSONObject(jsonString);
        title.setText("我的积分：" + point.optInt("total"));
        // getJSONArray throws when records is missing; UserListFragment catches that, and the list
        // shows no rows.
        JSONArray items = point.getJSONArray("records");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            int value = item.optInt("point");
            // Positive values get a plus sign and negative ones keep their own minus: 5 prints
            // "+5", -3 prints "-3" and 0 prints "0".
            rows.add(item.optString("name") + "  " + (value > 0 ? "+" : "") + value + "\n" + item.optString("time"));
        }
    }
}
