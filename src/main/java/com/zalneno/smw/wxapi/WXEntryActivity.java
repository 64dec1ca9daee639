/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the intent to IWXAPI.handleIntent,
 * which calls onReq or onResp. Only an auth response that arrives while AppContext.fromwithdraw is
 * set is acted on, by opening WithDrawActivity with the code.
 */
package com.zalneno.smw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.activity.WithDrawActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权回调：提现时（AppContext.fromwithdraw）把授权 code 交回 WithDrawActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.WeiXin_APP_ID);
        // handleIntent runs before finish(), so the callback is dispatched while the activity
        // exists; the activity then closes without showing a screen.
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (AppContext.fromwithdraw && resp instanceof SendAuth.Resp) {
            // The flag is cleared first, so a later auth response is not routed to withdrawal.
            AppContext.fromwithdraw = false;
            Intent intent = new Intent(this, WithDrawActivity.class);
            intent.putExtra("withdraw", "1");
            // A failed or cancelled authorisation still opens the screen, but with an empty code.
            intent.putExtra("code", resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : "");
            startActivity(intent);
        }
    }
}
