package com.zalneno.smw.ui.fragment;

import com.zalneno.smw.proxy.UserProxy;

/**
 * 忘记密码：用短信验证码为手机号设置新的登录密码，成功后回到登录页。
 */
public class ForgetPasswordFragment extends RegistFragment {

	@Override
	String getTitle() {
		return "重置密码";
	}

	@Override
	String getCaptchaType() {
		return "2";
	}

	@Override
	void submit(String phone, String password, String captcha, UserProxy.getCaptchaCallback callback) {
		UserProxy.getInstance(mContext).resetPassword(phone, password, captcha, callback);
	}

	@Override
	String getSuccessMessage() {
		return "密码已重置，请重新登录";
	}

	/** The login page waits under this one on the back stack ("loginfragment"). */
	@Override
	void back() {
		popBack();
	}
}
