package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.R;
import com.zalneno.smw.ui.been.DetailListElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细列表：显示 addList 交给它的那份列表
 */
public class DetailListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<DetailListElement> list = new ArrayList<DetailListElement>();

    public DetailListViewAdapter(Context context) {
        this.mContext = context;
    }

    public void addList(List<DetailListElement> list) {
        this.list = list;
    }

    /** 新的一页已加进 addList 的列表，刷新显示 */
    public void updateListView(List<DetailListElement> list) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_detial, parent, false);
        }
        DetailListElement element = list.get(position);
        ((TextView) convertView.findViewById(R.id.id_tv_detail_type)).setText(element.type);
        ((TextView) convertView.findViewById(R.id.id_tv_detail_time)).setText(element.createTime);
        ((TextView) convertView.findViewById(R.id.id_tv_detail_amount)).setText(element.amount);
        return convertView;
    }
}
