package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of rows made from one layout whose text views show each item's fields. The list may be null
 * until the first answer.
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mData;
	private int mLayout;

	public TextRowAdapter(Context context, List<T> data, int layout) {
		mContext = context;
		mData = data;
		mLayout = layout;
	}

	/** Shows the item's fields in the row. */
	protected abstract void bind(View row, T item);

	protected static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
		}
		bind(convertView, mData.get(position));
		return convertView;
	}
}
