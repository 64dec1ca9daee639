/*
 * Shows the guide images from AppConfig.localguide one at a time in one full-screen,
 * center-cropped ImageView, moving to the next image on each tap. A tap on the last image stores
 * GUIDE_IS_FINISH as true in shared preferences and sends GUIDE_FINISH through the handler given
 * to setHandler. setHandler must therefore be called before that last tap.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.activity.SplashActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

/**
 * 引导页（Fragment 方式）：依次显示引导图，最后一张点击后结束引导（GUIDE_FINISH）。
 */
public class GuideFrament extends Fragment implements View.OnClickListener {

	private Handler handler;
	private ImageView guideImg;
	/**
	 * Index into AppConfig.localguide of the image on screen; it starts at 0 and only grows.
	 */
	private int page;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		guideImg = new ImageView(getActivity());
		guideImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		guideImg.setOnClickListener(this);
		showPage();
		return guideImg;
	}

	private void showPage() {
		guideImg.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(AppConfig.localguide[page]));
	}

	@Override
	public void onClick(View v) {
		// With three images, taps at page 0 and 1 move to pages 1 and 2, and the tap at page 2
		// finishes the guide.
		if (page < AppConfig.localguide.length - 1) {
			page++;
			showPage();
		} else {
			SpUtils.putValueToSp(getActivity(), SplashActivity.GUIDE_IS_FINISH, true);
			handler.sendEmptyMessage(SplashActivity.GUIDE_FINISH);
		}
	}
}
