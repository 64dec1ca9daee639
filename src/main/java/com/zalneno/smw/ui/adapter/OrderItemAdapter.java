package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.R;
import com.zalneno.smw.model.OrderItem;

import java.util.List;

/**
 * Order rows: name, amount, time and state.
 */
public class OrderItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderItem> mData;

	public OrderItemAdapter(Context context, List<OrderItem> data) {
		mContext = context;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_item, parent, false);
		}
		OrderItem item = mData.get(position);
		((TextView) convertView.findViewById(R.id.order_item_name)).setText(item.orderName);
		((TextView) convertView.findViewById(R.id.order_item_money)).setText("¥" + item.orderMoney);
		((TextView) convertView.findViewById(R.id.order_item_time)).setText(item.orderTime);
		((TextView) convertView.findViewById(R.id.order_item_state)).setText(item.orderState);
		return convertView;
	}
}
