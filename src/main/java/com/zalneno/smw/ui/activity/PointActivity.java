package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The point tasks page, opened from the login's PointPopupWindow.
 */
public class PointActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("积分任务");
		TextView tv = new TextView(this);
		tv.setText("积分任务");
		setContentView(tv);
	}
}
