package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.ui.fragment.LoginFragmentBackup;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.ResUtil;

/**
 * 登录页：在 fragment_container 中放登录 Fragment，登录或关闭后回到请求登录的页面。
 * Extras: "indexNotice" "1"/"2" (NoticeListActivity, told on the bus), "LOGIN_CALLBACK_KEY" (a CallbackManager
 * key: the service VoiceSearchActivity opens after the login), "only_close" (the asking screen stays below
 * and this page only closes); the login Fragment itself reads TO_LOGIN, not_clear_data, CLOSE_REALNAME,
 * from_service and CallbackContext.
 */
public class LoginActivity extends BaseActivity implements LoginFragmentBackup.OnLoginCallback {
	private boolean loggedIn;
	/** The caller that waits on this login (AccessTicketProxy.pendingLogin), for each login page shown here. */
	public AccessTicketProxy.OnAccessTicketAvaible waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localinflater.inflate(ResUtil.getResofR(this).getLayout("login_activity"), llMainContainer);
		LoginFragmentBackup.registerLoginCallback(this);
		if (savedInstanceState == null) {
			waiting = AccessTicketProxy.pendingLogin;
			AccessTicketProxy.pendingLogin = null;
			LoginFragmentBackup login = new LoginFragmentBackup(waiting);
			getSupportFragmentManager().beginTransaction()
					.replace(ResUtil.getResofR(this).getId("fragment_container"), login).commit();
		}
	}

	@Override
	public void onLogin() {
		loggedIn = true;
		CallbackContext<?> saved = CallbackManager.getInstance().takeCallbackContext(
				getIntent().getStringExtra("LOGIN_CALLBACK_KEY"));
		if (saved != null && saved.getContext() instanceof VoiceSearchActivity) {
			// the screen that asked opens the service it saved
			((VoiceSearchActivity) saved.getContext()).handleClickedListener((ServiceInfo) saved.getData());
		}
		String indexNotice = getIntent().getStringExtra("indexNotice");
		if ("1".equals(indexNotice)) {
			OttoUtil.getBusInstance().post("预警");
		} else if ("2".equals(indexNotice)) {
			OttoUtil.getBusInstance().post("加号预警");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (currentFragment != null && currentFragment.onkeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		LoginFragmentBackup.removeLoginCallback(this);
		if (!loggedIn) {
			CallbackManager.getInstance().takeCallbackContext(getIntent().getStringExtra("LOGIN_CALLBACK_KEY"));
			if (getIntent().hasExtra("indexNotice")) {
				OttoUtil.getBusInstance().post("预警通知返回");
			}
		}
		super.onDestroy();
	}
}
