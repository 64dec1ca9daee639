package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

/**
 * A page view the host creates, adds by getView() and drives through onResume/onPause/onDestroy.
 */
public abstract class BaseView {

	protected Context context;

	protected View root;

	public BaseView(Context context) {
		this.context = context;
	}

	public View getView() {
		return root;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
