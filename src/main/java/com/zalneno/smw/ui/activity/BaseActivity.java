/*
 * Base for the app's activities. It sets a shared layout with a title bar and a content container
 * for subclasses to fill, and keeps the activity registered with AppContext from creation until
 * destruction.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.ResUtil;

/**
 * 页面基类：默认内容为标题栏 llTitlebar 与内容容器 llMainContainer，
 * 创建时登记到 AppContext 的页面栈。
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Inflater from this activity, for subclasses to build content into llMainContainer.
	 */
	protected LayoutInflater localinflater;
	protected LinearLayout llMainContainer;
	protected View llTitlebar;
	/** 当前显示的 Fragment，由 BaseFragment 登记 */
	public BaseFragment currentFragment;
	/** 当前用户 ID */
	protected String mAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localinflater = LayoutInflater.from(this);
		// Layout and ids are looked up by name through ResUtil, so base_activity must define
		// llMainContainer and llTitlebar, or the fields below stay null.
		setContentView(ResUtil.getResofR(this).getLayout("base_activity"));
		llMainContainer = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("llMainContainer"));
		llTitlebar = findViewById(ResUtil.getResofR(this).getId("llTitlebar"));
		((AppContext) getApplicationContext()).pushContext(this);
	}

	@Override
	protected void onDestroy() {
		((AppContext) getApplicationContext()).popContext(this);
		super.onDestroy();
	}
}
