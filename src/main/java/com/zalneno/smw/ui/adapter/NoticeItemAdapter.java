package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.R;
import com.zalneno.smw.model.NoticeItem;

import java.util.List;

/**
 * Notice rows: title, time and text. The list may be null until the first answer.
 */
public class NoticeItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<NoticeItem> mData;

	public NoticeItemAdapter(Context context, List<NoticeItem> data) {
		mContext = context;
		mData = data;
	}

	public void setDataSource(List<NoticeItem> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notice_item, parent, false);
		}
		NoticeItem item = mData.get(position);
		((TextView) convertView.findViewById(R.id.notice_item_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.notice_item_time)).setText(item.pubtime);
		((TextView) convertView.findViewById(R.id.notice_item_content)).setText(item.content);
		return convertView;
	}
}
