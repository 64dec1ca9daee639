package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalneno.smw.app.AppContext;

/**
 * 页面发起的微信支付（结果由 WXPayEntryActivity 按 operateType 3 交回页面的回调 key）
 */
public class NewPayActivity extends Activity {
    public static String key;
    public static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        key = getIntent().getStringExtra("CallbackContext");
        ((AppContext) getApplicationContext()).operateType = 3;
        ((AppContext) getApplicationContext()).tradeno = getIntent().getStringExtra("tradeno");
    }
}
