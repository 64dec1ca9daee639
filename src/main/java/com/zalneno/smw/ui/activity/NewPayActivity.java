/*
 * Passes a payment order prepared elsewhere to the WeChat SDK as a PayReq, built field by field
 * from the launching intent's extras. Before sending, it leaves state for whatever handles the
 * reply. The callback key and this instance go into static fields, operateType 3 and the trade
 * number go on the application object, and the app id goes into shared preferences. The activity
 * sets no view of its own.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.utils.SpUtils;

/**
 * 页面发起的微信支付：把页面给的预支付单交给微信，记下 appid
 * （结果由 WXPayEntryActivity 按 operateType 3 交回页面的回调 key）
 */
public class NewPayActivity extends Activity {
    /**
     * The static fields are overwritten on each launch, so only the latest request's callback key
     * and instance are kept.
     */
    public static String key;
    public static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Intent intent = getIntent();
        key = intent.getStringExtra("CallbackContext");
        ((AppContext) getApplicationContext()).operateType = 3;
        ((AppContext) getApplicationContext()).tradeno = intent.getStringExtra("tradeno");
        // The app id is saved before sendReq, so it is already stored when the SDK's reply arrives
        // in another activity.
        SpUtils.putValueToSp(this, "__WX_APP_ID", intent.getStringExtra("appid"));
        PayReq request = new PayReq();
        request.appId = intent.getStringExtra("appid");
        request.partnerId = intent.getStringExtra("partnerid");
        request.prepayId = intent.getStringExtra("prepayid");
        request.packageValue = intent.getStringExtra("package");
        request.nonceStr = intent.getStringExtra("noncestr");
        request.timeStamp = intent.getStringExtra("timestamp");
        request.sign = intent.getStringExtra("sign");
        // The API object is created with the same app id the request carries.
        WXAPIFactory.createWXAPI(this, request.appId).sendReq(request);
    }
}
