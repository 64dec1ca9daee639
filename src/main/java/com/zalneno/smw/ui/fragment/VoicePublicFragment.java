/*
 * A screen for asking a question. Its layout and ids are looked up by name through ResUtil, so
 * those names must match the resources. A tap on the publish button trims the typed text and, when
 * it is empty, refuses it with a toast. Otherwise it sends the text through QuestionProxy with the
 * ticket stored under "current_access_ticket". A success toasts and pops the fragment, returning
 * to the previous page. A failure only toasts, so the text stays in place for another try.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

/**
 * 提问：写下问题提交，成功后回到上一页
 */
public class VoicePublicFragment extends Fragment {

    public static VoicePublicFragment getInstance() {
        return new VoicePublicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ResUtil res = ResUtil.getResofR(getActivity());
        View root = inflater.inflate(res.getLayout("voice_public_fragment"), container, false);
        final EditText input = (EditText) root.findViewById(res.getId("question_input"));
        root.findViewById(res.getId("btn_publish")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty.
                String content = input.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    DialogUtil.toast(getActivity(), "请输入您的问题");
                    return;
                }
                QuestionProxy.getInstance(getActivity()).publishQuestion(SpUtils.getStringToSp(getActivity(), "current_access_ticket"),
                        content, new QuestionProxy.QuestionProxyCallback() {
                            @Override
                            public void onSuccess() {
                                DialogUtil.toast(getActivity(), "提交成功");
                                // Pops the back stack entry that added this fragment, returning to
                                // the page beneath it.
                                getFragmentManager().popBackStack();
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                DialogUtil.toast(getActivity(), "提交失败，请稍后再试");
                            }
                        });
            }
        });
        return root;
    }
}
