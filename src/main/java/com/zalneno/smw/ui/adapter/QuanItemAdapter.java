/*
 * Coupon rows in quan_item: name, value with a yuan sign, and end date with a "valid until"
 * prefix.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.R;
import com.zalneno.smw.model.QuanItem;

import java.util.List;

/**
 * Coupon rows: name, value and the last day of use.
 */
public class QuanItemAdapter extends TextRowAdapter<QuanItem> {

	public QuanItemAdapter(Context context, List<QuanItem> data) {
		super(context, data, R.layout.quan_item);
	}

	public void setDataSource(List<QuanItem> data) {
		// This swaps in the caller's list without redrawing; the caller must call
		// notifyDataSetChanged afterward.
		mData = data;
	}

	@Override
	protected void bind(View row, QuanItem item) {
		setText(row, R.id.quan_item_name, item.cpName);
		setText(row, R.id.quan_item_money, "¥" + item.cpMoney);
		setText(row, R.id.quan_item_time, "有效期至 " + item.cpEndTime);
	}
}
