/*
 * Asks for a payment password for one trade, identified by the intent extras "tradeno" and
 * "paytoken", and reports the result to a Cordova callback found through the "CallbackContext"
 * extra. The pay button hashes the entered password with SHA1 and calls UserProxy.dcpay with the
 * trade data, the current date string, the active user id and the device id. Success replies
 * "000000"; failure replies "003004" when the server returns "3004" and "999999" otherwise; the
 * close button replies "666666". The forgot-password button opens SetPayCodeActivity on top of
 * this screen.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.R;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.views.gridpasswordview.GridPasswordView;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.lang.ref.WeakReference;

import org.apache.cordova.CallbackContext;

public final class InputPasswordActivity extends Activity implements View.OnClickListener {

    private GridPasswordView pay_password;

    private TextView bt_forgot_password;

    private TextView btn_close_pay;

    private TextView pay_btn;

    private String paypassword;

    private String tradeno;

    private String paytoken;
    private Dialog sinaShareDialog;
    private String sharedContent;
    private String sinaShareContent;
    private String weixinShareContent = AppConfig.localShare;
    private String sharedTitle;
    private String sharedUrl;
    private Object sharedImage;
    private static WeakReference<Bitmap> default_image;
    UMQQSsoHandler qqSsoHandler;
    UMSocialService mController;
    UMWXHandler wxHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(this).getLayout("input_pay_password_layout"));
        pay_password = (GridPasswordView) findViewById(R.id.pay_password);
        bt_forgot_password = (TextView) findViewById(R.id.bt_forgot_password);
        btn_close_pay = (TextView) findViewById(R.id.btn_close_pay);

        btn_close_pay.setOnClickListener(this);

        bt_forgot_password.setOnClickListener(this);

        pay_btn = (TextView) findViewById(R.id.pay_btn);
        pay_btn.setOnClickListener(this);

        // Both extras are read once here and passed to dcpay as they are, null if the extra is
        // absent.
        tradeno = getIntent().getStringExtra("tradeno");
        paytoken = getIntent().getStringExtra("paytoken");

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are looked up by resource name at runtime through ResUtil and compared with the
        // clicked view's id.
        if (id == ResUtil.getResofR(this).getId("pay_btn")) {
            paypassword = pay_password.getPassWord();
            // An empty password does nothing and shows no message.
            if (paypassword.isEmpty() == false) {
                String txttime = DateUtil.getCurrentDateStr();

                // userid stays "" when no account is active and is sent that way.
                String userid = "";

                UserModel activateModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
                if (activateModel != null) {
                    userid = activateModel.getmUserid();
                }

                paypassword = SHA1.getDigestOfString(paypassword.getBytes());
                UserProxy.getInstance(this).dcpay(tradeno, paytoken, txttime, userid, paypassword, CommonUtil.getDeviceID(this), new UserProxy.VertifyLoginCallback() {
                    @Override
                    public void onSuccess(String string) {
                        String key = getIntent().getStringExtra("CallbackContext");
                        CallbackContext callbackContext = DFHPlugin.retriveCallback(key);
                        // Each reply path calls enable() before success(). finish() runs only when
                        // a callback was found, so without a registered key the screen stays open.
                        if (callbackContext != null) {
                            callbackContext.enable();
                            callbackContext.success("000000");
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(String string) {
                        String key = getIntent().getStringExtra("CallbackContext");
                        CallbackContext callbackContext = DFHPlugin.retriveCallback(key);
                        if (callbackContext != null) {
                            callbackContext.enable();
                            String result = "999999";
                            // Example: the server string "3004" becomes "003004". Any other value,
                            // such as "1001" or null, leaves "999999".
                            if ("3004".equals(string)) {
                                result = "003004";
                            }
                            callbackContext.success(result);
                            // The failure toast is posted with runOnUiThread so it is shown on the
                            // UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.toast(InputPasswordActivity.this, "支付失败");
                                }
                            });
                            finish();
                        }
                    }
                });
            }
        } else if (id == ResUtil.getResofR(this).getId("bt_forgot_password")) {
            // This screen is not finished here, so it remains below SetPayCodeActivity on the back
            // stack.
            Intent intent = new Intent(InputPasswordActivity.this, SetPayCodeActivity.class);

            startActivity(intent);
        } else if (id == ResUtil.getResofR(this).getId("btn_close_pay")) {
            String key = getIntent().getStringExtra("CallbackContext");
            CallbackContext callbackContext = DFHPlugin.retriveCallback(key);
            if (callbackContext != null) {
                callbackContext.enable();
                callbackContext.success("666666");
                finish();
            }
        }
    }


}
