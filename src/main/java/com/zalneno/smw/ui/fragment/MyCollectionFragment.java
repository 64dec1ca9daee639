/*
 * Lists the logged-in user's collection. UserListFragment sends the request with the user's ticket
 * through request, and addRows turns each item of the JSON array answer into one row of name and
 * price.
 */
package com.zalneno.smw.ui.fragment;

import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.UserProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 我的收藏：登录用户收藏的商品
 */
public class MyCollectionFragment extends UserListFragment {

    @Override
    protected String getTitle() {
        return "我的收藏";
    }

    @Override
    protected String getEmptyText() {
        return "您还没有收藏";
    }

    @Override
    protected void request(String ticket, BaseProxy.DefaultRequestCallback callback) {
        UserProxy.getInstance(mContext).getMyCollection(ticket, callback);
    }

    @Override
    protected void addRows(String jsonString, List<String> rows) throws JSONException {
        JSONArray items = new JSONArray(jsonString);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // optString gives empty text for a missing key, so an item without a price still
            // becomes a row, ending in "￥" with nothing after it.
            rows.add(item.optString("goodsName") + "  ￥" + item.optString("goodsPrice"));
        }
    }
}
