/*
 * Fills the screen with the AppConfig.localsplash image, center-cropped, in an ImageView built in
 * code, with no layout file and no click handling.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.ResUtil;

/**
 * 启动页图片（重新进入启动页时显示）
 */
public class SplashFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView splash = new ImageView(getActivity());
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		splash.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(AppConfig.localsplash));
		return splash;
	}
}
