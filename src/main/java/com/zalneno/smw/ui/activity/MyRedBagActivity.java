/*
 * Shows the active user's wallet balance and sends them on to the withdraw, deposit, detail or
 * pay-password screens. onCreate reads the active account from the local database and starts an
 * account query through UserProxy. The callback parses the JSON reply into the model field and
 * posts message 1, or message 5 with the server's text on failure, to a Handler that updates the
 * views. The accountLoaded flag is set only once a pay password exists, and it gates the withdraw
 * and deposit buttons. onResume runs the query again each time the user comes back after the first
 * resume.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserAccountModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRedBagActivity extends Activity implements View.OnClickListener {
	private TextView tv_title_right;
	private TextView tv_title_center;
	private ImageView iv_title_left;

	private TextView tv_amount;
	private TextView tv_withdrew;
	private TextView tv_deposite;

	/**
	 * Holds the latest parsed account reply; it is set before message 1 is posted, so the handler
	 * and onClick read this reply.
	 */
	private UserAccountModel model;
	private String customerid;

	private String string_mobilenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_myredbag);

		// The field initializer for handler runs at construction, before onCreate, so this
		// assignment is the one the callbacks use.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 查询账户
				case 1: {
					if (model != null) {

						// Only status "1" is handled; any other status leaves the screen as it is.
						if (model.getString_status().equals("1")) {

							// optString yields "" for a missing key, so an account with no stored
							// password goes to SetPayCodeActivity and this screen closes; that
							// activity reopens this one after it succeeds.
							if (model.getString_password().equals("")) {
								Intent intent = new Intent(MyRedBagActivity.this,
										SetPayCodeActivity.class);
								intent.putExtra("customerid", customerid);
								intent.putExtra("mobilenum", string_mobilenum);
								startActivity(intent);
								finish();
							} else {
								accountLoaded = true;

								tv_amount.setText("¥  " + model.getString_balance());
								// The balance and frozen amount are also published to AppContext.
								AppContext.setAmount(model.getString_balance());
								AppContext
										.setWithdraw_freezzamount(model.getString_freezeAmount());
								
								// Zero is matched as text in three spellings: "0.00" greys out
								// withdraw, while "0.01" turns it black.
								if(model.getString_balance().equals("0") || model.getString_balance().equals("0.0")
										|| model.getString_balance().equals("0.00")){
									tv_withdrew.setTextColor(getResources()
											.getColor(R.color.text_light_gray));
								}else{
									tv_withdrew.setTextColor(getResources()
											.getColor(R.color.black));
								}

								tv_deposite.setTextColor(getResources()
										.getColor(R.color.black));

							}
						}
					} else {
						accountLoaded = false;
						Toast.makeText(MyRedBagActivity.this, "未查询到账户信息！",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(MyRedBagActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
					break;
				}
				// Failure text comes from the "message" field of the error JSON; after the toast
				// the user is sent to MainActivity.
				case 5: {
					Toast.makeText(MyRedBagActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MyRedBagActivity.this,
							MainActivity.class);
					startActivity(intent);
					break;
				}
				default:
					break;
				}
			};
		};

		tv_title_right = (TextView) findViewById(R.id.id_title_right);
		tv_title_right.setOnClickListener(this);
		tv_title_center = (TextView) findViewById(R.id.id_title_center);
		iv_title_left = (ImageView) findViewById(R.id.id_title_back);
		iv_title_left.setOnClickListener(this);
		tv_amount = (TextView) findViewById(R.id.id_tv_amount);
		tv_withdrew = (TextView) findViewById(R.id.id_tv_withdraw);
		// Both action labels start grey and are only recoloured after an account with a pay
		// password loads.
		tv_withdrew.setTextColor(getResources().getColor(R.color.text_light_gray));
		tv_deposite = (TextView) findViewById(R.id.id_tv_deposite);
		tv_deposite.setTextColor(getResources().getColor(R.color.text_light_gray));
		tv_withdrew.setOnClickListener(this);
		tv_deposite.setOnClickListener(this);

		tv_title_center.setText("我的钱包");
		tv_title_right.setText("明细");
		iv_title_left.setOnClickListener(this);

		// Expects an active account; userModel is dereferenced straight away.
		UserModel userModel = AccountsDbAdapter.getInstance(this)
				.getActiveAccount();
		LogUtil.logD("tag", userModel.toString());
		customerid = userModel.getmUserid();
		string_mobilenum = userModel.getmMobileNum();
		cherckAcount(customerid);

	}

	/**
	 * Scans the installed packages in order and returns true at the first one named
	 * com.tencent.mm; a null list or no match gives false.
	 */
	public boolean isWeixinAvilible(Context context) {
		PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {

				if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
					return true;
				}

			}
		}

		return false;
	}

	// 获取账户信息
	private void cherckAcount(String customerid) {
		// Without network only a toast is shown; model and accountLoaded keep their earlier
		// values.
		if (!isNetwrokAvaiable()) {
			DialogUtil.toast(this, "网络未连接，请稍后再试");
			return;
		}
		UserProxy.getInstance(this).cherckUserAccount(customerid,
				new UserProxy.WithDrawCallback() {
					@Override
					public void onSuccess(String string) {
						LogUtil.logE("BaseAgent", "onSucces");
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(string);
							// If the reply is not valid JSON the exception is only printed and no
							// message is posted.
							model = parseUserAccountModel(jsonObject);
							Message message = Message.obtain();
							message.what = 1;

							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String errorCode) {
						String string_message;
						try {
							// The error string must be JSON with a "message" key; otherwise
							// nothing reaches the handler.
							string_message = new JSONObject(errorCode)
									.getString("message");
							Message message = Message.obtain();
							message.what = 5;
							message.obj = string_message;
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 解析账户信息
	private UserAccountModel parseUserAccountModel(JSONObject jsonObject) {

		UserAccountModel userModel = new UserAccountModel();
		userModel.setString_acnno(jsonObject.optString("acnno"));
		userModel.setString_createTime(jsonObject.optString("createTime"));
		userModel.setString_freezeAmount(jsonObject.optString("freezeAmount"));
		userModel.setString_password(jsonObject.optString("password"));
		userModel.setString_status(jsonObject.optString("status"));
		userModel.setString_type(jsonObject.optString("type"));
		userModel.setString_balance(jsonObject.optString("balance"));

		return userModel;
	}

	public boolean isNetwrokAvaiable() {
		if (this == null) {
			return false;
		}
		AppContext appContext = (AppContext) getApplicationContext();
		// The network state is the flag kept by AppContext.
		return appContext.getNetworkAvailable();
	}

	private boolean accountLoaded = false;
	private Handler handler = null;
	private boolean firstResume = true;

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has just sent the query; a second answer would open its screen twice
		if (!firstResume) {
			cherckAcount(customerid);
		}
		firstResume = false;
	}

	@Override
	public void onClick(View v) {
        boolean isLoadWX = isWeixinAvilible(this);
		switch (v.getId()) {
		case R.id.id_title_back:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.id_title_right:

			Intent intent1 = new Intent(this, AccountDetialActivity.class);
			intent1.putExtra("customerid", customerid);
			startActivity(intent1);
			break;
		case R.id.id_tv_withdraw:// 提现
			if(!isLoadWX){
				Toast.makeText(this, "您未安装微信~", Toast.LENGTH_SHORT).show();
			}else{
				if (accountLoaded && model!=null) {

					// The balance text is parsed as a float: "0.00" gives 0.0 and nothing happens,
					// while "12.5" opens WithDrawActivity with the balance string passed along.
					if (Float.parseFloat(model.getString_balance())>0) {
						Intent intent2 = new Intent(MyRedBagActivity.this,
								WithDrawActivity.class);
						intent2.putExtra("type", "towithdraw");
						intent2.putExtra("withdraw_amount",model.getString_balance());
						startActivity(intent2);
					}

				}
			}
			break;
		case R.id.id_tv_deposite:// 充值
			if(!isLoadWX){
				Toast.makeText(this, "您未安装微信~", Toast.LENGTH_SHORT).show();
			}else{
				// Deposit needs only a loaded account, with no balance check.
				if (accountLoaded) {
					Intent intent3 = new Intent(MyRedBagActivity.this,
							DepositeActivity.class);
					startActivity(intent3);
				}
			}
			break;
		default:
			break;
		}
	}

}
