/*
 * Saves a nickname in one of two modes chosen by the SET_OR_CHANGE_NICKNAME argument. After the
 * server accepts the name, it reloads the user details and refreshes UserModelHolder. In setting
 * mode with a LoginFragmentBackup as target, it posts LOGIN_SUCCESS with the ticket to that
 * fragment's handler; otherwise it confirms and pops back. A failure at either step is shown
 * through RegistFragment.failMessage.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

/**
 * 设置昵称（SET_OR_CHANGE_NICKNAME 为 0：登录时服务器上还没有昵称）或修改昵称。
 * 保存后重新取用户信息；登录中设置的，随后由其下的登录页（target）像别的登录一样完成登录（等候登录的页面继续）并关闭登录页。
 */
public class UpdateNicknameFragment extends BaseFragment implements View.OnClickListener {
	private View root;
	ClearEditText et_nickname;
	Button btn_save;
	/**
	 * True in setting mode; it is decided once in onCreateView, before findView uses it for the
	 * title.
	 */
	private boolean isSetting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No arguments, or a missing or 0 value, means setting; any other value means changing.
		isSetting = getArguments() == null || getArguments().getInt("SET_OR_CHANGE_NICKNAME", 0) == 0;
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout(
				"update_nickname_fragment"), container, false);
		return root;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		((TextView) root.findViewById(res.getId("tv_toptitle"))).setText(isSetting ? "设置昵称" : "修改昵称");
		et_nickname = (ClearEditText) root.findViewById(res.getId("et_nickname"));
		btn_save = (Button) root.findViewById(res.getId("btn_save"));
	}

	@Override
	protected void setListener() {
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String nickname = et_nickname.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			DialogUtil.toast(mContext, "请输入昵称");
			return;
		}
		final String ticket = SpUtils.getStringToSp(mContext, AccessTicketProxy.ACCESS_TICKET);
		UserProxy.getInstance(mContext).updateNickname(ticket, nickname, new UserProxy.getCaptchaCallback() {
			@Override
			public void onSuccess() {
				// The second request runs only after the name is accepted, so the refreshed user
				// already holds the new nickname.
				UserProxy.getInstance(mContext).getUserDetailInfo(ticket, new UserProxy.UserOperationCallback() {
					@Override
					public void onSuccess() {
						UserModelHolder.getInstance().refreshUserModel(mContext);
						// If the target is missing or of another type, setting mode falls back to
						// the same toast and popBack as change mode.
						if (isSetting && getTargetFragment() instanceof LoginFragmentBackup) {
							((LoginFragmentBackup) getTargetFragment()).mHandler
									.obtainMessage(LoginFragmentBackup.LOGIN_SUCCESS, ticket).sendToTarget();
						} else {
							DialogUtil.toast(mContext, "昵称已修改");
							popBack();
						}
					}

					@Override
					public void onFailed(int errorCode) {
						DialogUtil.toast(mContext, RegistFragment.failMessage(errorCode));
					}
				});
			}

			@Override
			public void onFailed(int errorCode) {
				DialogUtil.toast(mContext, RegistFragment.failMessage(errorCode));
			}
		});
	}
}
