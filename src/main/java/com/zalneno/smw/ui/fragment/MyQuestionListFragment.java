package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提问：登录用户自己提的问题，新的在前，附回答数
 */
public class MyQuestionListFragment extends BaseFragment {
    private View root;
    private TextView title;
    private TextView empty;
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("my_list_fragment"), container, false);
        return root;
    }

    @Override
    protected void findView() {
        title = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("my_list_title"));
        empty = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("my_list_empty"));
        list = (ListView) root.findViewById(ResUtil.getResofR(mContext).getId("my_list"));
        list.setEmptyView(empty);
        title.setText("我的提问");
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String ticket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        QuestionProxy.getInstance(mContext).getMyQuestionList(ticket, new BaseProxy.DefaultRequestCallback() {
            @Override
            public void onSuccess(String jsonString) {
                if (!isAdded()) {
                    return;
                }
                List<String> rows = new ArrayList<String>();
                try {
                    JSONArray items = new JSONArray(jsonString);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        rows.add(item.optString("content") + "\n" + item.optString("create_time")
                                + "  " + item.optString("comment_num", "0") + "条回答");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                empty.setText("您还没有提过问题");
                list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFail(String rtnCode, String rtnMsg) {
                if (isAdded()) {
                    empty.setText(rtnMsg);
                }
            }
        });
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return "MyQuestionListFragment";
    }
}
