/*
 * Shows the interest-tag page during startup. Its one action, the btn_tag_ok button, sends
 * GET_CHANNELINFO through the handler set with setHandler, so that handler must be set before the
 * tap. saveSelectedCacheList stores a JSON string of chosen tags under SPKEY_LIKE_TAG without
 * checking its content.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.ui.activity.SplashActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

/**
 * 兴趣标签页：用户尚无标签时由启动页显示，点"进入"后进入主页（GET_CHANNELINFO）。
 */
public class SetLikeTagFragment extends BaseFragment implements View.OnClickListener {

	/** 已选标签（LikeTagModel 列表的 JSON） */
	public static final String SPKEY_LIKE_TAG = "selected_like_tags";
	private Handler handler;
	private View root;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Overwrites any value saved earlier under the same key.
	 */
	public static void saveSelectedCacheList(Context context, String json) {
		SpUtils.putValueToSp(context, SPKEY_LIKE_TAG, json);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("set_like_tag_fragment"), container, false);
		return root;
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
		root.findViewById(ResUtil.getResofR(mContext).getId("btn_tag_ok")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no handler set this throws NullPointerException.
		handler.sendEmptyMessage(SplashActivity.GET_CHANNELINFO);
	}
}
