/*
 * Base fragment that turns a click on a service entry into navigation. handleClickedListener
 * branches on isGroup: groups open ServiceDetailFragment or switch MainActivity's page, while
 * single services must pass the accessAuthority and member-level checks before toPluginActivity.
 * toPluginActivity logs a click statistic and applies per-title special cases, some of which
 * launch another app or page instead. Otherwise it fills a PluginActivity intent with the entity's
 * URL, title, sharing and super-service extras. requestServiceLayout and sendRequestDone are empty
 * hooks that subclasses override.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.SpUtils;

import org.apache.cordova.CordovaActivity;

/**
 * 放服务的页面的基类：打开被点击的服务或分组，
 * requestServiceLayout 重新取服务布局，sendRequestDone 表示一次刷新已完成
 */
public abstract class AbsServiceFragment extends BaseFragment implements ServiceOnClickLinstener {
    /**
     * Statistic code sent as the page argument of the click event and passed to
     * ServiceDetailFragment; subclasses may assign their own.
     */
    protected String from = "m02";
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it. They run only after
     * confirm has returned and the field has been set.
     */
    private Dialog sDialog;

    /**
     * Empty here. ServiceFragment overrides it to fetch the layout again, and to end its
     * pull-to-refresh it overrides sendRequestDone.
     */
    public void requestServiceLayout() {
    }

    public void sendRequestDone() {
    }

    /**
     * 打开被点击的服务或分组（不要求结果）
     */
    @Override
    public void handleClickedListener(GroupResponse entity) {
        // Passing 0 makes toPluginActivity use startActivity instead of startActivityForResult.
        handleClickedListener(entity, 0);
    }

