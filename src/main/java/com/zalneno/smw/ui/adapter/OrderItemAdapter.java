/*
 * Binds orders into order_item rows through TextRowAdapter, showing name, amount, time and state
 * as text. A null list shows no rows.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.R;
import com.zalneno.smw.model.OrderItem;

import java.util.List;

/**
 * Order rows: name, amount, time and state.
 */
public class OrderItemAdapter extends TextRowAdapter<OrderItem> {

	public OrderItemAdapter(Context context, List<OrderItem> data) {
		super(context, data, R.layout.order_item);
	}

	@Override
	protected void bind(View row, OrderItem item) {
		setText(row, R.id.order_item_name, item.orderName);
		// String concatenation adds the yuan sign; a null orderMoney would show as "¥null".
		setText(row, R.id.order_item_money, "¥" + item.orderMoney);
		setText(row, R.id.order_item_time, item.orderTime);
		setText(row, R.id.order_item_state, item.orderState);
	}
}
