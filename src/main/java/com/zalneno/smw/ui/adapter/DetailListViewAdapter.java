/*
 * Shows account-detail records in item_account_detial rows (type, time, amount), built on
 * TextRowAdapter. addList installs the caller's own list object, so rows the caller later appends
 * to that list appear once updateListView triggers a redraw.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.R;
import com.zalneno.smw.ui.been.DetailListElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细列表：显示 addList 交给它的那份列表
 */
public class DetailListViewAdapter extends TextRowAdapter<DetailListElement> {

    public DetailListViewAdapter(Context context) {
        super(context, new ArrayList<DetailListElement>(), R.layout.item_account_detial);
    }

    public void addList(List<DetailListElement> list) {
        // This does not redraw; the change shows after updateListView or another
        // notifyDataSetChanged.
        mData = list;
    }

    /** 新的一页已加进 addList 的列表，刷新显示 */
    public void updateListView(List<DetailListElement> list) {
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, DetailListElement element) {
        setText(row, R.id.id_tv_detail_type, element.type);
        setText(row, R.id.id_tv_detail_time, element.createTime);
        setText(row, R.id.id_tv_detail_amount, element.amount);
    }
}