    /**
     * isGroup must be non-null here. Group entries: "multiline_all" switches MainActivity to page
     * 1, and any other group opens its detail page with cells a quarter of the screen wide, e.g.
     * 1080 / 4 = 270. Single services are gated by accessAuthority: 1 opens for anyone, 2 needs a
     * login, 3 and 4 also need one of the listed levels. Other values do nothing.
     */
    public void handleClickedListener(GroupResponse entity , int requestCode){
        // The fragment must be attached. The width lookup and the account query both use this
        // Activity directly.
        Activity context = getActivity();
        // 判断不同服务类型
        if (entity.isGroup.equals("02")) {// 组内容
            if ("multiline_all".equalsIgnoreCase(entity.contentId)) {
                // instanceof is false for null, so only a MainActivity host switches page; any
                // other host ignores the click.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).toPage(1);
                }
            } else {
                int itemWidth = context.getWindowManager().getDefaultDisplay()
                        .getWidth() / 4;
                pushFragment(new ServiceDetailFragment(entity.contents, entity.contentName, itemWidth , entity.contentId , from));
            }
        } else {// 单内容
            // A null account means nobody is signed in, and each branch below treats that as not
            // logged in.
            UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
            switch (entity.accessAuthority){
                case 1://游客
                    toPluginActivity(entity , userModel ,requestCode);
                    break ;
                case 2://登陆用户
                    if(userModel==null){//没登陆
                        toLoginActivity();
                        return ;
                    }
                    toPluginActivity(entity , userModel ,requestCode);
                    break;
                case 3://特定用户
                // Levels 3 and 4 share one check. The member level then decides between the plugin
                // page and the real-name prompt.
                case 4://特定用户
                    if (userModel == null) {//没登陆
                        toLoginActivity();
                        return;
                    }else{
                        // getmLevel must be non-null. Any level outside this list gets the
                        // real-name prompt instead.
                        if(userModel.getmLevel().equalsIgnoreCase("0201")||userModel.getmLevel().equalsIgnoreCase("02")||userModel.getmLevel().equalsIgnoreCase("0203")||userModel.getmLevel().equalsIgnoreCase("0204")
                                ||userModel.getmLevel().equalsIgnoreCase("0205")||userModel.getmLevel().equalsIgnoreCase("03")){
                            toPluginActivity(entity , userModel ,requestCode);
                        }else{
                            // The first listener opens RealNameFragment; the second records the
                            // refusal as a statistic event. Both then dismiss the dialog.
                            sDialog = DialogUtil.confirm(context, "",
                                    "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            toRealNameFragment();
                                            if(sDialog != null){
                                                sDialog.dismiss();
                                            }
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Falls back to an empty userId when there is no
                                            // account, although this branch is reached only with a
                                            // non-null userModel.
                                            String userId = "";
                                            if (userModel != null) {
                                                userId = userModel.getmUserid();
                                            }
                                            // The selected city code from shared preferences tags
                                            // the refusal event.
                                            String cityId = SpUtils.getStringToSp(context,
                                                    "selected_city_code");
                                            StatisticProxy.getInstance().onEvent(
                                                    context, "m051001",
                                                    cityId, CommonUtil.getVersion(context),
                                                    "clk_other", "拒绝实名制认证", "",
                                                    userId);
                                            if(sDialog != null){
                                                sDialog.dismiss();
                                            }
                                        }
                                    });
                        }

                    }
                    break ;
                default:
                    break;
            }
        }
    }

    private void toRealNameFragment(){
        pushFragment(new RealNameFragment());
    }

    /**
     * Uses a plain startActivity, so no login result comes back here and nothing resumes the
     * original click after login.
     */
    protected void toLoginActivity(){
        Activity context = getActivity() ;
        Intent intent = new Intent(context,
                LoginActivity.class);
        context.startActivity(intent);
    }
    /**
     * The click statistic is sent before the title checks, so it is logged even for titles that
     * leave early with return. A requestCode of 0 starts the page without expecting a result.
     */
    private void toPluginActivity(GroupResponse entity , UserModel userModel , int requestCode){
        Activity context = getActivity() ;
        boolean hideshare = false;
        if (entity.contentType != null
                && "02".equalsIgnoreCase(entity.contentType)) {
            hideshare = false;
        }
        Log.i("Adapter", "Enter the toPluginActivity method!");
        String userId = "";
        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        String cityId = SpUtils.getStringToSp(context,
                "selected_city_code");
        StatisticProxy.getInstance().onEvent(context, from, cityId,
                CommonUtil.getVersion(context),
                "clk_ser",
                entity.contentName, "", userId);
        // displayTop becomes is_micro_topic and hideComment becomes is_hide_comment. Both start
        // false, and only the branches below set them.
        boolean displayTop = false;
        boolean hideComment = false;
        // Pages whose URL contains "myDetail.html" hide sharing and comments.
        if (!TextUtils.isEmpty(entity.contentUrl) && entity.contentUrl.contains("myDetail.html")) {
            displayTop = false;
            hideshare = true;
            hideComment = true;
        }
        // A local copy lets a title-specific query be appended without touching entity.contentUrl.
        // The result feeds both url and shared_url.
        String url = entity.contentUrl;
        String titleName = entity.contentName;
        if (titleName != null) {
            if (titleName.equals("我的退换货")
                    || titleName.equals("百城优惠券")
                    || titleName.equals("收货地址")) {
                // These three titles show the top bar and hide sharing and comments.
                displayTop = true;
                hideshare = true;
                hideComment = true;
            } else if ("北京交警".equals(titleName)) {
                // Hands off to another app by package name and web address, and skips the
                // PluginActivity launch entirely.
                AppUtil.openApp(context, "com.zcbl.bjjj_driving",
                        "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
                return;
            } else if ("药品快送".equals(titleName)) {
                // The query is appended as if the URL had none, e.g. "a/index.html" becomes
                // "a/index.html?from=12&phone=<mobile>". The phone is added only when one is on
                // record.
                url += "?from=12";
                if (userModel != null
                        && !TextUtils.isEmpty(userModel.getmMobileNum())) {
                    url += "&phone=" + userModel.getmMobileNum();
                }
            } else if ("充值".equals(titleName)) {
                // This title opens LoadActivity and returns before any PluginActivity intent is
                // built.
                Intent intent = new Intent(context, LoadActivity.class);
                context.startActivity(intent);
                return;
            }
        }
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", entity.contentName);
        intent.putExtra("is_micro_topic", displayTop);
        intent.putExtra("is_hide_comment", hideComment);
        intent.putExtra("from_self_view", true);
        // Only a navigation value of exactly 1 shows the top bar.
        intent.putExtra("display_top_bar", (entity.navigation == 1));
        intent.putExtra("service_tel", entity.serviceTel);
        intent.putExtra("service_provider", entity.serviceProvider);
        intent.putExtra("serviceid", entity.contentId);
        // For the XUZHOU city the share button is hidden, whatever was decided above.
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU)
            hideshare = true;
        intent.putExtra("is_hide_right", hideshare);
        // Collect is always hidden and shared_tag is always true for service pages, whatever the
        // entity holds.
        intent.putExtra("is_hide_collect", true);
        intent.putExtra("shared_tag", true);
        intent.putExtra("shared_url", url);
        intent.putExtra("shared_content", entity.contentDesc);
        intent.putExtra("shared_title", entity.contentName);
        // The ordinal of SOURCETYPE.SERVICE is sent as an int, so reordering that enum changes the
        // value the receiver sees.
        intent.putExtra("SOURCE_TYPE",
                CordovaActivity.SOURCETYPE.SERVICE.ordinal());
        // Only the exact string "1" gives true; null or any other value gives false.
        intent.putExtra("superState",
                "1".equals(entity.superState));
        intent.putExtra("serviceSuperUrl",
                entity.serviceSuperUrl);
        intent.putExtra("serviceSuperImage",
                entity.contentImage);
        intent.putExtra("serviceSuperNav",
                entity.serviceSuperNav);
        intent.putExtra("serviceSuperShareDes",
                entity.serviceSuperShareDes);
        // The image path is appended directly after "image/get". For example, contentImage
        // "/a.png" gives PRODUCTION_HTTP_IMG_SERVER + "image/get/a.png", and a null contentImage
        // gives "image/getnull".
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
                + "image/get" + entity.contentImage;
        intent.putExtra("shared_image", imgUrl);
        // A nonzero code goes through the Activity's startActivityForResult, so the result arrives
        // in the host Activity's onActivityResult, not in this fragment's.
        if(requestCode ==0) {
            context.startActivity(intent );
        }else{
            context.startActivityForResult(intent, requestCode);
        }

        Log.i("Adapter", "toPluginActivity done!");
    }
}
