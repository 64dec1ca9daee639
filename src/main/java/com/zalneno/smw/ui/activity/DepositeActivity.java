/*
 * Takes a deposit amount from the user, asks the server for a payment order and hands the order's
 * reply to the opensdk as a PayReq. A tap on the deposit button posts message 0 to the handler.
 * The handler checks the amount, shows a progress dialog and calls sendDeposit with the device id
 * and a local IPv4 address. The proxy's onSuccess posts message 1 carrying the reply, and the
 * handler turns that JSON into the payment request. The dialog field is shared by these steps: it
 * blocks a second submission while one is pending and is dismissed on each outcome.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositeActivity extends Activity implements View.OnClickListener {

    /**
     * Amount input; a TextWatcher set in initView keeps it to at most two decimals and no leading
     * zeros.
     */
    private EditText tv_amount;
    /**
     * Deposit button; its background switches between the no-click and normal colours depending on
     * whether the amount is empty.
     */
    private TextView tv_deposite;
    /**
     * Progress dialog for the pending order; while it is showing, further taps on deposit are
     * ignored.
     */
    private Dialog dialog;
    /**
     * Receives message 0 from the deposit button's click and message 1 from the proxy's success
     * callback, so validation and the payment request both run in handleMessage.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_deposite);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        if (tv_amount.getText().toString().isEmpty()) {
                            Toast.makeText(DepositeActivity.this, "充值金额不能为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            // The watcher rewrites a lone "." as "0.", which parses to 0 and lands
                            // in the zero branch below.
                            float f_deposite_amount = Float.parseFloat(tv_amount.getText().toString());
                            if (f_deposite_amount < 0) {
                                Toast.makeText(DepositeActivity.this, "充值金额不能为负！", Toast.LENGTH_SHORT).show();
                            } else if (f_deposite_amount == 0) {
                                Toast.makeText(DepositeActivity.this, "金额输入有误！", Toast.LENGTH_SHORT).show();
                            } else {
                                if (dialog != null && dialog.isShowing()) {
                                    break; // an order is already being submitted
                                }
                                // Created before the request goes out so that sendDeposit and its
                                // callbacks can dismiss it.
                                dialog = DialogUtil.showProgress(DepositeActivity.this, "提交中");
                                dialog.show();
                                String amount = tv_amount.getText().toString();
                                String termid = getPhoneDeviceId();
                                String termip = getPhoneIp();

                                sendDeposit(amount, termid, termip);
                                // Stored after the request is started; DepositeSuccessActivity
                                // reads this value back to show the amount.
                                AppContext.setDeposite_amount(amount);
                            }
                        }
                    }
                    break;
                    case 1: {
                        String response = (String) msg.obj;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        try {
                            // All seven keys must be present. A missing key throws JSONException:
                            // no payment request is sent, and the user is told the deposit failed.
                            JSONObject jsonObject = new JSONObject(response);
                            String string_appId = jsonObject.getString("appid");
                            String string_partnerId = jsonObject.getString("partnerid");
                            String string_prepayId = jsonObject.getString("prepayid");
                            String string_nonceStr = jsonObject.getString("noncestr");
                            String string_timestamp = jsonObject.getString("timestamp");
                            String string_sign = jsonObject.getString("sign");
                            String string_package = jsonObject.getString("package");

                            // The api is created with the appid from the reply, so the server
                            // decides which app id the payment is made under.
                            IWXAPI api = WXAPIFactory.createWXAPI(DepositeActivity.this, string_appId);

                            PayReq request = new PayReq();
                            request.appId = string_appId;
                            request.partnerId = string_partnerId;
                            request.prepayId = string_prepayId;
                            request.packageValue = string_package;
                            request.nonceStr = string_nonceStr;
                            request.timeStamp = string_timestamp;
                            request.sign = string_sign;

                            api.sendReq(request);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(DepositeActivity.this, "充值失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        };
        initView();
    }

    /**
     * Returns whatever TelephonyManager gives for the device id; it is sent as termid with the
     * deposit.
     */
    private String getPhoneDeviceId() {
        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        return TelephonyMgr.getDeviceId();
    }

    /**
     * Precondition: dialog is already showing, since the offline branch dismisses it without a
     * null check.
     */
    private void sendDeposit(String amount, String termid, String termip) {
        if (!isNetwrokAvaiable()) {
            dialog.dismiss();
            DialogUtil.toast(this, "网络未连接，请稍后再试");
        } else {
            UserProxy.getInstance(this).sendDeposite(amount, termid, termip, new UserProxy.WithDrawCallback() {
                @Override
                public void onSuccess(String string) {
                    LogUtil.logE("BaseAgent", "onSucces: " + string);

                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = string;
                    // The reply is passed on as a what=1 message instead of being parsed here, so
                    // parsing and the payment request happen in the handler.
                    handler.sendMessage(message);
                }

                @Override
                public void onFailed(String errorCode) {

                    // Dismissed here because on failure no message reaches the handler to do it.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(DepositeActivity.this, "充值失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public boolean isNetwrokAvaiable() {
        if (this == null) {
            return false;
        } else {
            // Network state comes from the application object, which must be an AppContext or this
            // cast throws.
            AppContext appContext = (AppContext) getApplicationContext();
            return appContext.getNetworkAvailable();
        }
    }

    private void initView() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // 屏幕宽度
        int width = wm.getDefaultDisplay().getWidth();
        // 屏幕高度
        int height = wm.getDefaultDisplay().getHeight();

        // Icon size for the radio button, picked from the screen width: up to 400 gives 30, 401 to
        // 800 gives 40, above 800 gives 80.
        int int_width = 0;

        if (width <= 400) {
            int_width = 30;
        } else if (width <= 800 && width > 400) {
            int_width = 40;
        } else if (width > 800) {
            int_width = 80;
        }

        TextView tv_title = (TextView) findViewById(R.id.id_title_center);

        tv_title.setText("钱包充值");

        ImageView iv_title_back = (ImageView) findViewById(R.id.id_title_back);

        iv_title_back.setOnClickListener(this);

        tv_amount = (EditText) findViewById(R.id.id_editText);

        tv_deposite = (TextView) findViewById(R.id.id_tv_deposite);

        tv_deposite.setOnClickListener(this);

        tv_deposite.setTextColor(getResources().getColor(R.color.white));

        // Starts in the no-click colour because the amount field is empty on entry.
        tv_deposite.setBackgroundColor(this.getResources().getColor(R.color.login_bg_pressed_noclick));

        final ImageView tv_clear = (ImageView) findViewById(R.id.id_tv_right);

        final RadioButton rb = (RadioButton) findViewById(R.id.id_rb);

        Drawable drawable_rb_3 = getResources().getDrawable(R.drawable.mine_selector);
        // Compound drawables need explicit bounds; this makes the icon an int_width square, e.g.
        // 40 by 40 on a 720-wide screen.
        drawable_rb_3.setBounds(0, 0, int_width, int_width);
        rb.setCompoundDrawables(null, drawable_rb_3, null, null);

        rb.setChecked(true);

        // Hidden until text is entered; afterTextChanged shows and hides it after that.
        tv_clear.setVisibility(View.GONE);

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_amount.setText("");
            }
        });

        tv_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts anything past two decimals: "1.234" has its dot at index 1 and 5 - 1 - 1 =
                // 3 > 2, so it becomes the first four characters, "1.23".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText fires this watcher again on the shortened text, which then
                        // passes these checks unchanged.
                        tv_amount.setText(s);
                        tv_amount.setSelection(s.length());
                    }
                }
                // A bare "." becomes "0." and the cursor is placed after it, at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    tv_amount.setText(s);
                    tv_amount.setSelection(2);
                }

                // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                // "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        tv_amount.setText(s.subSequence(0, 1));
                        tv_amount.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s, so it sees any text that onTextChanged
                // just replaced.
                if (tv_amount.getText().toString().equals("")) {
                    tv_clear.setVisibility(View.GONE);
                    tv_deposite.setTextColor(getResources().getColor(R.color.white));
                    tv_deposite.setBackgroundColor(DepositeActivity.this.getResources().getColor(R.color.login_bg_pressed_noclick));
                } else {
                    tv_clear.setVisibility(View.VISIBLE);
                    tv_deposite.setTextColor(getResources().getColor(R.color.white));
                    tv_deposite.setBackgroundColor(DepositeActivity.this.getResources().getColor(R.color.login_bg_normal));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_title_back:
                finish();
                break;
            case R.id.id_tv_deposite:
                // The click is routed through the handler as message 0, where the amount is
                // validated.
                Message message = Message.obtain();
                message.what = 0;
                handler.sendMessage(message);
                break;
        }
    }

    /**
     * Returns the first non-loopback IPv4 address over all interfaces, or "" if there is none or
     * the lookup throws; sent as termip.
     */
    private String getPhoneIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * 获取当前ip地址
     */
    public static String getIpAddress() {

        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
