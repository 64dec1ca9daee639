package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.R;
import com.zalneno.smw.model.QuanItem;

import java.util.List;

/**
 * Coupon rows: name, value and the last day of use.
 */
public class QuanItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<QuanItem> mData;

	public QuanItemAdapter(Context context, List<QuanItem> data) {
		mContext = context;
		mData = data;
	}

	public void setDataSource(List<QuanItem> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.quan_item, parent, false);
		}
		QuanItem item = mData.get(position);
		((TextView) convertView.findViewById(R.id.quan_item_name)).setText(item.cpName);
		((TextView) convertView.findViewById(R.id.quan_item_money)).setText("¥" + item.cpMoney);
		((TextView) convertView.findViewById(R.id.quan_item_time)).setText("有效期至 " + item.cpEndTime);
		return convertView;
	}
}
