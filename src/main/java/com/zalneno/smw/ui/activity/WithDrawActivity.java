/*
 * Runs a withdrawal from the account balance, with each step passing through the WithDrawHandler
 * message switch. The typed amount is checked against balance minus frozen amount, and then a
 * bottom PayDialog collects a six-digit pay password whose SHA-1 digest the server checks. Once
 * the digest and amount are stored in AppContext, a WeChat SendAuth request is sent. When the
 * activity is later resumed with a 'withdraw' extra of '1' and a code, the withdrawal is sent and
 * the success or fail screen opens. UserProxy callbacks only post messages, so every screen change
 * runs on the handler's thread.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.views.gridpasswordview.GridPasswordView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawActivity extends Activity implements View.OnClickListener {

    private EditText editText;
    /**
     * Total balance and frozen amount as decimal strings from AppContext; what can be withdrawn is
     * their difference.
     */
    private String amount;
    private String amount_freezamount;
    /**
     * Created in onCreate on the UI thread, so it is bound to that thread's looper and messages
     * posted from network callbacks are handled there.
     */
    private  WithDrawHandler handler;
    private TextView tv_title_center;
    private ImageView iv_title_back;
    /**
     * Assigned by message 4 before show(), so the dialog's listeners and message 9 reach the open
     * dialog through this field.
     */
    private PayDialog  payDialog;
    private Dialog  wxdialog;
    private TextView tv_next;
    private TextView tv_amount;
    private TextView tv_amount_2;
    private RelativeLayout rl_a;
    /**
     * Id of the active account, left null when there is none; sent with the password digest for
     * checking.
     */
    private String customerid;
    private ImageView iv_clear;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_withdraw);
        handler=new WithDrawHandler();

        Intent intent=getIntent();
        String string_withdraw=intent.getStringExtra("type");

            amount=AppContext.getAmount();
            amount_freezamount=AppContext.getWithdraw_freezzamount();

        AccountsDbAdapter dbAdapter = AccountsDbAdapter.getInstance(this);
        UserModel user = dbAdapter.getActiveAccount();
        if(user!=null){
            customerid= user.getmUserid();
        }
        initView();
    }
    /**
     * Asks the server whether psw, already a SHA-1 digest from message 7, is the pay password of
     * customerid. A 'result' of 'true' posts message 9 carrying the digest, 'false' posts message
     * 8 with a wrong-password text, and any other result or a failure posts message 8 with a
     * verification-failed text.
     */
    private void cherkPassWord(String customerid,final String psw){
        if (!isNetwrokAvaiable()) {
            DialogUtil.toast(WithDrawActivity.this, "网络未连接，请稍后再试");
        }else{
            UserProxy.getInstance(this).cherkPassword(customerid, psw, new UserProxy.WithDrawCallback() {
                @Override
                public void onSuccess(String string) {
                    LogUtil.logE("BaseAgent", "onSucces: " + string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String str_result=jsonObject.getString("result");
                        if(str_result.equals("true")){
                            Message message=Message.obtain();
                            message.what=9;
                            message.obj=psw;
                            handler.sendMessage(message);
                        }else if(str_result.equals("false")){
                            Message message=Message.obtain();
                            message.what=8;
                            message.obj="密码不正确！";
                            handler.sendMessage(message);
                        }else{
                            Message message=Message.obtain();
                            message.what=8;
                            message.obj="密码验证失败！";
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        // A success body that is not JSON or has no 'result' key posts no message,
                        // so no toast appears and the dialog stays open.
                        e.printStackTrace();
                    }

                }
                @Override
                public void onFailed(String errorCode) {
                    try {
                        // The body is parsed only as a check; if it is not valid JSON the
                        // constructor throws before the message is built and nothing is shown.
                        JSONObject jsonObject = new JSONObject(errorCode);
                        Message message=Message.obtain();
                        message.what=8;
                        message.obj="密码验证失败！";
                        handler.sendMessage(message);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent=getIntent();
        String string_withdraw=intent.getStringExtra("withdraw");
        String string_code=intent.getStringExtra("code");
        // Second half of the flow: an empty 'code' shows an authorisation-failed toast, and any
        // other code goes to message 1, which sends the withdrawal.
        if(string_withdraw!=null&&string_withdraw.equals("1")){
            intent.removeExtra("withdraw"); // sent once: a later resume must not withdraw again
            if(string_code.equals("")){
                Toast.makeText(this,"微信授权失败！",Toast.LENGTH_SHORT).show();
            }else{
                Message message=Message.obtain();
                message.what=1;
                message.obj=string_code;
                handler.sendMessage(message);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * Sends the WeChat code, the stored amount and password digest, and this device's id and IPv4
     * address. Success must carry 'tradeno' and posts message 2 (success screen), while failure
     * must carry 'message' and posts message 3 (fail screen); neither screen is given these
     * values.
     */
    private void sendWithDraw(String code,String amount,String password,String termid,String termip ){
        if (!isNetwrokAvaiable()) {
           DialogUtil.toast(WithDrawActivity.this, "网络未连接，请稍后再试");
        }else{
            UserProxy.getInstance(this).sendWithDraw(code, amount, password, termid, termip, new UserProxy.WithDrawCallback() {
                @Override
                public void onSuccess(String string) {
                    LogUtil.logE("BaseAgent", "onSucces: " + string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String str_tradeno=jsonObject.getString("tradeno");
                        Message message=Message.obtain();
                        message.what=2;
                        message.obj=str_tradeno;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        // Without a 'tradeno' field no message is posted and the user stays on
                        // this screen.
                        e.printStackTrace();
                    }

                }
                @Override
                public void onFailed(String errorCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(errorCode);
                        String str_message=jsonObject.getString("message");
                        Message message=Message.obtain();
                        message.what=3;
                        message.obj=str_message;
                        handler.sendMessage(message);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });
        }
    }

    /**
     * Walks every network interface and keeps IPv4 addresses only from those named eth0 or wlan0.
     * Each match overwrites the last, so the result is the final IPv4 address of whichever of the
     * two is enumerated last; returns null if neither has one or the list cannot be read.
     */
    public String getLocalIpAddress() {
        String   hostIp = null;
        try {
            Enumeration nis= NetworkInterface.getNetworkInterfaces();
            InetAddress ia=null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni= (NetworkInterface) nis.nextElement();
                List addresses  = Collections.list(ni.getInetAddresses());
                if(ni.getDisplayName().equals("eth0")){
                    Iterator it= addresses.iterator();
                    while(it.hasNext()){
                        ia= (InetAddress) it.next();
                        if (ia instanceof Inet4Address) {
                            hostIp =  ia.getHostAddress();
                        }
                    }
                }else if(ni.getDisplayName().equals("wlan0")){
                    Iterator it= addresses.iterator();
                    while(it.hasNext()){
                        ia= (InetAddress) it.next();
                        if (ia instanceof Inet4Address) {
                            hostIp = ia.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return  hostIp;
    }
    /**
     * Device identifier from the telephony service, sent as termid.
     */
    private String getPhoneDeviceId(){
        TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        return TelephonyMgr.getDeviceId();
    }

    /**
     * Wires the title, clear icon, Next button and amount input, and shows the available balance;
     * Next starts with the background that afterTextChanged uses for empty input.
     */
    private void initView(){
        rl_a=(RelativeLayout)findViewById(R.id.id_rl_a);
        tv_next=(TextView)findViewById(R.id.id_tv_next);
        iv_clear=(ImageView)findViewById(R.id.id_tv_right);
        iv_clear.setOnClickListener(this);
        iv_clear.setVisibility(View.GONE);
        tv_next.setTextColor(getResources().getColor(R.color.white));
        tv_next.setBackgroundColor(getResources().getColor(R.color.login_bg_pressed_noclick));
        tv_next.setOnClickListener(this);
        tv_title_center=(TextView)findViewById(R.id.id_title_center);
        tv_title_center.setText("账户提现");
        iv_title_back=(ImageView)findViewById(R.id.id_title_back);
        iv_title_back.setOnClickListener(this);
        editText=(EditText)findViewById(R.id.id_et_withdraw);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                  if(s.toString().contains(".")) {
                      // More than two decimals are cut: for '12.345' the point is at index 2 and
                      // 6-1-2=3 > 2, so the text becomes subSequence(0,5) = '12.34'.
                      if(s.length() - 1 - s.toString().indexOf(".") > 2)  {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A lone '.' becomes '0.' with the cursor after the point.
                if(s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero may only be followed by a point: '05' is cut back to '0', while
                // '0.5' is kept.
                if(s.toString().startsWith("0") && s.toString().trim().length()>1) {
                    if(!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String string_amount=editText.getText().toString();
                // Empty text and the zero forms '0', '0.0' and '0.00' hide the clear icon and give
                // Next the inactive background. Only the colour changes, so clicks on Next still
                // reach onClick.
                if(string_amount.equals("")||string_amount.equals("0")||string_amount.equals("0.0")||string_amount.equals("0.00")){
                    iv_clear.setVisibility(View.GONE);
                    tv_next.setTextColor(getResources().getColor(R.color.white));
                    tv_next.setBackgroundColor(getResources().getColor(R.color.login_bg_pressed_noclick));
                }else{
                    iv_clear.setVisibility(View.VISIBLE);
                    tv_next.setTextColor(getResources().getColor(R.color.white));
                    tv_next.setBackgroundColor(getResources().getColor(R.color.login_bg_normal));

                }
            }
        });

        // Total minus frozen, shown with two decimals: 100 and 30.5 give '¥69.50', and a missing
        // value leaves '¥0.00'.
        float available=0;
        if(amount!=null&&amount_freezamount!=null){
            available= Float.parseFloat(amount)-Float.parseFloat(amount_freezamount);
        }
        DecimalFormat fnum   =   new   DecimalFormat("##0.00");
        tv_amount=(TextView)findViewById(R.id.id_tv_amount);
        tv_amount.setText("¥"+fnum.format(available));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.id_title_back:
                 finish();
                break;
            case R.id.id_tv_right:
                editText.setText("");
                break;
            case R.id.id_tv_next:
               // an amount not known counts as 0, as in initView
               float balance= amount==null?0:Float.parseFloat(amount);
               float frozenAmount=amount_freezamount==null?0:Float.parseFloat(amount_freezamount);
               // Checks stop at the first failure: empty, above the available balance, negative,
               // then below 1. With balance 100 and frozen 30, '80' fails the balance check, '0.5'
               // fails the minimum, and '50' posts message 4 with the text as typed.
               if(editText.getText().toString().equals("")){
                   Toast.makeText(WithDrawActivity.this,"提现金额不能为空",Toast.LENGTH_SHORT).show();
                   break;
               }
               float withdraw_amount=Float.parseFloat(editText.getText().toString());
               if(withdraw_amount>(balance-frozenAmount)){
                  Toast.makeText(WithDrawActivity.this,"可用额度不足！",Toast.LENGTH_SHORT).show();
                  break;
               }
              if(withdraw_amount<0){
                  Toast.makeText(WithDrawActivity.this,"提现金额不能为负！",Toast.LENGTH_SHORT).show();
                  break;
              }
              if(1>withdraw_amount){
                  Toast.makeText(WithDrawActivity.this,"提现金额不能小于1！",Toast.LENGTH_SHORT).show();
                  break;
              }
              Message message=Message.obtain();
              message.what=4;
              message.obj=editText.getText().toString();
              handler.sendMessage(message);
                break;
        }
    }

    /**
     * Reads the network flag kept by AppContext; both server calls check it first and show a toast
     * instead when it is false.
     */
    public boolean isNetwrokAvaiable(){
        if(this == null)
            return false;
        AppContext appContext = (AppContext)this.getApplicationContext();
        return appContext.getNetworkAvailable() ;
    }
    /**
     * Runs the withdrawal steps keyed by msg.what: 4 opens the pay dialog, 7 hashes and checks the
     * password, 8 toasts msg.obj, 9 starts WeChat authorisation, 1 sends the withdrawal, 2 and 3
     * open the result screens, and 6 dismisses wxdialog.
     */
    public class WithDrawHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           switch (msg.what){
               case 1:
                   String code=(String) msg.obj;
                   // Amount and digest come from AppContext, where message 9 stored them before
                   // the WeChat request.
                   String amount=AppContext.getWithdraw_amount();
                   String password=AppContext.getWithdraw_input_password();
                   String termid=getPhoneDeviceId();
                   String termip=getLocalIpAddress();
                   sendWithDraw(code, amount, password, termid, termip);
                  break;

               case  2:
                   // Both outcomes finish this activity, so it is not left behind the result
                   // screen.
                   Intent intent=new Intent(WithDrawActivity.this,WithDrawSuccessActivity.class);
                   startActivity(intent);
                   finish();
               break;

               case  3:
                   Intent intent2=new Intent(WithDrawActivity.this,WithDrawFailActivity.class);
                   startActivity(intent2);
                   finish();
                   break;

               case  4:
                    String string_withdraw_amount=msg.obj.toString();
                   payDialog=new PayDialog(WithDrawActivity.this,string_withdraw_amount, R.style.MYDialog);
                   payDialog.show();
                   break;
               case 6:
                   if(wxdialog.isShowing()) {
                       wxdialog.dismiss();
                   }
                   break;
               case 7:
                   String psw=(String) msg.obj;
                   // Only the SHA-1 digest of the six digits is sent to the server and later
                   // stored.
                   String psd=SHA1.getDigestOfString(psw.getBytes());
                   cherkPassWord(customerid,psd);
                   break;

               case  8:
                   Toast.makeText(WithDrawActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                   break;

               case 9:
                   // msg.obj is the digest passed back by cherkPassWord. It is kept in AppContext
                   // with the typed amount, and fromwithdraw is raised, so these values outlive
                   // this activity, which finishes once the request goes out.
                   AppContext.setWithdraw_input_password(msg.obj.toString());
                   AppContext.setWithdraw_amount(editText.getText().toString());
                   AppContext.fromwithdraw=true;
                   Toast.makeText(WithDrawActivity.this, "请求微信授权...",
                           Toast.LENGTH_LONG).show();
                   // Requests a WeChat code with the userinfo scope; onResume expects the result
                   // in the 'code' extra.
                   final IWXAPI wxapi = WXAPIFactory.createWXAPI(WithDrawActivity.this, "YOUR_WECHAT_APP_ID");
                   SendAuth.Req req = new SendAuth.Req();
                   req.scope = "snsapi_userinfo";
                   req.state = "wechat_shiming_service";
                   boolean bl_weixin = wxapi.sendReq(req);
                   // If sendReq returns false, the dialog and activity stay as they are.
                   if(bl_weixin){
                       if(payDialog.isShowing()) {
                           payDialog.dismiss();
                       }
                       finish();
                   }
                   break;
           }
        }

    }
    /**
     * Bottom dialog that shows the amount and collects the pay password, which it passes on only
     * by posting message 7.
     */
    private  class   PayDialog extends  Dialog{
        private String str_amount="";
     private Context mContext;
       private GridPasswordView gridPasswordView;
       private TextView tv_withdraw_2;

        public PayDialog(Context  context,String  amount,int  theme){
            super(context,theme);
            this.str_amount =amount;
            this.mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_withdraw_paycode);
            getWindow().setGravity(Gravity.BOTTOM);
            WindowManager wm = (getWindow().getWindowManager());
            Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高度
            android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
            p.width = d.getWidth()  ; // 宽度设置为屏幕
            getWindow().setAttributes(p); // 设置生效

            RelativeLayout rl_right=(RelativeLayout)findViewById(R.id.id_rl_right);
            rl_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the entered digits and closes through the payDialog field, which
                    // message 4 pointed at this dialog.
                    gridPasswordView.clearPassword();
                    payDialog.dismiss();
                }
            });
            tv_withdraw_2=(TextView)findViewById(R.id.id_tv_withdraw_2);
            tv_withdraw_2.setText("提现金额"+str_amount+"元");

           TextView tv_forget_psd=(TextView)findViewById(R.id.id_withdraw_forget_password);
            tv_forget_psd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the dialog but leaves this activity open beneath
                    // ForgetPayPasswordActivity.
                    payDialog.dismiss();
                    Intent intent=new Intent(WithDrawActivity.this,ForgetPayPasswordActivity.class);
                    startActivity(intent);
                }
            });

            gridPasswordView=(GridPasswordView)findViewById(R.id.id_gridpasswordview);
            gridPasswordView.setInputTypeShowOrNot(true);
            gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String psw) {

                }

                @Override
                public void onInputFinish(String psw) {
                    // Only a full six-digit entry is checked; a shorter one posts nothing.
                    if(psw.length()==6){
                        Message message=Message.obtain();
                        message.what=7;
                        message.obj=psw;
                        handler.sendMessage(message);
                    }

                }
            });



        }
    }


}
