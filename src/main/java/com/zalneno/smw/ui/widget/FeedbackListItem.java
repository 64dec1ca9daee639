package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.R;
import com.zalneno.smw.model.FeedbackItem;
import com.zalneno.smw.utils.DateUtil;

/**
 * One row of the feedback chat: the user's own text on the right, replies on the left, and the
 * time above a row that comes five minutes or more after the row before it.
 */
public class FeedbackListItem {
	public enum ItemType {
		REPLY, MINE
	}

	private static final long TIME_GAP = 5 * 60 * 1000;
	private TextView tvTime;
	private TextView tvContent;

	public FeedbackListItem(Context context) {
	}

	public View newView(Context context, boolean mine) {
		View view = LayoutInflater.from(context).inflate(
				mine ? R.layout.feedback_item_mine : R.layout.feedback_item_reply, null);
		tvTime = (TextView) view.findViewById(R.id.feedback_item_time);
		tvContent = (TextView) view.findViewById(R.id.feedback_item_content);
		return view;
	}

	public void bindView(Context context, FeedbackItem last, FeedbackItem current) {
		tvContent.setText(current.content);
		tvTime.setText(current.createtime);
		boolean showTime = last == null || DateUtil.getMillisTime(current.createtime)
				- DateUtil.getMillisTime(last.createtime) >= TIME_GAP;
		tvTime.setVisibility(showTime ? View.VISIBLE : View.GONE);
	}
}
