/*
 * A centred popup built in code with a text line and a task button. A tap on the button sets
 * taskClicked and dismisses the window. Code that runs on dismissal can then ask isTaskClicked
 * whether the button was what closed it.
 */
package com.zalneno.smw.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Tells the points a login earned and the points held; its button leads to the point tasks.
 */
public class PointPopupWindow extends PopupWindow {
	private boolean taskClicked;

	public PointPopupWindow(Activity activity, String gained, String total) {
		super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		// This padding is in pixels, not density-scaled units.
		content.setPadding(40, 40, 40, 40);
		TextView text = new TextView(activity);
		text.setTextColor(Color.BLACK);
		text.setText("登录获得" + gained + "积分，当前积分" + total);
		content.addView(text);
		Button task = new Button(activity);
		task.setText("做任务赚积分");
		task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before dismiss, so it is already true when dismissal handlers
				// run.
				taskClicked = true;
				dismiss();
			}
		});
		content.addView(task);
		setContentView(content);
		setFocusable(true);
		// Focus together with a background lets a back press or an outside touch close the window,
		// and the transparent colour keeps that background unseen.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public boolean isTaskClicked() {
		return taskClicked;
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
