/*
 * Handles WeChat SDK responses for this package with one flow and no mode switch. ERR_OK fetches
 * an access ticket and sends a Base64 JSON {wxcode, ind_no} through PayProxy.parsePaymentResponse.
 * The server's answer or error then goes to the Cordova callback stored under PayActivity.key, and
 * both this screen and PayActivity close. Cancel just closes; ERR_COMM shows an alert that closes
 * the activity when dismissed by cancel.
 */
package com.zalneno.wuyishan.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.PayProxy;
import com.zalneno.smw.ui.activity.PayActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付回调选项
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
	/**
	 * Set in onCreate with the app id saved under __WX_APP_ID. onNewIntent uses it unchecked.
	 */
	private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResUtil.getResofR(this).getLayout("pay_result"));
        // 设置启动图
		ImageView pay_splash_bg = (ImageView) this.findViewById(ResUtil
				.getResofR(this).getId("pay_splash_bg"));
		pay_splash_bg.setImageResource(ResUtil.getResofR(this).getDrawable(
				AppConfig.localsplash));
        api = WXAPIFactory.createWXAPI(this, SpUtils.getStringToSp(WXPayEntryActivity.this,"__WX_APP_ID"));
        // The SDK parses the launching intent and delivers the response to onResp below.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest response when this activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	/**
	 * Requests are ignored; only responses matter here.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        if(resp.errCode == BaseResp.ErrCode.ERR_OK){//成功
			// The ticket arrives asynchronously, so the server call and the closing of screens
			// happen inside this callback.
			AccessTicketProxy.getAccessTicket(this, new AccessTicketProxy.OnAccessTicketAvaible() {
				@Override
				public void onTakenTicket(String accessTicket) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("wxcode", "0");
						// ind_no is the value saved under __ind_no. wxcode is always "0" because
						// only ERR_OK reaches here.
						obj.put("ind_no", SpUtils.getStringToSp(WXPayEntryActivity.this, "__ind_no"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// PayActivity.key is read when the ticket arrives and names the Cordova
					// callback held by DFHPlugin.
					final String key = PayActivity.key;
					if(key==null) throw new NullPointerException("key is null");
					// Base64.DEFAULT wraps and ends the encoded text with line breaks.
					String base64Str = Base64.encodeToString(obj.toString().getBytes(), Base64.DEFAULT);
					PayProxy.getInstance(WXPayEntryActivity.this).parsePaymentResponse(base64Str, accessTicket, new BaseProxy.DefaultRequestCallback(){
						@Override
						public void onSuccess(String return_str){
							CallbackContext callback = DFHPlugin.retriveCallback(key);
							if(callback!=null) {
								JSONObject obj = new JSONObject();
								try {
									// The server's reply is passed to the page unchanged under
									// result_str.
									obj.put("result_str", return_str);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callback.enable();
								callback.success(obj);
							}
							// Closing PayActivity's live instance as well removes the screen that
							// started the payment.
							WXPayEntryActivity.this.finish();
							if(PayActivity.instance!=null)
								PayActivity.instance.finish();
						}

						@Override
						public void onFail(String rtnCode, String rtnMsg) {
							CallbackContext callback = DFHPlugin.retriveCallback(key);
							JSONObject obj = new JSONObject();
							try {
								obj.put("rtncode", rtnCode);
								// The page receives {rtncode, rtnmsg} through callback.error.
								obj.put("rtnmsg", rtnMsg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(callback!=null) {
								callback.enable();
								callback.error(obj);
							}
							WXPayEntryActivity.this.finish();
							if(PayActivity.instance!=null)
								PayActivity.instance.finish();
						}
					});
				}
			});

        }
        else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {//取消
            this.finish();
        }
        else if(resp.errCode == BaseResp.ErrCode.ERR_COMM){//失败
            // Failure keeps the activity open behind a buttonless dialog. finish runs only from
            // the cancel listener, for example when the back key dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("支付失败！");
            builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog) {
                    WXPayEntryActivity.this.finish();
                }
            });
            builder.show();
        }
	}

}
