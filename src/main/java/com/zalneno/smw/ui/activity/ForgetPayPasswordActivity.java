/*
 * Lets the signed-in account reset its payment password after proving control of its mobile number
 * with an SMS code. onCreate reads the active account's user id and mobile number from the local
 * accounts store, and initView shows the masked number and wires a code field and two numeric grid
 * password inputs. Clicks post messages to a Handler on the main thread: the SMS button starts a
 * countdown and requests a code, and the confirm button checks all three inputs before the handler
 * hashes the password with SHA1 and submits it. On success the response string goes to a Cordova
 * callback looked up by the intent's "CallbackContext" extra and the screen closes; on failure the
 * server's "message" text is toasted.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.zalneno.smw.views.gridpasswordview.GridPasswordView;
import com.zalneno.smw.views.gridpasswordview.PasswordType;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPayPasswordActivity extends Activity implements View.OnClickListener {


    /**
     * Message "what" codes for the handler: TAG_SURE carries the plain password in obj,
     * TAG_GET_CAPTCHA carries nothing, and TAG_ERROR_MSG carries the text to toast.
     */
    private static final int TAG_SURE = 3;
    private static final int TAG_GET_CAPTCHA = 4;
    private static final int TAG_ERROR_MSG = 5;
    private Button bt_sms;
    private EditText et_cherckCode;
    private RelativeLayout rl_clear;
    private ImageView iv_title_left;

    private TextView tv_title_center;
    private Handler handler;
    private String mobileNum;
    private String customerid;
    private TextView tv_sure;
    private GridPasswordView passwordView;
    private GridPasswordView confirmView;
    /**
     * Each flag is set to true by its input listener and never set back to false in this class.
     */
    private boolean passwordFilled;
    private boolean codeFilled;
    private LinearLayout ll_dialog;
    private LinearLayout ll_0;
    private TextView tv_code_cherk;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpaycode);

        // A Handler built without a Looper argument binds to the thread running onCreate, so
        // handleMessage runs on the UI thread and can touch views and show toasts for requests
        // posted from click handlers and network callbacks.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case TAG_SURE:
                        String password = (String) msg.obj;
                        // The password is hashed here rather than in onClick, so obj holds plain
                        // text only while it sits in the queue.
                        password = SHA1.getDigestOfString(password.getBytes());
                        String mobile = ForgetPayPasswordActivity.this.mobileNum;
                        // The code is read when the message is handled, not when the confirm
                        // button was clicked.
                        String otp = et_cherckCode.getText().toString();
                        findPayCode(password, customerid, mobile, otp);


                        break;

                    case TAG_GET_CAPTCHA:
                        GetCaptcha(ForgetPayPasswordActivity.this.mobileNum);

                        break;

                    case TAG_ERROR_MSG:
                        Toast.makeText(ForgetPayPasswordActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }

        };

        // An active account must exist here; if getActiveAccount returned null, the toString call
        // would throw before any view is set up.
        UserModel userModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
        LogUtil.logD("tag", userModel.toString());
        customerid = userModel.getmUserid();
        mobileNum = userModel.getmMobileNum();

        // initView must run after mobileNum is assigned, because it masks that number.
        initView();
    }


    private void initView() {

        TextView tv_mobile = (TextView) findViewById(R.id.id_tv_mobile);
        // Keeps the first three and last three characters and puts exactly four stars between
        // them. For "13812345678" (length 11) this is substring(0,3)="138" plus
        // substring(8,11)="678", giving "138****678". A number shorter than three characters makes
        // substring throw.
        String maskedMobile = mobileNum.substring(0, 3) + "****" + mobileNum.substring(mobileNum.length() - 3, mobileNum.length());
        tv_mobile.setText("当前手机号：" + maskedMobile);
        tv_sure = (TextView) findViewById(R.id.id_sure);
        tv_sure.setOnClickListener(this);
        // The confirm button starts with the inactive colours but stays clickable; only its look
        // changes later.
        tv_sure.setTextColor(getResources().getColor(R.color.text_light_gray));
        tv_sure.setBackgroundColor(getResources().getColor(R.color.deposite_next_normal));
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
        // The clear button stays hidden until the code field first receives text.
        rl_clear.setVisibility(View.GONE);
        tv_title_center = (TextView) findViewById(R.id.id_title_center);
        iv_title_left = (ImageView) findViewById(R.id.id_title_back);
        iv_title_left.setOnClickListener(this);
        et_cherckCode = (EditText) findViewById(R.id.et_code);


        tv_title_center.setText("找回支付密码");
        iv_title_left.setOnClickListener(this);
        bt_sms.setOnClickListener(this);

        et_cherckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
                    rl_clear.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Highlights the confirm button as soon as the code field is non-empty. The
                // highlight is only visual: onClick checks every field again, so a highlighted
                // button can still be rejected.
                if (et_cherckCode.getText().toString().isEmpty() == false) {

                    codeFilled = true;
                    if (codeFilled) {
                        tv_sure.setTextColor(getResources().getColor(R.color.text_black));
                        tv_sure.setBackgroundColor(getResources().getColor(R.color.deposite_next_selector));
                    }
                }
            }
        });


        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // Each of the three input listeners highlights the button on its own, without
                // checking the other two fields.
                if (psw.length() > 0) {
                    passwordFilled = true;
                }
                if (passwordFilled) {
                    tv_sure.setTextColor(getResources().getColor(R.color.text_black));
                    tv_sure.setBackgroundColor(getResources().getColor(R.color.deposite_next_selector));
                }


            }
        });

        confirmView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // Unlike passwordFilled, this flag is local, so it is re-evaluated on each call
                // and not kept between calls.
                boolean confirmFilled = false;
                if (psw.length() > 0) {
                    confirmFilled = true;

                }
                if (confirmFilled) {
                    tv_sure.setTextColor(getResources().getColor(R.color.text_black));
                    tv_sure.setBackgroundColor(getResources().getColor(R.color.deposite_next_selector));
                }


            }
        });

        passwordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on any focus change, gained or lost, hiding tv_code_cherk and calling
                // setInputTypeShowOrNot(true).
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


    /**
     * Requests an SMS code for the given number with business type "09". The only outcome shown to
     * the user is a toast from GetCaptchacallback.
     */
    private void GetCaptcha(String phoneNum) {
        MsgCode msgCode = new MsgCode();

        msgCode.BUSINESS_TYPE = "09";
        UserProxy.getInstance(this).getCaptcha(phoneNum, msgCode.BUSINESS_TYPE, new GetCaptchacallback());
    }

    private void findPayCode(String password, String customerid, String mobile, String otp) {

        // When the app-wide flag reports no network, a toast is shown and no dialog or request is
        // made.
        if (!isNetwrokAvaiable()) {
            DialogUtil.toast(this, "网络未连接，请稍后再试");
            return;
        }

        // The progress dialog is dismissed in both onSuccess and onFailed, so each request path
        // closes it.
        final Dialog dialog = DialogUtil.showProgressDialog(this, "提交中");
        dialog.show();

        UserProxy.getInstance(this).findPassword(password, customerid, mobile, otp, new UserProxy.WithDrawCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logE("BaseAgent", "onSucces: " + s);
                dialog.dismiss();
                // If the intent has no key, or no callback is registered under it, the server
                // result is not passed on, but the activity still finishes.
                String key = getIntent().getStringExtra("CallbackContext");
                CallbackContext callbackContext = DFHPlugin.retriveCallback(key);
                if (callbackContext != null) {

                    callbackContext.success(s);
                }
                finish();
            }

            @Override
            public void onFailed(String errorCode) {
                dialog.dismiss();
                LogUtil.logE("BaseAgent", "onFailed: " + errorCode);

                try {
                    // errorCode is expected to be a JSON object with a "message" string. If it is
                    // not JSON, or lacks that key, the JSONException is only printed and the user
                    // sees nothing.
                    JSONObject jsonObject = new JSONObject(errorCode);
                    String message = jsonObject.getString("message");
                    Message msg = Message.obtain();
                    // The toast is routed through the handler so it is shown on the UI thread.
                    msg.what = TAG_ERROR_MSG;
                    msg.obj = message;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //判断网络
    public boolean isNetwrokAvaiable() {
        if (this == null)
            return false;
        // The cast assumes the application class is AppContext; the result is the network flag
        // that AppContext keeps.
        AppContext appContext = (AppContext) getApplicationContext();

        return appContext.getNetworkAvailable();
    }

    private class GetCaptchacallback implements UserProxy.getCaptchaCallback {


        @Override
        public void onSuccess() {
            Toast.makeText(ForgetPayPasswordActivity.this, "短信发送成功！", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onFailed(int i) {
            Toast.makeText(ForgetPayPasswordActivity.this, "短信发送失败！", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onClick(View v) {
        Message msg;
        switch (v.getId()) {
            case R.id.id_title_back:
                finish();
                break;
            case R.id.id_rl_right:
                et_cherckCode.setText("");
                break;
            case R.id.id_bt:
                // Creates a new timer on bt_sms for each click, running 100 * 1000 = 100000 ms
                // (100 s) and ticking every 1000 ms. The code request is then posted through the
                // handler.
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(bt_sms, 100 * 1000, 1000);
                mCountDownTimerUtils.start();
                msg = Message.obtain();
                msg.what = TAG_GET_CAPTCHA;
                handler.sendMessage(msg);
                break;
            case R.id.id_sure:
                String password = passwordView.getPassWord();
                String confirmPassword = confirmView.getPassWord();
                // Checks run in a fixed order: code, then password, then confirmation, then
                // equality. The first check that fails shows a toast and stops with break, so only
                // one message appears per click.
                if (et_cherckCode.getText().toString().isEmpty()) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();

                    break;
                }
                if (password.isEmpty()) {
                    Toast.makeText(this, "未输入支付密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (confirmPassword.isEmpty()) {
                    Toast.makeText(this, "未输入确认密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (password.equals(confirmPassword)) {
                    msg = Message.obtain();
                    msg.what = TAG_SURE;
                    // The plain password goes to the handler, which hashes it and submits it with
                    // the customer id, mobile number and code.
                    msg.obj = password;
                    handler.sendMessage(msg);

                } else {
                    Toast.makeText(this, "两次输入密码不一致啊~", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

}
