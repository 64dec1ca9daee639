/*
 * Runs a login screen that signs a user in with a username and SHA-1 hashed password, or through
 * QQ, WEIXIN or Sina authorization via the Umeng social SDK. It then fetches the user's details
 * and closes itself. Results from UserProxy and the SDK do not touch the UI directly: they post
 * message codes to mHandler, which closes the progress dialog, shows toasts and on success calls
 * finish. finish hands the access ticket to the constructor callback, to every statically
 * registered OnLoginCallback, and to a Cordova callback named in the activity intent, then ends
 * LoginActivity with a result or pops the fragment. findView must run before setListener and
 * before any click, because both use the views and SSO handlers it sets up. A separate fast-login
 * request started after a password login is answered in reportBackContent, which stores a session
 * id and card code.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.common.UserSession;
import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PointActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.PointPopupWindow;
import com.zalneno.smw.update.UpdateService;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.igexin.sdk.PushManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;

/**
 * Acts as its own click listener, Umeng auth listener (onComplete with a Bundle) and data listener
 * (onComplete with a status and map), and as the reportor for the HTTP replies handled in
 * reportBackContent.
 */
public class LoginFragmentBackup extends BaseFragment implements
		IContentReportor, View.OnClickListener, SocializeListeners.UMAuthListener, SocializeListeners.UMDataListener {
	public LinearLayout llTitlebar;
	/**
	 * Root view inflated in onCreateView; every findViewById call, the point popup anchor and the
	 * Context used in reportBackContent come from it.
	 */
	private View ll;
	private static final String TAG = "BaseAgent";

	public TextView tvTitle, tv_welcome;
	public NumButton btn_topleft, btn_topright;
	ClearEditText et_username, et_password;
	TextView tvForgetPassword;
	ImageView ivContent, iv_weixin, iv_qq, iv_weibo;
	Button btn_login;
	/**
	 * Platform chosen by the last third-party click; veryfifyThirdLogin branches on it, so it must
	 * be set before the SDK answers getPlatformInfo or doOauthVerify.
	 */
	private SHARE_MEDIA platform;
	/**
	 * Umeng service that runs OAuth, fetches platform profiles, revokes authorization and resolves
	 * SSO handlers in onActivityResult.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	public interface OnLoginCallback {
		void onLogin();
	}

	/**
	 * Static, so it is shared by every instance and keeps listeners after this fragment is gone
	 * until they are removed; finish calls them in insertion order.
	 */
	private final static List<OnLoginCallback> callbacks = new LinkedList<OnLoginCallback>();

	/**
	 * When true and thirdInfo is already held, a platform icon click reuses the cached profile
	 * instead of authorizing again.
	 */
	private boolean useThirdInfoCache = false;

	/**
	 * Token and openid from the authorization bundle. They are also saved to preferences so
	 * veryfifyThirdLogin can reload them when these fields are null.
	 */
	private String accessToken, openid;

	/**
	 * Ignores null and any callback already present by equals, so registering twice still gives
	 * one onLogin call per finish.
	 */
	public static void registerLoginCallback(OnLoginCallback callback) {
		if (callback != null) {
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public static void removeLoginCallback(OnLoginCallback callback) {
		if (callback != null) {
			callbacks.remove(callback);
		}
	}

	/**
	 * Message codes for mHandler. Network callbacks turn each outcome into one of these so UI work
	 * runs on the handler's thread.
	 */
	static final int THIRD_LOGIN_SUCCESS = 1003;
	static final int THIRD_LOGIN_FAIL = 1004;
	static final int LOGIN_SUCCESS = 1001;
	private static final int LOGIN_FAIL = 1002;
	private static final int LOGIN_NET_ERROR = 1005;
	private static final int LOGIN_FAIL_NO_NICKNAME = 1006;
	private static final int GET_POINT_SUCCESS = 1007;
	private static final int ALERT_SUCCESS = 1008;
	private static final int BIND_PHONE_NUMBER = 1009;
	/**
	 * Whether each field holds text; both must be true for the login button to be clickable and
	 * get the enabled background.
	 */
	private boolean isUserNameOk = false;
	private boolean isPswOk = false;
	/**
	 * elapsedRealtime of the last QQ and WEIXIN OAuth launch. A new launch needs more than DELAY
	 * ms since then: with a last launch at 0, clicks at 10000 and 10300 launch only once, since
	 * 300 is not above 500. Both are reset to 0 in onResume.
	 */
	private long qqLastDoauther;
	private long wxLastDoauther;
	private static final long DELAY = 500;
	/**
	 * Cleared once the client is found missing, so later clicks go straight to the install prompt
	 * without asking the handler. Set back to true after the download service starts.
	 */
	private boolean isQQInstalled = true;
	private boolean isWXInstalled = true;
	/**
	 * Optional receiver from the second constructor; it gets the ticket on success and
	 * onLoginCancel when the close button is used.
	 */
	private AccessTicketProxy.OnAccessTicketAvaible callback;
	/**
	 * Also true when not_clear_data is set; when true, ALERT_SUCCESS skips the success toast but
	 * still finishes.
	 */
	private boolean isToLogin = false; // 已经退出登录，准备重新登
	/**
	 * Both flags come from intent extras and choose the result code LoginActivity returns; success
	 * and close use opposite codes.
	 */
	private boolean isFromRealname = false;
	private boolean isFromService = false;
	/**
	 * Leaves callback null, so finish skips onTakenTicket and the close button skips
	 * onLoginCancel.
	 */
	public LoginFragmentBackup(){

	}
	public LoginFragmentBackup(AccessTicketProxy.OnAccessTicketAvaible _callback){
		callback = _callback;
	 }


	/**
	 * Bound to the thread that creates the fragment. LOGIN_SUCCESS and each failure branch close
	 * mdialog if it exists before acting.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case LOGIN_SUCCESS:
				// Device data is uploaded only while the HAVE_UPLOADED_DEVICE_INFO preference is
				// empty.
				String haveUploadedInfo = SpUtils.getStringToSp(
						getActivity(), "HAVE_UPLOADED_DEVICE_INFO");
				if (haveUploadedInfo.isEmpty()) {
					uploadBaseInfo();
				}
				if (mdialog != null) {
					mdialog.dismiss();
				}
			      // The activity intent may name a Cordova callback; if one is found, it is
			      // enabled and given the access ticket carried in msg.obj.
			      String tag = getActivity().getIntent().getStringExtra("CallbackContext");
			      CallbackContext delegate = DFHPlugin.retriveCallback(tag);
			      if (delegate != null) {
			    	  delegate.enable();
			    	  delegate.success((String)msg.obj);
			      }
				// Chains into ALERT_SUCCESS with the same ticket, which shows the toast and calls
				// finish.
				mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();

				break;

			case GET_POINT_SUCCESS:

				// arg2 and arg1 are shown in the popup as strings; msg.obj holds the ticket that
				// finish needs once the popup closes.
				final PointPopupWindow window = new PointPopupWindow(
						getActivity(), Integer.toString(msg.arg2),
						Integer.toString(msg.arg1));
				// finish waits until the popup closes; if a task in it was tapped, PointActivity
				// is opened as well.
				window.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						LogUtil.logE(TAG, "PointPopupWindow onDismiss");
						finish((String)msg.obj);
						if (window.isTaskClicked()) {
							Intent i = new Intent(getActivity(),
									PointActivity.class);
							startActivity(i);
						}
					}
				});
				window.showPopupWindow(ll);
				LogUtil.logE(TAG, "showPopupWindow");
				break;

			case LOGIN_FAIL:
				if (mdialog != null)
					mdialog.dismiss();
				// With no code in obj the status stays 0 and the wrong-credentials toast is shown;
				// only 600 picks the network toast.
				int astatus = 0;
				if (msg.obj != null)
					 astatus = (Integer) msg.obj;
				if (astatus == 600) {
					DialogUtil.toast(mContext, "网络未连接，请稍后重试");
				} else {
					DialogUtil.toast(mContext, "手机号"
							+ "或密码不正确，请重新输入");
				}

				break;

			case LOGIN_FAIL_NO_NICKNAME:
				if (mdialog != null)
					mdialog.dismiss();
				// Opens the nickname screen instead of finishing; that screen gets this fragment
				// as its target.
				startUpdateNickName();
				break;

			case THIRD_LOGIN_FAIL:
				if (mdialog != null)
					mdialog.dismiss();
				DialogUtil.toast(mContext, "第三方登录失败");
				break;

			case THIRD_LOGIN_SUCCESS:
				if (mdialog != null)
					mdialog.dismiss();

				DialogUtil.toast(mContext, "第三方登录成功 ");
				break;

			case ALERT_SUCCESS:
		    	// Skips the toast when the screen was opened to log in again, but finish runs
		    	// either way.
		    	if (!isToLogin)
		    		DialogUtil.toast(mContext, "登录成功");
				finish((String)msg.obj);
				break;


			case LOGIN_NET_ERROR:
				if (mdialog != null)
					mdialog.dismiss();

				DialogUtil.toast(mContext, "登录失败，请稍后重新登录");
				break;

			// Posted when WEIXIN verification returns the literal string null; only the progress
			// dialog is closed and the screen stays open.
			case BIND_PHONE_NUMBER:

				if (mdialog != null)
					mdialog.dismiss();
				break;
			default:
				break;
			}
		}

		;
	};
 
	/**
	 * Reads the launch flags from the hosting activity's intent before inflating, so they are set
	 * before finish or the close button reads them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		com.umeng.socialize.utils.Log.LOG = true;
		final Intent intent = getActivity().getIntent();
		isToLogin = intent.getBooleanExtra("TO_LOGIN", false) || intent.getBooleanExtra("not_clear_data", false);
		isFromRealname = intent.getBooleanExtra("CLOSE_REALNAME", false);
		isFromService = intent.getBooleanExtra("from_service", false);
		LogUtil.log("Cordova", "isFromService = " + isFromService);
		ll = inflater.inflate(ResUtil.getResofR(mContext).getLayout(
				"login_fragment"), container, false);
		return ll;
	}

	/**
	 * Reports a page view with city code, app version and active user id (empty when there is no
	 * account). It then resets both OAuth throttles so the first tap after returning always
	 * launches.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity())
				.getActiveAccount();
		if (userModel != null)
			userId = userModel.getmUserid();

		StatisticProxy statisticProxy = StatisticProxy.getInstance();
		if (statisticProxy != null) {
			String cityId = SpUtils.getStringToSp(
					getActivity(), "selected_city_code");
			Long entryTime = System.currentTimeMillis();
			statisticProxy.onPageViews(getActivity(), "m", cityId,
					CommonUtil.getVersion(getActivity()), "", userId, "登录",
					"LoginFragment", entryTime);

		}

		qqLastDoauther = 0;
		wxLastDoauther = 0;

	}

	/**
	 * Binds the push alias to the active user id, empty when there is none. It then sends the
	 * device id, SDK version and Wi-Fi MAC, with type 1, through UserProxy.
	 */
	private void uploadBaseInfo() {

		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity())
				.getActiveAccount();
		if (userModel != null)
			userId = userModel.getmUserid();
		PushManager.getInstance().bindAlias(mContext.getApplicationContext(),
				userId);
		String devicecode = CommonUtil.getDeviceID(mContext);
		String systemversion = CommonUtil.getSdkVersion(getActivity());
		WifiManager wifiMan = (WifiManager) getActivity().getSystemService(
				Context.WIFI_SERVICE);
		String macAddress = wifiMan.getConnectionInfo().getMacAddress();
		SpUtils.getStringToSp(getActivity(), "BAIDU_PUSH_CHANNEL_ID");
		// 上传设备相关信息
		UserProxy.getInstance(getActivity()).uploadDeviceData(userId,
				devicecode, "1", macAddress, systemversion);
	}

	private void startUpdateNickName() {
		// Sends SET_OR_CHANGE_NICKNAME as 0 in the arguments and pushes the fragment over this
		// one.
		UpdateNicknameFragment updateNickFragment = new UpdateNicknameFragment();
		Bundle fragmentBundle = new Bundle();
		fragmentBundle.putInt("SET_OR_CHANGE_NICKNAME", 0);
		updateNickFragment.setArguments(fragmentBundle);
		updateNickFragment.setTargetFragment(this, 0); // it finishes this login once the nickname is set

		pushFragment(updateNickFragment);
	}

	/**
	 * Kept so onClick can ask each handler whether its client app is installed.
	 */
	private UMQQSsoHandler qqSsoHandler;
	private UMWXHandler wxHandler;

	/**
	 * Registers the QQ and WEIXIN SSO handlers with the social SDK and turns off WEIXIN token
	 * refresh. It must run before any icon click, since onClick dereferences both handlers.
	 */
	private void configPlatforms() {
		// 添加QQ平台
		qqSsoHandler = new UMQQSsoHandler(getActivity(), AppConfig.QQ_APP_ID,
				AppConfig.QQ_appsecret);
		qqSsoHandler.addToSocialSDK();

		// 添加微信平台
		wxHandler = new UMWXHandler(getActivity(), AppConfig.WeiXin_APP_ID,
				AppConfig.WeiXin_appsecret);
		wxHandler.addToSocialSDK();
		wxHandler.setRefreshTokenAvailable(false);

	}

	public LinearLayout third_panel;
	/**
	 * Binds every view from ll, styles the title bar and sizes the header and input areas from the
	 * display.
	 */
	@Override
	protected void findView() {
		llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("top_title"));
		third_panel = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("third_panel"));
		
		llTitlebar.setBackgroundResource(0);
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("tv_toptitle"));
		tvTitle.setText("登录");
		tvTitle.setTextColor(getResources().getColor(
				ResUtil.getResofR(mContext).getColor("white")));
		tv_welcome = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("tv_welcome"));
		tv_welcome.setText("欢迎来到"+AppConfig.localWelcomeContent);
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext)
				.getDrawable("ic_close_app"));

		btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btn_topright"));
		btn_topright.setText("    注册");
		btn_topright.setTextColor(Color.WHITE);
		btn_topright.setVisibility(View.VISIBLE);

		et_username = (ClearEditText) ll.findViewById(ResUtil.getResofR(
				mContext).getId("et_username"));
		// Prefills the last saved login name (user_info01) and puts the cursor at its end.
		String lstname = SpUtils.getStringToSp(mContext,
				"user_info01");
		et_username.setText(lstname);
		et_username.setClearIconVisible(lstname.length() > 0);
        et_username.setSelection(lstname.length());
        // Set by hand because the text was filled in before setListener added namewatcher, so a
        // prefilled name needs only a password to enable login.
        isUserNameOk = !lstname.isEmpty();
  
		et_password = (ClearEditText) ll.findViewById(ResUtil.getResofR(
				mContext).getId("et_password"));

		tvForgetPassword = (TextView) ll.findViewById(ResUtil.getResofR(
				mContext).getId("tvForgetPassword"));

		ivContent = (ImageView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("ivContent"));
		ivContent.setImageResource(ResUtil.getResofR(mContext).getDrawable(
				AppConfig.localloginic));

		iv_weixin = (ImageView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("iv_weixin"));
		iv_qq = (ImageView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("iv_qq"));
		// In the DEFAULT city only the QQ icon is hidden; in any other city the whole third-party
		// panel is hidden.
		if(AppConfig.CURRENT_CITY== AppConfig.CITYLIST.DEFAULT){
		  iv_qq.setVisibility(View.INVISIBLE); }else{
		  third_panel.setVisibility(View.INVISIBLE);
		 }
		iv_weibo = (ImageView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("iv_weibo"));
		btn_login = (Button) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btn_login"));
		// Starts unclickable; the text watchers enable it once both fields hold text.
		btn_login.setClickable(false);

		topbar = ll.findViewById(ResUtil.getResofR(mContext).getId(
				"layout_top"));
		topbar.setBackgroundResource(0);
		topLine = ll.findViewById(ResUtil.getResofR(mContext).getId(
				"top_bar_driver"));
		topLine.setVisibility(View.GONE);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
 
		RelativeLayout bg = (RelativeLayout) ll.findViewById(ResUtil.getResofR(mContext).getId(
				"rlHead"));
		// Header and input heights are fractions of the display height, 4.3/13.3 and 5.3/13.3; a
		// 1330 px tall display gives 430 and 530 px.
		LinearLayout.LayoutParams layout =  new LinearLayout.LayoutParams(display.getWidth(), (int)(display.getHeight()*4.3/13.3));
		bg.setLayoutParams(layout);
		
		View content = ll.findViewById(ResUtil.getResofR(mContext).getId(
				"llInput"));
		content.setLayoutParams( new LinearLayout.LayoutParams(display.getWidth(), (int)(display.getHeight()*5.3/13.3)));
		
		configPlatforms();
	}

	/**
	 * Each field's focus listener shows its own clear icon only if it has text and hides the other
	 * field's icon, so at most one clear icon shows after a focus change.
	 */
	@Override
	protected void setListener() {
		et_password.addTextChangedListener(watcher);
		et_username.addTextChangedListener(namewatcher);


		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				et_password.setClearIconVisible(et_password.getText().length() > 0);
				et_username.setClearIconVisible(false);
			}
			
		});
		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				et_username.setClearIconVisible(et_username.getText().length() > 0);
				et_password.setClearIconVisible(false);

			}
		});
		
		iv_weixin.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_weibo.setOnClickListener(this);

		btn_login.setOnClickListener(this);

		btn_topleft.setOnClickListener(this);
		btn_topright.setOnClickListener(this);
		tvForgetPassword.setOnClickListener(this);

	}
	/**
	 * Notifies the constructor callback with the ticket, then each registered OnLoginCallback,
	 * then refreshes the held user model. In LoginActivity the result is CANCELED when opened from
	 * realname, OK when from service, and otherwise left unset before the activity ends; in any
	 * other host the fragment pops back.
	 */
	private final void finish(String access_ticket) {
		LogUtil.logE(TAG, "LoginFragment finish called!");
		if (callback != null) {
			callback.onTakenTicket(access_ticket);
		}
		// 让其他 new LoginFragment的 地方回调 用
		for (final OnLoginCallback callback : callbacks) {
			callback.onLogin();
		}
		UserModelHolder.getInstance().refreshUserModel(mContext);
		Activity activity = getActivity();
		if (activity instanceof LoginActivity) {
			if (isFromRealname) {
				activity.setResult(Activity.RESULT_CANCELED);
			} else if (isFromService) {	
				LogUtil.log("Cordova", "setResult for OK");
				activity.setResult(Activity.RESULT_OK);
			}
			LogUtil.logE(TAG, "activity finish called!");							
			activity.finish();
		} else {
			LogUtil.logE(TAG, "LoginFragment popBack, parent Activity is " + activity.getClass().getName());			
			popBack();
		}
	}

	

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Never consumes a key event, so the host keeps its default key handling.
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	/**
	 * True while an install prompt is open; installAlert shows no further prompt until
	 * Installer.dismiss clears it.
	 */
	private boolean hasDialog;


	@Override
	public void onClick(View v) {
		// Hides the keyboard for both fields before acting on whichever view was clicked.
		UIUtil.hideSoftInput(mContext, et_password);
		UIUtil.hideSoftInput(mContext, et_username);
		if (v == btn_login) {
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				return;
			}
			// Both fields empty does nothing; exactly one empty gives a toast naming the missing
			// field.
			String username = et_username.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			if (username.isEmpty() && password.isEmpty()) {
				return;
			}
			if (TextUtils.isEmpty(username)) {
				DialogUtil.toast(mContext, "请输入用户名");

			} else if (TextUtils.isEmpty(password)) {
				DialogUtil.toast(mContext, "请输入密码");
			} else {
				// Only the SHA-1 digest of the trimmed password is saved (user_info02) and sent.
				// user_info03 is 1 here and 2 after a third-party login.
				password = SHA1.getDigestOfString(password.getBytes());
				SpUtils.putValueToSp(mContext, "user_info01",
						username);

				SpUtils.putValueToSp(mContext, "user_info02",
						password);
				SpUtils.putValueToSp(mContext, "user_info03",
						1);
				// The dialog stays up until mHandler handles the outcome posted by getUserInfo or
				// onFailed.
				showDialog();
				final String misdn = username;
				UserProxy.getInstance(mContext).vertifyUserLoginInfo(username, password,
						"",
						new UserProxy.VertifyLoginCallback() {
							@Override
							public void onSuccess(String accessTicket) {
								LogUtil.logE(TAG, "onSucces");
								Map<String, Object> param = new HashMap<String, Object>();
								param.put(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(), misdn);
								// The fast-login request is answered in reportBackContent, while
								// getUserInfo runs alongside it with the same ticket.
								HttpMessageUtils.httpFastLogin(getActivity().getApplicationContext(), TAG_LOGIN, LoginFragmentBackup.this, param);
								getUserInfo(accessTicket);

							}

							@Override
							public void onFailed(String errorCode) {
								LogUtil.logE(TAG, "onFailed: " + errorCode);

								// Error 600 becomes LOGIN_NET_ERROR and any other code becomes
								// LOGIN_FAIL; a Cordova delegate named in the intent also gets the
								// error text.
								int what = LOGIN_FAIL;
								if (errorCode.equals(Integer.toString(600))) {
									what = LOGIN_NET_ERROR;
								}
								mHandler.obtainMessage(what).sendToTarget();
								String tag = getActivity().getIntent().getStringExtra("CallbackContext");
							      CallbackContext delegate = DFHPlugin.retriveCallback(tag);
							      if (delegate != null) 
							    	  delegate.error("Login Failed: " + errorCode);
							}

						});

			}

		} else if (v == iv_weibo) {

			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				return;
			}

			// A still-valid Sina token skips OAuth and fetches the profile at once. Otherwise
			// OAuth runs and onComplete with a Bundle fetches it; Sina has no install check and no
			// throttle.
			if (useThirdInfoCache && thirdInfo != null) {
				veryfifyThirdLogin();

			} else {
				Boolean isauther = OauthHelper.isAuthenticatedAndTokenNotExpired(
						mContext, SHARE_MEDIA.SINA);
				if (isauther) {
					showDialog();
					platform = SHARE_MEDIA.SINA;
					mController.getPlatformInfo(mContext, SHARE_MEDIA.SINA, this);
				} else {
					platform = SHARE_MEDIA.SINA;
					mController.doOauthVerify(mContext, SHARE_MEDIA.SINA, this);
				}
			}

		} else if (v == iv_qq) {
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				return;
			}
			// The install state is checked before any OAuth, and once isQQInstalled is false the
			// client is not asked again until a download starts.
			if (!isQQInstalled || !qqSsoHandler.isClientInstalled()) {

				isQQInstalled = false;
				installAlert("提示", "您没有安装QQ，是否需要安装?", qqInstaller);

			} else {
				if (useThirdInfoCache && thirdInfo != null) {
					veryfifyThirdLogin();
				} else {

					// Existing comment aside, the launch time is recorded only when a launch
					// actually happens, so ignored taps do not push the window forward.
					long now = SystemClock.elapsedRealtime();

					// 防止短时间内重复发起授权
					boolean ready = (now - qqLastDoauther) > DELAY;
					if (ready) {
						platform = SHARE_MEDIA.QQ;
						mController.doOauthVerify(mContext, SHARE_MEDIA.QQ,
								LoginFragmentBackup.this);
						qqLastDoauther = now;
					}

				}
			}
		} else if (v == iv_weixin) {
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				return;
			}
			if (!isWXInstalled || !wxHandler.isClientInstalled()) {

				isWXInstalled = false;
				installAlert("提示", "您没有安装微信，是否需要安装?", weixinInstaller);

			} else {
				if (useThirdInfoCache && thirdInfo != null) {
					veryfifyThirdLogin();
				} else {

					// A still-valid WEIXIN token fetches the profile at once; otherwise OAuth is
					// launched with the same throttle as QQ.
					Boolean isauther = OauthHelper
							.isAuthenticatedAndTokenNotExpired(mContext, SHARE_MEDIA.WEIXIN);
					if (isauther) {
						showDialog();
						platform = SHARE_MEDIA.WEIXIN;
						mController.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, this);
					} else {
						long now = SystemClock.elapsedRealtime();

						boolean ready = (now - wxLastDoauther) > DELAY;
						if (ready) {
							platform = SHARE_MEDIA.WEIXIN;
							mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN,
									LoginFragmentBackup.this);
							wxLastDoauther = now;
						}

					}
				}
			}

		} else if (v == btn_topright) {
			initRegistFragment();
		} else if (v == tvForgetPassword) {
			toForgetPassword();

		} else if (v == btn_topleft) {
			// Result codes here are the reverse of finish: OK from realname and CANCELED from
			// service. onLoginCancel runs after the activity finish or popBack.
			Activity activity = getActivity();
			if (activity instanceof LoginActivity) {
					if (isFromRealname) {
						activity.setResult(Activity.RESULT_OK);
					} else if (isFromService) {
						activity.setResult(Activity.RESULT_CANCELED);
					}
					activity.finish();
				} else {
					popBack();
				}
			 if(callback!=null)
				callback.onLoginCancel();


		}

	}

	/**
	 * Fetches the user details with the ticket and posts LOGIN_SUCCESS carrying that ticket. Error
	 * 5555 posts LOGIN_FAIL_NO_NICKNAME; any other code is boxed into LOGIN_FAIL's obj, where 600
	 * picks the network toast.
	 */
	final void getUserInfo(final String accessTicket) {

		UserProxy.getInstance(mContext).getUserDetailInfo(accessTicket,
				new UserProxy.UserOperationCallback() {

					@Override
					public void onSuccess() {
						mHandler.obtainMessage(LOGIN_SUCCESS, accessTicket).sendToTarget();

					}

					@Override
					public void onFailed(int errorCode) {
						if (errorCode == 5555) {
							// 用户没有昵称，需要先设置昵称
							mHandler.obtainMessage(LOGIN_FAIL_NO_NICKNAME).sendToTarget();

						} else
							mHandler.obtainMessage(LOGIN_FAIL, errorCode).sendToTarget();
					}
				});

	}

	/**
	 * Confirm-button listener that also owns the dialog installAlert creates, so both the confirm
	 * and cancel buttons can close it and clear hasDialog.
	 */
	private abstract class Installer implements View.OnClickListener {
		Dialog dialog;

		/**
		 * hasDialog is cleared only when a dialog was stored, so a prompt that never opened leaves
		 * the flag unchanged.
		 */
		void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
				hasDialog = false;
			}
		}
	}



	/**
	 * Starts UpdateService with the download URL, app name, icon, file name and download_type 1 (2
	 * for WEIXIN). It then closes the prompt and sets isQQInstalled so the next click checks the
	 * client again.
	 */
	private final Installer qqInstaller = new Installer() {

		@Override
		public void onClick(View v) {
            Activity activity = getActivity();
    		Intent intent = new Intent(activity, UpdateService.class);
    		intent.putExtra(UpdateService.DOWNLOAD_URL, qq_address);
    		intent.putExtra(UpdateService.DOWNLOAD_APP_NAME, "QQ");
    		intent.putExtra("download_icon", ResUtil.getResofR(mContext).getDrawable("qq_login"));
    		intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME, "mobileqq_android.apk");
    		intent.putExtra("download_type", 1);
    		activity.startService(intent);
    		dismiss();
			isQQInstalled = true;

		}

	};

	/**
	 * Download locations and file names passed to UpdateService by the two installers.
	 */
	final static String qq_address = "http://sqdd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk";
	final static String wx_address = "http://dldir1.qq.com/weixin/android/weixin610android540.apk";
	private final Installer weixinInstaller = new Installer() {

		@Override
		public void onClick(View v) {
            Activity activity = getActivity();
    		Intent intent = new Intent(activity, UpdateService.class);
    		intent.putExtra(UpdateService.DOWNLOAD_URL, wx_address);
    		intent.putExtra(UpdateService.DOWNLOAD_APP_NAME, "微信");
    		intent.putExtra("download_icon", ResUtil.getResofR(mContext).getDrawable("weixin_login"));
    		intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME, "weixin610android540.apk");
    		intent.putExtra("download_type", 2);
    		activity.startService(intent);
    		dismiss();
			isWXInstalled = true;

		}

	};

	/**
	 * Shows at most one prompt at a time: while hasDialog is true, further calls do nothing.
	 * Confirm runs the given installer, and cancel only closes the prompt.
	 */
	private final void installAlert(String title, String message,
			Installer comfirm) {
		if (!hasDialog) {
			comfirm.dialog = DialogUtil.confirm(mContext, title, message,
					comfirm, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							comfirm.dismiss();
						}
					});
			hasDialog = true;
		}
	}

	/**
	 * Progress dialog shared by every login path; showDialog reuses it while it is showing, and
	 * mHandler or the profile callback dismisses it.
	 */
	private Dialog mdialog;

	/**
	 * Lets the SSO handler registered for requestCode complete its authorization; request codes
	 * with no handler are passed over.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler
					.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Revokes the stored authorization for the platform, then toasts success for status 200 and
	 * failure with the status for any other value.
	 */
	void logout(final SHARE_MEDIA platform) {

		mController.deleteOauth(getActivity(), platform,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, SocializeEntity entry) {
						String showText = "解除" + platform.toString() + "平台授权成功";
						if (status != 200) {
							showText = "解除" + platform.toString() + "平台授权失败["
									+ status + "]";
						}
						DialogUtil.toast(mContext, showText);
					}
				});
	}

	/**
	 * Only logs the platform and error; the progress dialog and login state are left as they are.
	 */
	@Override
	public void onError(SocializeException e, SHARE_MEDIA meida) {
		LogUtil.logE(TAG, meida.name() + " : " + e.toString());
	}

	@Override
	public void onStart(SHARE_MEDIA meid) {
	}

	/**
	 * OAuth result. Sina needs a non-empty uid before its profile is fetched. Other platforms
	 * fetch at once and, when a bundle came, keep its access_token and openid in fields and in the
	 * WEIXIN_TOKEN and WEIXIN_OPENID preferences, including for QQ.
	 */
	@Override
	public void onComplete(Bundle value, SHARE_MEDIA media) {
		if (value != null) {
			// Only the key names are logged, never their values.
			Set<String> keys = value.keySet();
			StringBuilder sb = new StringBuilder();
			for (String key : keys) {
				sb.append(key + ";");
			}
			LogUtil.logD(TAG, "value: " + sb.toString());
		}
		
		if (media == SHARE_MEDIA.SINA) {
			if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
				DialogUtil.toast(mContext, "授权失败");
			} else {
				DialogUtil.toast(mContext, "授权成功.");
	
				showDialog();
	
				mController.getPlatformInfo(mContext, media, this);

			}
		} else {
			showDialog();
			LogUtil.logE(TAG, "授权完成！准备获取用户信息");
			// 获得用户信息
			mController.getPlatformInfo(mContext, media, this);
			// with no bundle the token is taken from the user info, or the one stored before
			if (value != null) {
				accessToken = value.getString("access_token");
				openid = value.getString("openid");
				SpUtils.putValueToSp(mContext, "WEIXIN_TOKEN", accessToken);
				SpUtils.putValueToSp(mContext, "WEIXIN_OPENID", openid);
			}
		}
	}

	/**
	 * Profile map from the last successful getPlatformInfo; veryfifyThirdLogin reads access_token
	 * and openid from it.
	 */
	private Map<String, Object> thirdInfo;

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		if (status == 200 && info != null) {
			thirdInfo = info;
			StringBuilder sb = new StringBuilder();
			Set<String> keys = info.keySet();
			for (String key : keys) {
				sb.append(key + ";");
			}
			LogUtil.logD(TAG, "info: " + sb.toString());
			veryfifyThirdLogin();
		} else {
			LogUtil.logD(TAG, "发生错误：" + status);
			if(mdialog!=null )
				mdialog.dismiss();
		}
	}

	@Override
	public void onCancel(SHARE_MEDIA arg0) {
	}

	/**
	 * For non-Sina platforms with no token in memory, the token and openid are reloaded from
	 * preferences. WEIXIN is verified with vertifyWeiXinLogin and the selected city; the other
	 * platforms use vertifyUserThirdLogin with a type code.
	 */
	private void veryfifyThirdLogin() {
		if (platform != SHARE_MEDIA.SINA && accessToken == null) {
			accessToken = SpUtils.getStringToSp(mContext, "WEIXIN_TOKEN");
			openid = SpUtils.getStringToSp(mContext, "WEIXIN_OPENID");
		}
		
		if (platform == SHARE_MEDIA.WEIXIN) {
			UserProxy.getInstance(mContext).vertifyWeiXinLogin(accessToken, openid,
					SpUtils.getStringToSp(mContext, "selected_city_code"),
					new UserProxy.VertifyLoginCallback() {

						@Override
						public void onSuccess(String accessTicket) {
							// The literal text null is treated as no ticket, so the user details
							// are not fetched.
							if (accessTicket.equals("null")) {
								mHandler.sendEmptyMessage(BIND_PHONE_NUMBER);
							} else {
								SpUtils.putValueToSp(mContext,
										"user_info03", 2);
								SpUtils.putValueToSp(mContext, "third_platform",
										SHARE_MEDIA.WEIXIN.name());

								LogUtil.logD(TAG, "第三方登录：onSuccess");
								getUserInfo(accessTicket);
							}
						}

						@Override
						public void onFailed(String errorCode) {
							LogUtil.logD(TAG, "第三方登录：onFailed, " + errorCode);
							mHandler.obtainMessage(THIRD_LOGIN_FAIL).sendToTarget();
						}

					});
		} else {
			// The profile's token wins, then the saved one, then an empty string; QQ with no
			// access_token in the map and a null field sends an empty token.
			Object t = thirdInfo.get("access_token");
			String access_token = t != null ? t.toString() : (accessToken == null ? "" : accessToken);
			String type = "";
			// Sina is sent as 01 with a null openid, and QQ as 02 with the QQ app id in the openid
			// slot.
			if (platform == SHARE_MEDIA.SINA) {
				type = "01";
				openid = null;
			} else if (platform == SHARE_MEDIA.QQ) {
				type = "02";
				openid = AppConfig.QQ_APP_ID;
			} else if (platform == SHARE_MEDIA.WEIXIN) {
				type = "03";
				if (openid == null) {
					openid = thirdInfo.get("openid").toString();
				}
			} else {
				// Reached when no platform was set before verification.
				throw new NullPointerException("platform is null");
			}
			showDialog();

			UserProxy.getInstance(mContext).vertifyUserThirdLogin(access_token, type,
					openid,
					SpUtils.getStringToSp(mContext, "selected_city_code"),
					new UserProxy.VertifyLoginCallback() {

						@Override
						public void onSuccess(String accessTicket) {
							// Clears the saved login name, so the next login screen opens with an
							// empty username field.
							SpUtils.putValueToSp(mContext,
									"user_info01", "");
							SpUtils.putValueToSp(mContext,
									"user_info03", 2);
							SpUtils.putValueToSp(mContext, "third_platform",
									platform.name());

							LogUtil.logD(TAG, "第三方登录：onSuccess");

							getUserInfo(accessTicket);
						}

						@Override
						public void onFailed(String errorCode) {

							LogUtil.logD(TAG, "第三方登录：onFailed, " + errorCode);

							mHandler.obtainMessage(THIRD_LOGIN_FAIL).sendToTarget();

						}

					});
		}
	}

	/**
	 * Creates a new progress dialog only when none exists or the last one is hidden, so repeated
	 * calls during one attempt keep a single dialog.
	 */
	private void showDialog() {
		if (mdialog == null || !mdialog.isShowing()) {
			mdialog = DialogUtil.showProgress(getActivity(), "登录中");

		}
	}
	
	

	/**
	 * Updates isUserNameOk and re-evaluates the login button against isPswOk. watcher mirrors this
	 * for the password, so the button is clickable with the enabled background only when both
	 * fields are non-empty.
	 */
	TextWatcher namewatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (s.length() > 0) {
				isUserNameOk = true;
			} else {
				isUserNameOk = false;
			}
			if (isUserNameOk && isPswOk) {
				btn_login.setClickable(true);
				btn_login.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login"));
			} else {
				btn_login.setClickable(false);
				btn_login.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login_disable"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			et_username.setClearIconVisible(s.length() > 0);
		}
	};

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (s.length() > 0) {
				isPswOk = true;
			} else {
				isPswOk = false;
			}
			if (isUserNameOk && isPswOk) {
				btn_login.setClickable(true);
				btn_login.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login"));
			} else {
				btn_login.setClickable(false);
				btn_login.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login_disable"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			et_password.setClearIconVisible(s.length() > 0);
		}

	};
	public View topbar, topLine;

	/**
	 * Replaces this fragment with registration without using the back stack, so back does not
	 * return here; commitAllowingStateLoss commits even after state has been saved.
	 */
	private void initRegistFragment() {
		RegistFragment rf = new RegistFragment();
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Unlike registration, this replacement goes on the back stack under loginfragment, so back
	 * returns to the login screen.
	 */
	private void toForgetPassword() {
		ForgetPasswordFragment rf = new ForgetPasswordFragment();
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();

		ft.addToBackStack("loginfragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
		ft.commitAllowingStateLoss();
	}
	/**
	 * Response codes that tell the fast-login reply apart from the default-process reply in
	 * reportBackContent.
	 */
	public static String TAG_LOGIN = "tag_login";
	public static String TAG_GET_PREOCESS = "tag_get_process";

	/**
	 * Acts only when rtnCode is 000000. The fast-login reply stores the session id in UserSession
	 * and the card code as usn, then requests the default process if none is saved. The process
	 * reply saves cardFaceNo as that default.
	 */
	@Override
	public void reportBackContent(ResponseContentTamplate responseContent) {
		String rtnCode = (String) responseContent.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnCode.name());
		if (!"".equals(rtnCode) && rtnCode != null) {
			if (!"000000".equals(rtnCode)) {
				String rtnMsg = (String) responseContent.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnMsg.name());
			}else{
				
				if (responseContent.getResponseCode().equals(TAG_LOGIN)){
					String sessionId = (String) responseContent.getData();
					UserSession.getInstance().setSessionId(sessionId);
					
					String cardcode = (String) responseContent.getUserData();
					LogUtil.logV("hce-usn", cardcode);
					PreferencesUtils.getInstance().saveString(ll.getContext(),
							Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name(), cardcode);
					String default_code = PreferencesUtils.getInstance().takeString(ll.getContext(),
							Contants.ADF_SMK_CODE, Contants.DF_CODE);
					if ("".equals(default_code)||default_code==null) {
						//login hce success, get default process
						HttpMessageUtils.httpGetProcess(ll.getContext(), TAG_GET_PREOCESS, this);
					}
				}else if(responseContent.getResponseCode().equals(TAG_GET_PREOCESS)){
					String smkCode = (String) responseContent.getInMapData("cardFaceNo");
					PreferencesUtils.getInstance().saveString(ll.getContext(),
							Contants.ADF_SMK_CODE, Contants.DF_CODE, smkCode);
				}
			}
			
		}
	}
}
