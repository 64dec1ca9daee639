/*
 * Sends a WeChat authorization request (SendAuth.Req) built from the intent's scope, state and app
 * id. Like NewPayActivity, it leaves the callback key and this instance in static fields and sets
 * an operateType on the application object, here 2. Before sending, it saves both the app id and
 * "ind_no" in shared preferences so they outlive this activity.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.wxapi.WXPayEntryActivity;

/**
 * 页面发起的微信支付：按页面给的 appid、scope、state 请求微信授权，记下 appid 与 ind_no
 * （微信把结果交给 WXPayEntryActivity，按 operateType 2 交回页面的回调 key）
 */
public class PayActivity extends Activity {
    public static String key;
    public static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Intent intent = getIntent();
        key = intent.getStringExtra("CallbackContext");
        ((AppContext) getApplicationContext()).operateType = 2;
        SpUtils.putValueToSp(this, "__WX_APP_ID", intent.getStringExtra("appid"));
        SpUtils.putValueToSp(this, "__ind_no", intent.getStringExtra("ind_no"));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = intent.getStringExtra("scope");
        req.state = intent.getStringExtra("state");
        req.options = new SendAuth.Options();
        // Names the activity the reply is delivered to, so the same class that handles payment
        // replies also receives this one.
        req.options.callbackClassName = WXPayEntryActivity.class.getName();
        WXAPIFactory.createWXAPI(this, intent.getStringExtra("appid")).sendReq(req);
    }
}
