/*
 * Collects a real name and an ID number, checks them locally, then sends them with the stored
 * access ticket. On server success it fetches the user details again with the same ticket, and
 * only after that shows success and leaves the page. The view is inflated in onCreateView and then
 * looked up in the findView and setListener overrides of BaseFragment.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

/**
 * 实名认证：填写姓名和身份证号，服务器通过后刷新本地用户（等级变为实名）并返回
 */
public class RealNameFragment extends BaseFragment implements View.OnClickListener {
    private View root;
    private EditText nameInput;
    private EditText idInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("real_name_fragment"), container, false);
        return root;
    }

    @Override
    protected void findView() {
        nameInput = (EditText) root.findViewById(ResUtil.getResofR(mContext).getId("real_name_input"));
        idInput = (EditText) root.findViewById(ResUtil.getResofR(mContext).getId("real_id_input"));
    }

    @Override
    protected void setListener() {
        root.findViewById(ResUtil.getResofR(mContext).getId("real_submit")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString().trim();
        String id = idInput.getText().toString().trim();
        if (name.isEmpty()) {
            DialogUtil.toast(mContext, "请输入真实姓名");
            return;
        }
        // Accepts 17 digits followed by a digit, X or x, or exactly 15 digits. String.matches must
        // match the whole string, so "12345" or a 16-digit number is rejected.
        if (!id.matches("\\d{17}[\\dXx]|\\d{15}")) {
            DialogUtil.toast(mContext, "请输入正确的身份证号");
            return;
        }
        final String ticket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        UserProxy.getInstance(mContext).realNameAuth(ticket, name, id, new BaseProxy.DefaultRequestCallback() {
            @Override
            public void onSuccess(String jsonString) {
                // Reloads the user details so the locally kept user reflects the new status before
                // the page closes.
                UserProxy.getInstance(mContext).getUserDetailInfo(ticket, new UserProxy.UserOperationCallback() {
                    @Override
                    public void onSuccess() {
                        DialogUtil.toast(mContext, "实名认证成功");
                        // popBack runs only while the fragment is resumed, so no back navigation
                        // happens when the answer arrives after the page was paused or left.
                        if (isResumed()) {
                            popBack();
                        }
                    }

                    // If the detail reload fails, nothing is shown and the page stays open.
                    @Override
                    public void onFailed(int code) {
                    }
                });
            }

            @Override
            public void onFail(String rtnCode, String rtnMsg) {
                // The server's message is shown unchanged.
                DialogUtil.toast(mContext, rtnMsg);
            }
        });
    }
}
