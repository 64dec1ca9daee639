/*
 * Base for the logged-in user's list pages. Subclasses supply the title, the empty text, the
 * request and the conversion of the answer into rows. onCreateView inflates the layout, findView
 * wires the views and sets the title, and onActivityCreated reads the stored ticket and calls
 * request. On success addRows builds the rows and a plain ArrayAdapter shows them; on failure the
 * server message replaces the empty hint.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户的一个列表页（收藏、提问、积分）：标题、列表和空白提示；子类请求数据并把回答变成行
 */
public abstract class UserListFragment extends BaseFragment {
    private View root;
    /**
     * Protected so a subclass can replace the title from the data, as PointFragment does with the
     * points total.
     */
    protected TextView title;
    private TextView empty;
    private ListView list;

    /** 页面标题 */
    protected abstract String getTitle();

    /** 没有数据时的提示 */
    protected abstract String getEmptyText();

    /** 用登录票据请求数据 */
    protected abstract void request(String ticket, BaseProxy.DefaultRequestCallback callback);

    /** 把服务器的回答加成列表的行 */
    protected abstract void addRows(String jsonString, List<String> rows) throws JSONException;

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
        // The list shows this view whenever the adapter has no rows, which covers both an empty
        // answer and a failed parse.
        list.setEmptyView(empty);
        title.setText(getTitle());
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each time the activity is created a new request goes out with the stored ticket.
        String ticket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        request(ticket, new BaseProxy.DefaultRequestCallback() {
            @Override
            public void onSuccess(String jsonString) {
                // If the fragment was removed before the answer came, the views are not touched.
                if (!isAdded()) {
                    return;
                }
                List<String> rows = new ArrayList<String>();
                try {
                    addRows(jsonString, rows);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The empty text is set only once an answer arrives; before that the empty view
                // keeps the layout's own text.
                empty.setText(getEmptyText());
                list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFail(String rtnCode, String rtnMsg) {
                if (isAdded()) {
                    // On failure no adapter is set, so the list stays empty and the empty view
                    // shows the server message.
                    empty.setText(rtnMsg);
                }
            }
        });
    }
}
