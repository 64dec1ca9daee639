package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blog.www.guideview.Component;

/**
 * The hint the home services guide shows next to the services grid.
 */
public class HomeGuideComponent implements Component {

	private Context context;

	public HomeGuideComponent(Context context) {
		this.context = context;
	}

	@Override
	public View getView(LayoutInflater inflater) {
		TextView hint = new TextView(context);
		hint.setTextColor(Color.WHITE);
		hint.setText("长按服务图标，可以删除或置顶");
		return hint;
	}
}
