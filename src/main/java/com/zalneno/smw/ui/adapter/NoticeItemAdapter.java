package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.R;
import com.zalneno.smw.model.NoticeItem;

import java.util.List;

/**
 * Notice rows: title, time and text. The list may be null until the first answer.
 */
public class NoticeItemAdapter extends TextRowAdapter<NoticeItem> {

	public NoticeItemAdapter(Context context, List<NoticeItem> data) {
		super(context, data, R.layout.notice_item);
	}

	public void setDataSource(List<NoticeItem> data) {
		mData = data;
	}

	@Override
	protected void bind(View row, NoticeItem item) {
		setText(row, R.id.notice_item_title, item.title);
		setText(row, R.id.notice_item_time, item.pubtime);
		setText(row, R.id.notice_item_content, item.content);
	}
}
