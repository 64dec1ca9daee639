/*
 * Gives subclasses a fixed setup order and a few shared helpers. Because findView and setListener
 * run from onViewCreated, the subclass's onCreateView must already have built the views they look
 * up. Navigation uses the host activity's fragment manager. pushFragment swaps the
 * "fragment_container" view and records a back-stack entry, and popBack undoes it.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.utils.ResUtil;

/**
 * Fragment 基类：onAttach 时取得 mContext；视图创建后依次调用 findView、setListener；
 * 显示时登记为所在 BaseActivity 的 currentFragment，以接收返回键。
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;

	protected abstract void findView();

	protected abstract void setListener();

	/** 返回 true 表示已处理该按键；默认不处理 */
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/** 统计用的页面名，默认没有 */
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners are attached after views are found, so setListener can use fields that
		// findView set.
		findView();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only BaseActivity hosts track a current fragment. Each resume overwrites it, so the most
		// recently resumed fragment gets the back key.
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).currentFragment = this;
		}
	}

	/** 用 f 替换 fragment_container 中的内容并加入回退栈 */
	public void pushFragment(Fragment f) {
		// commitAllowingStateLoss lets this run even after the activity has saved its state; the
		// cost is that the change can be lost if the activity is later restored.
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(ResUtil.getResofR(getActivity()).getId("fragment_container"), f)
				.addToBackStack(null).commitAllowingStateLoss();
	}

	/** 退出当前 Fragment */
	public void popBack() {
		getFragmentManager().popBackStack();
	}

	public boolean isNetwrokAvaiable() {
		// Calls getActivity, so the fragment must be attached.
		return ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
	}
}
