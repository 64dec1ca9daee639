package com.zalneno.smw.service.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CordovaActivity;

/**
 * MainActivity 中放服务分组视图的页面的基类：打开被点击的服务或分组，
 * requestServiceLayout 重新取服务布局，sendRequestDone 表示一次刷新已完成
 */
public abstract class AbsServiceFragment extends BaseFragment implements ServiceOnClickLinstener {
    /** 可访问 3、4 级服务的实名用户等级 */
    private static final List<String> REAL_NAME_LEVELS = Arrays.asList("0201", "02", "0203", "0204", "0205", "03");

    protected String from = "m02";
    private Dialog sDialog;

    public void requestServiceLayout() {
    }

    public void sendRequestDone() {
    }

    /**
     * 分组打开 ServiceDetailFragment；服务按 accessAuthority：1 直接打开，2 需登录，3、4 还需实名
     */
    @Override
    public void handleClickedListener(GroupResponse entity) {
        Activity context = getActivity();
        if ("02".equals(entity.isGroup)) {
            pushFragment(new ServiceDetailFragment(entity.contents, entity.contentName,
                    CommonUtil.getWindowWidth(context) / 4, entity.contentId, from));
            return;
        }
        int access = entity.accessAuthority;
        if (access < 1 || access > 4) {
            return;
        }
        UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        if (access > 1 && userModel == null) {
            startActivity(new Intent(context, LoginActivity.class));
        } else if (access > 2 && !REAL_NAME_LEVELS.contains(String.valueOf(userModel.getmLevel()))) {
            sDialog = DialogUtil.confirm(context, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushFragment(new RealNameFragment());
                            sDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sDialog.dismiss();
                        }
                    });
        } else {
            Intent intent = new Intent(context, PluginActivity.class);
            intent.putExtra("url", entity.contentUrl);
            intent.putExtra("title", entity.contentName);
            intent.putExtra("from_self_view", true);
            intent.putExtra("display_top_bar", entity.navigation == 1);
            intent.putExtra("service_tel", entity.serviceTel);
            intent.putExtra("service_provider", entity.serviceProvider);
            intent.putExtra("serviceid", entity.contentId);
            intent.putExtra("is_hide_collect", true);
            intent.putExtra("shared_tag", true);
            intent.putExtra("shared_url", entity.contentUrl);
            intent.putExtra("shared_content", entity.contentDesc);
            intent.putExtra("shared_title", entity.contentName);
            intent.putExtra("shared_image", ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + entity.contentImage);
            intent.putExtra(PluginActivity.SOURCETYPE, CordovaActivity.SOURCETYPE.SERVICE.ordinal());
            intent.putExtra("serviceSuperUrl", entity.serviceSuperUrl);
            intent.putExtra("serviceSuperImage", entity.contentImage);
            intent.putExtra("serviceSuperNav", entity.serviceSuperNav);
            intent.putExtra("serviceSuperShareDes", entity.serviceSuperShareDes);
            startActivity(intent);
        }
    }
}
