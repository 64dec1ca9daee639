/*
 * Drives a phone, SMS code and password form whose steps a subclass can replace:
 * ForgetPasswordFragment overrides getTitle, getCaptchaType, submit, getSuccessMessage and back to
 * reset a password instead of registering. onClick checks the input in a fixed order, then either
 * asks for a code or submits the SHA1 digest of the password. On success it stores the phone under
 * user_info01 and goes back. failMessage maps server error codes to messages and is also used by
 * UpdateNicknameFragment.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CountDownTimerUtils;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

/**
 * 注册：手机号、短信验证码、密码。成功后回到登录页，手机号已填好。
 */
public class RegistFragment extends BaseFragment implements View.OnClickListener {
	private View root;
	TextView tvTitle;
	NumButton btn_topleft;
	ClearEditText et_phone, et_captcha, et_password;
	Button btn_get_captcha, btn_submit;
	/**
	 * Progress dialog shown while submitting; both submit callbacks dismiss it.
	 */
	private Dialog mdialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout(
				"regist_fragment"), container, false);
		return root;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		tvTitle = (TextView) root.findViewById(res.getId("tv_toptitle"));
		btn_topleft = (NumButton) root.findViewById(res.getId("btn_topleft"));
		et_phone = (ClearEditText) root.findViewById(res.getId("et_phone"));
		et_captcha = (ClearEditText) root.findViewById(res.getId("et_captcha"));
		et_password = (ClearEditText) root.findViewById(res.getId("et_password"));
		btn_get_captcha = (Button) root.findViewById(res.getId("btn_get_captcha"));
		btn_submit = (Button) root.findViewById(res.getId("btn_submit"));
		tvTitle.setText(getTitle());
		btn_submit.setText(getTitle());
	}

	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
		btn_get_captcha.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	String getTitle() {
		return "注册";
	}

	/** SMS code purpose on the server: "1" register. */
	String getCaptchaType() {
		return "1";
	}

	void submit(String phone, String password, String captcha, UserProxy.getCaptchaCallback callback) {
		UserProxy.getInstance(mContext).register(phone, password, captcha, callback);
	}

	String getSuccessMessage() {
		return "注册成功，请登录";
	}

	/** Back to the login page (register was put in its place without a back stack), for the same waiting caller. */
	void back() {
		// Replaces the container's content with a new LoginFragmentBackup built from the
		// LoginActivity's waiting value, so the host must be a LoginActivity.
		// commitAllowingStateLoss lets this run from a network callback even after the activity's
		// state was saved.
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
						new LoginFragmentBackup(((LoginActivity) getActivity()).waiting))
				.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every button, including back.
		UIUtil.hideSoftInput(mContext, et_password);
		if (v == btn_topleft) {
			back();
			return;
		}
		final String phone = et_phone.getText().toString().trim();
		String captcha = et_captcha.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		// The checks run in order: network, then phone, then the code-request branch. A code
		// request needs only a phone; a submit also needs a code and a password of at least 6
		// characters after trimming.
		if (!isNetwrokAvaiable()) {
			DialogUtil.toast(mContext, "网络未连接，请稍后再试");
		} else if (TextUtils.isEmpty(phone)) {
			DialogUtil.toast(mContext, "请输入手机号");
		} else if (v == btn_get_captcha) {
			UserProxy.getInstance(mContext).getCaptcha(phone, getCaptchaType(),
					new UserProxy.getCaptchaCallback() {
						@Override
						public void onSuccess() {
							DialogUtil.toast(mContext, "验证码已发送");
							// 60000 ms in 1000 ms steps: the button counts down for about 60
							// seconds before another code can be requested.
							new CountDownTimerUtils(btn_get_captcha, 60000, 1000).start();
						}

						@Override
						public void onFailed(int errorCode) {
							DialogUtil.toast(mContext, failMessage(errorCode));
						}
					});
		} else if (TextUtils.isEmpty(captcha)) {
			DialogUtil.toast(mContext, "请输入验证码");
		} else if (password.length() < 6) {
			DialogUtil.toast(mContext, "密码至少6位");
		} else {
			mdialog = DialogUtil.showProgress(getActivity(), "提交中");
			// Only the SHA1 digest of the trimmed password's bytes goes to submit, not the typed
			// text.
			submit(phone, SHA1.getDigestOfString(password.getBytes()), captcha,
					new UserProxy.getCaptchaCallback() {
						@Override
						public void onSuccess() {
							mdialog.dismiss();
							// The phone is saved before back(), so it is already stored when the
							// login page appears.
							SpUtils.putValueToSp(mContext, "user_info01", phone);
							DialogUtil.toast(mContext, getSuccessMessage());
							back();
						}

						@Override
						public void onFailed(int errorCode) {
							mdialog.dismiss();
							DialogUtil.toast(mContext, failMessage(errorCode));
						}
					});
		}
	}

	/**
	 * Each listed code gets its own message, for example 200004 gives the invalid-or-expired-code
	 * text; every other code falls to the generic message.
	 */
	static String failMessage(int errorCode) {
		switch (errorCode) {
		case 600:
			return "网络未连接，请稍后重试";
		case 200001:
			return "手机号格式不正确";
		case 200002:
			return "该手机号已注册";
		case 200003:
			return "该手机号未注册";
		case 200004:
			return "验证码错误或已过期";
		default:
			return "操作失败，请稍后重试";
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// The back key acts like the top-left button and is consumed by returning true; every
		// other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return false;
	}
}
