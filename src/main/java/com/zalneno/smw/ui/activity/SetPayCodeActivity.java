/*
 * Lets the user set a numeric pay password, confirmed by an SMS code, for the active account.
 * onCreate loads the account's id and mobile number. The SMS button starts a countdown and posts
 * message 4, which requests a code. The confirm button checks that the code, password and
 * confirmation are filled and that the two passwords match. It then posts message 3 with the plain
 * password, which the handler hashes with SHA1 before calling setPayCode. On success a Cordova
 * CallbackContext named by the intent extra "CallbackContext" is completed if found,
 * MyRedBagActivity is opened and this screen finishes. Failures post message 5 to show the
 * server's message.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.MsgCode;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.utils.CountDownTimerUtils;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.UIUtil;
import com.zalneno.smw.views.gridpasswordview.GridPasswordView;
import com.zalneno.smw.views.gridpasswordview.PasswordType;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPayCodeActivity extends Activity implements View.OnClickListener {
	private TextView tv_title_center;
	private ImageView iv_title_left;
	private EditText et_cherckCode;
	private RelativeLayout rl_clear;
	private LinearLayout ll_dialog;

	private String string_mobilenum;

	// 支付密码短信重新发送
	private TextView tv_code_cherk;
	private Button bt_sms;

	// 设置支付密码
	private GridPasswordView passwordView;
	private GridPasswordView confirmView;
	private TextView tv_sure;
	/**
	 * These flags only set the confirm button's colours; once true they are never reset, so
	 * onClick checks the real field contents again.
	 */
	private boolean passwordFilled;
	private boolean codeFilled;
	private LinearLayout ll_0;

	private String customerid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpaycode);

		// The field initializer for handler runs at construction, earlier than this, so the
		// instance built here stays in place.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// msg.obj is the plain password; only the SHA1 digest of its bytes is sent. The
				// OTP is read from the field at the moment the message is handled.
				case 3: {
					String password = SHA1.getDigestOfString(((String) msg.obj)
							.getBytes());
					String mobile = string_mobilenum;
					String otp = et_cherckCode.getText().toString();
					setPayCode(password, customerid, mobile, otp);
					
					
					
					break;
				}
				// Requests a new SMS code for the active account's mobile number.
				case 4: {
					GetCaptcha(string_mobilenum);
					break;
				}
				// Shows the server's failure text from setPayCode.
				case 5:
					Toast.makeText(SetPayCodeActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};

		UserModel userModel = AccountsDbAdapter.getInstance(this)
				.getActiveAccount();
		LogUtil.logD("tag", userModel.toString());
		customerid = userModel.getmUserid();
		string_mobilenum = userModel.getmMobileNum();

		initView();
	}

	private void initView() {
		// 显示当前手机号码
		TextView tv_mobile = (TextView) findViewById(R.id.id_tv_mobile);
		// Keeps the first three and last three characters, for example "12345678901" becomes
		// "123****901"; the number must have at least three characters.
		String str_mobile = string_mobilenum.substring(0, 3) + "****"
				+ string_mobilenum.substring(string_mobilenum.length() - 3,
						string_mobilenum.length());
		tv_mobile.setText("当前手机号：" + str_mobile);

		tv_sure = (TextView) findViewById(R.id.id_sure);
		tv_sure.setOnClickListener(this);
		// The confirm button starts in the "noclick" colours but stays clickable, and onClick does
		// the validation.
		tv_sure.setTextColor(getResources().getColor(R.color.white));
		tv_sure.setBackgroundColor(getResources().getColor(
				R.color.login_bg_pressed_noclick));
		ll_0 = (LinearLayout) findViewById(R.id.id_ll_0);

		bt_sms = (Button) findViewById(R.id.id_bt);
		tv_code_cherk = (TextView) findViewById(R.id.tv_code_cherk);
		passwordView = (GridPasswordView) findViewById(R.id.id_paycode_0);
		passwordView.setPasswordType(PasswordType.NUMBER);
		confirmView = (GridPasswordView) findViewById(R.id.id_paycode_1);
		confirmView.setPasswordType(PasswordType.NUMBER);
		bt_sms.setOnClickListener(this);

		rl_clear = (RelativeLayout) findViewById(R.id.id_rl_right);
		rl_clear.setOnClickListener(this);
		rl_clear.setVisibility(View.GONE);
		tv_title_center = (TextView) findViewById(R.id.id_title_center);
		iv_title_left = (ImageView) findViewById(R.id.id_title_back);
		iv_title_left.setOnClickListener(this);
		et_cherckCode = (EditText) findViewById(R.id.et_code);

		tv_title_center.setText("设置支付密码");
		iv_title_left.setOnClickListener(this);

		bt_sms.setOnClickListener(this);

		et_cherckCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button appears once there is text; afterTextChanged hides it again
				// when the field is empty.
				if (s.length() > 0) {
					rl_clear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_cherckCode.getText().toString().isEmpty()) {
					rl_clear.setVisibility(View.GONE);
				} else {
					// The flag is set just before the check, so every non-empty code turns the
					// button to normal colours.
					codeFilled = true;
					if (codeFilled) {
						tv_sure.setTextColor(getResources().getColor(
								R.color.white));
						tv_sure.setBackgroundColor(getResources().getColor(
								R.color.login_bg_normal));
					}
				}
			}

		});

		passwordView
				.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

					public void onTextChanged(String psw) {
					}

					public void onInputFinish(String psw) {
						// Any non-empty finished entry marks the password as filled and recolours
						// the button; nothing changes it back.
						if (psw.length() > 0) {
							passwordFilled = true;
						}
						if (passwordFilled) {
							tv_sure.setTextColor(getResources().getColor(
									R.color.white));
							tv_sure.setBackgroundColor(getResources().getColor(
									R.color.login_bg_normal));
						}
					}

				});

		confirmView
				.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
					public void onTextChanged(String psw) {
					}

					public void onInputFinish(String psw) {
						// A local flag is recomputed on each call, unlike the fields used for the
						// other two inputs.
						boolean confirmFilled = false;
						if (psw.length() > 0) {
							confirmFilled = true;
						}
						if (confirmFilled) {
							tv_sure.setTextColor(getResources().getColor(
									R.color.white));
							tv_sure.setBackgroundColor(getResources().getColor(
									R.color.login_bg_normal));

						}

					}

				});

		passwordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This runs on both focus gain and focus loss: it hides tv_code_cherk and calls
				// setInputTypeShowOrNot(true) either way.
				tv_code_cherk.setVisibility(View.INVISIBLE);
				passwordView.setInputTypeShowOrNot(true);
			}
		});

		confirmView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				tv_code_cherk.setVisibility(View.INVISIBLE);
				confirmView.setInputTypeShowOrNot(true);
			}
		});

	}

	private void GetCaptcha(String phoneNum) {
		MsgCode msgCode = new MsgCode();
		// Asks UserProxy to send a code to phoneNum under business type "09"; the result is only
		// shown as a toast.
		msgCode.BUSINESS_TYPE = "09";
		UserProxy.getInstance(this).getCaptcha(phoneNum, msgCode.BUSINESS_TYPE,
				new GetCaptchacallback());
	}

	private class GetCaptchacallback implements
			UserProxy.getCaptchaCallback {

		@Override
		public void onSuccess() {
			Toast.makeText(SetPayCodeActivity.this, "短信发送成功！",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailed(int status) {
			Toast.makeText(SetPayCodeActivity.this, "短信发送失败！",
					Toast.LENGTH_SHORT).show();
		}

	}

	// 设置支付密码
	private void setPayCode(String password, String customerid, String mobile,
			String otp) {
		// Without network only a toast appears, and no progress dialog is opened.
		if (!isNetwrokAvaiable()) {
			DialogUtil.toast(this, "网络未连接，请稍后再试");
			return;
		}
		// The progress dialog is dismissed in both callbacks.
		final Dialog dialog = DialogUtil.showProgress(this, "提交中");
		dialog.show();
		UserProxy.getInstance(this).setPayPassword(password, customerid,
				mobile, otp, new UserProxy.WithDrawCallback() {

					@Override
					public void onSuccess(String string) {
						LogUtil.logE("BaseAgent", "onSucces: " + string);
						dialog.dismiss();
						// The key comes from the launching intent; retriveCallback may return
						// null, and then only the navigation below happens.
						String key=getIntent().getStringExtra("CallbackContext");
						CallbackContext callbackContext=DFHPlugin.retriveCallback(key);
						if(callbackContext!=null){
							callbackContext.success(string);
						}
						// Reopening the wallet makes it query the account again, and it now finds
						// a stored password.
						Intent intent_1 = new Intent(SetPayCodeActivity.this,
								MyRedBagActivity.class);
						startActivity(intent_1);
						finish();
					}

					@Override
					public void onFailed(String errorCode) {
						dialog.dismiss();
						LogUtil.logE("BaseAgent", "onFailed: " + errorCode);
						String str_message;
						try {
							// If the error string is not JSON with "message", the exception is
							// only printed and no toast appears.
							str_message = new JSONObject(errorCode)
									.getString("message");
							Message message = Message.obtain();
							message.what = 5;
							message.obj = str_message;
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard if the window still has a decor view.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private Handler handler = null;

	public boolean isNetwrokAvaiable() {
		if (this == null)
			return false;
		AppContext appContext = (AppContext) this.getApplicationContext();
		return appContext.getNetworkAvailable();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_title_back:
			// Goes to MainActivity without finishing this screen.
			UIUtil.hideSoftInput(this, et_cherckCode);
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.id_rl_right:
			et_cherckCode.setText("");
			break;
		// 重新发送支付密码验证码
		case R.id.id_bt:
			// A 100000 ms timer with 1000 ms ticks gives a 100-second countdown on the button; the
			// SMS request itself goes through handler message 4.
			CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(
					bt_sms, 100000, 1000);
			mCountDownTimerUtils.start();
			Message message = Message.obtain();
			message.what = 4;
			handler.sendMessage(message);
			break;
		case R.id.id_sure:// 设置支付密码
			String password = passwordView.getPassWord();
			String confirmPassword = confirmView.getPassWord();
			// The checks run in order, and only the first empty field is reported.
			if (et_cherckCode.getText().toString().isEmpty()) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if (password.isEmpty()) {
				Toast.makeText(this, "未输入支付密码", Toast.LENGTH_SHORT).show();
				break;
			} else if (confirmPassword.isEmpty()) {
				Toast.makeText(this, "未输入确认密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// Matching passwords are handed to the handler as message 3, with the plain text in
			// obj.
			if (password.equals(confirmPassword)) {
				Message message3 = Message.obtain();
				message3.what = 3;
				message3.obj = password;
				handler.sendMessage(message3);
			} else {
				Toast.makeText(this, "两次输入密码不一致啊~", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
