/*
 * Receives the WeChat SDK's responses routed to this activity and picks a path from the
 * operateType held on the shared AppContext. Mode 1, or a non-auth response in mode 2, opens
 * DepositeSuccessActivity with the pay outcome. An auth response in mode 2 fetches an access
 * ticket, posts a Base64 JSON result through PayProxy and resolves the Cordova callback stored
 * under PayActivity.key. Mode 3 reports AppContext.tradeno to the server and resolves the callback
 * under NewPayActivity.key. Modes 2 and 3 reset operateType to 1 first, so a later response takes
 * the deposit path unless the mode is set again.
 */
package com.zalneno.smw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.PayProxy;
import com.zalneno.smw.proxy.newProxy.UserProxy;
import com.zalneno.smw.ui.activity.DepositeSuccessActivity;
import com.zalneno.smw.ui.activity.NewPayActivity;
import com.zalneno.smw.ui.activity.PayActivity;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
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
	 * Created in onCreate from the app id saved under __WX_APP_ID. onNewIntent calls it without a
	 * null check, so it relies on onCreate having run first.
	 */
	private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout, view id and splash drawable are looked up by name through ResUtil rather
        // than through R constants.
        setContentView(ResUtil.getResofR(this).getLayout("pay_result"));
        // 设置启动图
        ImageView pay_splash_bg = (ImageView) this.findViewById(ResUtil
				.getResofR(this).getId("pay_splash_bg"));
        pay_splash_bg.setImageResource(ResUtil.getResofR(this).getDrawable(
				AppConfig.localsplash));

        api = WXAPIFactory.createWXAPI(this, SpUtils.getStringToSp(WXPayEntryActivity.this,"__WX_APP_ID"));
        // The SDK parses the launching intent and delivers the result to onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent when this activity is reused for
        // another response.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	/**
	 * Requests are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        LogUtil.logD(TAG, "onPayFinish, errCode = " + resp.errCode+",((AppContext) getApplicationContext()).operateType="+((AppContext)getApplicationContext()).operateType);

		// a payment answer (a deposit's) that comes while a page's WeChat auth (operateType 2) is still awaited is a deposit's too
		if(((AppContext)getApplicationContext()).operateType==1
				|| ((AppContext)getApplicationContext()).operateType==2 && !(resp instanceof SendAuth.Resp)) {
            // Reached when operateType is 1, or when it is 2 and the response is not an auth
            // response, because && binds tighter than ||.
            LogUtil.logD("weixinzhifu","operateType == 1");
            // 5: 微信支付回调类型
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                LogUtil.logD(TAG, "onPayFinish,errCode=" + resp.errCode);
                // isSuccess is true only for ERR_OK, so a cancel or any other code opens the same
                // screen marked as failed.
                startActivity(new Intent(this, DepositeSuccessActivity.class).putExtra("isSuccess", resp.errCode == BaseResp.ErrCode.ERR_OK));
                finish();
            }
        }else if(((AppContext)getApplicationContext()).operateType==2){
            // While operateType is 2, only a SendAuth response reaches this branch.
            LogUtil.logD("weixinzhifu","operateType == 2");
            ((AppContext)getApplicationContext()).operateType = 1;
            // operateType is already back at 1 here, whatever errCode turns out to be.
            if(resp.errCode == BaseResp.ErrCode.ERR_OK){//成功
                // The ticket arrives asynchronously, and all remaining work happens in its
                // callback.
                AccessTicketProxy.getAccessTicket(this, new AccessTicketProxy.OnAccessTicketAvaible() {
					@Override
					public void onTakenTicket(String accessTicket) {
						JSONObject obj = new JSONObject();
						try {
							// Builds the payload {"wxcode":"0","ind_no":<value saved under
							// __ind_no>}. Base64.DEFAULT wraps and ends the encoded text with line
							// breaks.
							obj.put("wxcode", "0");
							obj.put("ind_no", SpUtils.getStringToSp(WXPayEntryActivity.this, "__ind_no"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// PayActivity.key is read when the ticket arrives, not when onResp ran. It
						// names the Cordova callback looked up in DFHPlugin.
						final String key = PayActivity.key;
						if(key==null) throw new NullPointerException("key is null");
						String base64Str = Base64.encodeToString(obj.toString().getBytes(), Base64.DEFAULT);
						// Success and failure both end the same way: resolve the callback if one
						// is registered, then close this screen and PayActivity's live instance.
						PayProxy.getInstance(WXPayEntryActivity.this).parsePaymentResponse(base64Str, accessTicket, new BaseProxy.DefaultRequestCallback(){
							@Override
							public void onSuccess(String return_str){
								CallbackContext callback = DFHPlugin.retriveCallback(key);
								if(callback!=null) {
									JSONObject obj = new JSONObject();
									try {
										// The page receives the server's reply unchanged under
										// result_str.
										obj.put("result_str", return_str);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									callback.enable();
									callback.success(obj);
								}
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
                // Cancel closes this screen without resolving the Cordova callback.
                this.finish();
            }
            else if(resp.errCode == BaseResp.ErrCode.ERR_COMM){//失败
                DialogUtil.toast(this, "支付失败");
                this.finish();
            }
        }else if(((AppContext)getApplicationContext()).operateType==3){
            ((AppContext)getApplicationContext()).operateType = 1;
            // Copies tradeno before any async work, so the notify uses this value even if
            // AppContext.tradeno changes later.
            final String tradeno = ((AppContext)getApplicationContext()).tradeno;
            LogUtil.logD("weixinzhifu","operateType == 3 tradeno="+tradeno);
            // The notify runs only for a non-empty trade number and alongside the errCode handling
            // below; it does not hold back the result sent to the page.
            if(!TextUtils.isEmpty(tradeno)){
            	LogUtil.logD("weixinzhifu","tradeno 1="+tradeno);
                 AccessTicketProxy.getAccessTicket(this, new AccessTicketProxy.OnAccessTicketAvaible(){
                     @Override
                     public void onTakenTicket(String accessTicket) {
                    	 LogUtil.logD("weixinzhifu","onTakenTicket");

                         // On success tradeno is cleared, so a later mode-3 response skips the
                         // notify. Failures leave it set and are not reported.
                         UserProxy.getInstance(WXPayEntryActivity.this).weixinNotify(tradeno, accessTicket,new UserProxy.VertifyLoginCallback(){
                             @Override
                             public void onSuccess(final String params) {
                            	 ((AppContext)getApplicationContext()).tradeno = "";
                             }
							@Override
							public void onFailed(String errorCode) {

							}
							@Override
							public void onFailed(String errorCode, String errorMsg) {

							}
                         });
                     }
                 });
            }
            // The page is told of success from errCode alone, before weixinNotify has returned.
            if(resp.errCode == BaseResp.ErrCode.ERR_OK){//成功
            	LogUtil.logD("weixinzhifu","resp.errCode == 0, resp ="+resp.toString());
        		// The key comes from NewPayActivity, not PayActivity as in mode 2. The page gets a
        		// fixed success string instead of server output.
        		final String key = NewPayActivity.key;
				CallbackContext callback = DFHPlugin
						.retriveCallback(key);
				if(callback!=null) {
					JSONObject resultObj = new JSONObject();
					try {
						resultObj.put("result_str",
								"微信支付成功");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					callback.enable();
					callback.success(resultObj);
				}
				// Closes both this screen and NewPayActivity's live instance.
				this.finish();
				if(NewPayActivity.instance!=null){
					NewPayActivity.instance.finish();
				}
            }
            else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {//取消
            	this.finish();
            }
            else if(resp.errCode == BaseResp.ErrCode.ERR_COMM){//失败
            	DialogUtil.toast(this, "支付失败");
            	this.finish();
            }
        }
	}

}
