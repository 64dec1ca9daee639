/*
 * Voice search screen that records speech with the iFlytek SpeechRecognizer, finds matching
 * services from the spoken text and opens the one the user picks. A tap on the centre button posts
 * START_MONITOR, which starts a recognizer session; each partial result is appended to
 * resultBuffer and shown, and the final result calls startSearch, whose server callback stores
 * servicelist and posts FILL_RESULT to fill the grid or open a single match directly. Opening a
 * service goes through handleClickedListener, which picks a login screen, a fragment, an SDK page
 * or PluginActivity from the service URL, the access level and the login state. Every view change
 * after a callback goes through mHandler, and firstEntry decides whether the rotating tips
 * animation keeps looping. A network observer, registered in onCreate and removed in onDestroy,
 * disables the button while there is no connection.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.receiver.NetworkStateReceiver;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.fragment.FeedbackFragment;
import com.zalneno.smw.ui.fragment.MyCollectionFragment;
import com.zalneno.smw.ui.fragment.MyQuestionListFragment;
import com.zalneno.smw.ui.fragment.PointFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.ui.widget.RippleBackground;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.JsonParser;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sdu.didi.openapi.DIOpenSDK;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the network observer, so notifyNetWorkChange can switch the screen between
 * its offline and ready states at any time.
 */
public class VoiceSearchActivity extends BaseActivity implements
        NetworkStateReceiver.NetworkObserver {

    RippleBackground rippleBackground;
    ImageView button;

    ScaleAnimation shrinkAnimation;
    ScaleAnimation growAnimation;

    /**
     * Message codes handled by mHandler; background callbacks post these codes instead of touching
     * views, so the view work runs on the thread that owns the handler.
     */
    private final static int FILL_RESULT = 1;
    private final static int START_ANIMATION = 2;
    private final static int STOP_ANIMATION = 3;
    private final static int START_MONITOR = 4;
    private final static int STOP_MONITOR = 5;

    private TextView et_search_input;
    private TextView et_search_output;
    private TextView et_search_tint;
    private TextView et_search_error;
    private TextView et_search_sub_tint;
    private TextView tx_start_iflv;
    private ResUtil resUtil;
    /**
     * True while the screen is idle and showing rotating tips; START_MONITOR clears it when
     * listening begins and STOP_MONITOR sets it again. The shrink animation's end callback and
     * notifyNetWorkChange both read it to choose what happens next.
     */
    private boolean firstEntry;
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    /**
     * Rebuilt on each multi-result FILL_RESULT, so it always wraps the latest servicelist.
     */
    GridViewAdapter adapter;

    /**
     * Recreated by voiceSearch at the start of each session, so text from an earlier utterance
     * never carries into the next search.
     */
    private StringBuffer resultBuffer = null;
    private Gson gson = new Gson();

    /**
     * Kept as a field so both click listeners of the confirm dialog can dismiss the dialog they
     * belong to.
     */
    Dialog sDialog = null;
    /**
     * Written by the startSearch callback (null on failure or empty reply) and read by FILL_RESULT
     * and the grid click listener; it holds the full result list even when the grid shows only the
     * first three.
     */
    List<ServiceInfo> servicelist = null;
    ExtendGridview serviceGridview = null;

    /**
     * Each tip ends in a newline so the five picked by getTips stack one per line.
     */
    String[] tips = {
            "我要办理值机\n",
            "我要去洗车\n",
            "给车做保养\n",
            "帮我叫个代驾\n",
            "我需要道路救援\n",
            "打开实时公交\n",
            "我要修手机\n",
            "打开“邻趣”\n" ,
            "附近的星巴克\n",
            "我要修手机\n",
            "预订飞机票\n",
            "我想看电影\n",
            "查航班\n",
            "订个酒店\n",

            "周末去哪玩\n",
            "帮我找个对象\n",
            "帮我订个餐\n",
            "我想喝咖啡\n",
            "我要打车\n",

            "最近热映电影\n",
            "可以去哪旅游\n"
    };

    /**
     * All view updates are funnelled through this handler. Voice button taps, the tips animation
     * and the search callback only post messages here, so the order in which messages are handled
     * decides what is visible.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FILL_RESULT://有搜索结果时显示可供选择的服务列表（只有一项时直接打开），没有结果时提示搜索无结果
                    // Results are only shown while the ripple is still running. If the user
                    // cancelled or an error stopped the ripple before the server replied, the late
                    // result is dropped.
                    if (rippleBackground.isRippleAnimationRunning()) {
                        tx_start_iflv.setText("点一下说话");
                        if (servicelist != null && servicelist.size() > 0) {
                            // With two or more matches a grid is shown; more than three gives
                            // three columns and only the first three items. For example, five
                            // results show three items in three columns, while two results show
                            // two items in two columns.
                            if (servicelist.size() > 1) {
                                if (servicelist.size() > 3) {
                                    serviceGridview.setNumColumns(3);
                                } else {
                                    serviceGridview.setNumColumns(servicelist
                                            .size());
                                }
                                serviceGridview
                                        .setGridMode(2);
                                serviceGridview.setGridColor(Color.LTGRAY);
                                serviceGridview.setGridLineWidth(1.0f);
                                serviceGridview
                                        .setSkipFirstRowBorder(true);
                                // Each item is a quarter of the window width; for a
                                // 1080-pixel-wide window each item gets 270 pixels, and the
                                // adapter shrinks the image inside it further.
                                adapter = new GridViewAdapter(
                                        VoiceSearchActivity.this,
                                        servicelist.size() > 3 ? servicelist
                                                .subList(0, 3) : servicelist,
                                        CommonUtil
                                                .getWindowWidth(VoiceSearchActivity.this) / 4);
                                serviceGridview.setAdapter(adapter);
                                serviceGridview
                                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(
                                                    AdapterView<?> parent,
                                                    View view, int position,
                                                    long id) {
                                                // Positions come from the grid, which holds at most
                                                // the first three entries, so indexing the full
                                                // servicelist by position finds the same service
                                                // that was tapped.
                                                if (servicelist != null) {
                                                    ServiceInfo bean = servicelist
                                                            .get(position);
                                                    if (bean != null) {
                                                        handleClickedListener(bean);
                                                    }

                                                }
                                            }
                                        });

                                // The grid shows its results in place of the output text, so the
                                // output view is hidden in this branch.
                                serviceGridview.setTag(servicelist);
                                serviceGridview.setVisibility(View.VISIBLE);
                                et_search_output.setVisibility(View.GONE);
                            } else {
                                // A single match is opened straight away without showing the grid.
                                handleClickedListener(servicelist.get(0));
                            }

                            et_search_input.setVisibility(View.VISIBLE);
                            et_search_tint.setVisibility(View.GONE);
                            et_search_error.setVisibility(View.GONE);
                            // Stopping the ripple ends the listening state, so the next tap on the
                            // button posts START_MONITOR again.
                            rippleBackground.stopRippleAnimation();
                        } else {
                            // Covers both an empty or failed search (servicelist null) and a reply
                            // that parsed to an empty list.
                            et_search_input.setVisibility(View.VISIBLE);
                            et_search_output.setVisibility(View.VISIBLE);
                            et_search_tint.setVisibility(View.GONE);
                            et_search_error.setVisibility(View.GONE);
                            et_search_output.setText("没找到您需要的服务，我们会继续努力的！");
                            rippleBackground.stopRippleAnimation();
                        }
                    }
                    break;

                // Each START_ANIMATION starts one shrink of the tips; the shrink's end callback
                // then decides whether to grow new tips and schedule the next START_ANIMATION 3000
                // ms later, which forms the loop. Once firstEntry is false the tips are simply
                // hidden.
                case START_ANIMATION://启动动画，刷新文本提示栏内容
                    if (firstEntry) {
                        et_search_sub_tint.startAnimation(shrinkAnimation);
                    } else {
                        LogUtil.logD("VoiceSearchActivity", "12222");
                        et_search_sub_tint.setVisibility(View.GONE);
                    }
                    break;
                // Posted by the shrink end callback when firstEntry is false, so the loop ends
                // with the tips hidden instead of restarted.
                case STOP_ANIMATION://停止动画，隐藏文本提示栏

                    et_search_sub_tint.clearAnimation();
                    et_search_sub_tint.setVisibility(View.GONE);
                    LogUtil.logD("VoiceSearchActivity", "122333");
                    break;
                // firstEntry is cleared before the animations are cancelled. If cancelling ends a
                // running shrink, its end callback then sees false and posts STOP_ANIMATION
                // instead of restarting the tips, and removing any pending START_ANIMATION stops a
                // scheduled restart.
                case START_MONITOR://点击语音按钮，开始监听

                    tx_start_iflv.setText("点击取消");
                    if (firstEntry) {
                        firstEntry = false;
                        if (shrinkAnimation != null) {
                            shrinkAnimation.cancel();
                        }
                        if (growAnimation != null) {
                            growAnimation.cancel();
                        }
                        if (mHandler.hasMessages(START_ANIMATION)) {
                            mHandler.removeMessages(START_ANIMATION);
                        }

                        et_search_sub_tint.setVisibility(View.GONE);
                        LogUtil.logD("VoiceSearchActivity", "2213324");
                    }
                    et_search_input.setVisibility(View.GONE);
                    et_search_output.setVisibility(View.GONE);
                    et_search_tint.setVisibility(View.VISIBLE);
                    et_search_error.setVisibility(View.GONE);
                    // voiceSearch runs before the ripple starts. The ripple state is what later
                    // taps and FILL_RESULT check, so from here on a tap means cancel.
                    voiceSearch();
                    rippleBackground.startRippleAnimation();
                    break;
                // Listening is stopped and then cancelled, so the session ends without delivering
                // a final result, and no search is started for a cancelled utterance.
                case STOP_MONITOR://点击取消，放弃监听
                    tx_start_iflv.setText("点一下说话");
                    if (mIat != null) {
                        mIat.stopListening();
                        mIat.cancel();
                    }
                    rippleBackground.stopRippleAnimation();
                    // Setting firstEntry back to true and posting START_ANIMATION restarts the
                    // rotating tips loop from the idle state.
                    firstEntry = true;
                    et_search_input.setVisibility(View.GONE);
                    et_search_output.setVisibility(View.GONE);

                    et_search_tint.setVisibility(View.VISIBLE);

                    et_search_sub_tint.setVisibility(View.VISIBLE);
                    et_search_tint.setText("你可以这样说");

                    mHandler.sendEmptyMessage(START_ANIMATION);


                    break;
            }
        }
    };

    /**
     * Callbacks for one recognizer session started by voiceSearch; only onError and onResult
     * change the screen.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        public void onBeginOfSpeech() {
        }

        public void onError(SpeechError speechError) {
            // Error codes are grouped into four messages: 10118 and 20010 share the first, 20001,
            // 10200 and 20002 the second, 20006 the third, and any other code gets the fallback
            // text.
            if (speechError.getErrorCode() == 10118
                    || speechError.getErrorCode() == 20010) {
                et_search_error
                        .setText("你好像没有说话\n贴近手机话筒说话，保证声音清晰");
            } else if (speechError.getErrorCode() == 20001
                    || speechError.getErrorCode() == 10200
                    || speechError.getErrorCode() == 20002) {
                et_search_error.setText("网络无法连接，\n请查看网络连接或稍后重试");
            } else if (speechError.getErrorCode() == 20006) {
                et_search_error.setText("启动语音失败，请检查录音权限设置");
            } else {
                et_search_error.setText("未知异常，请稍后再试");
            }
            et_search_input.setVisibility(View.GONE);
            et_search_output.setVisibility(View.GONE);
            et_search_tint.setVisibility(View.GONE);

            et_search_error.setVisibility(View.VISIBLE);

            // Stopping the ripple returns the button to its start state; firstEntry stays false,
            // so the tips do not come back after an error.
            rippleBackground.stopRippleAnimation();
            tx_start_iflv.setText("点一下说话");
        }

        public void onEndOfSpeech() {
        }

        public void onResult(RecognizerResult results, boolean isLast) {

            // Every result, the last one too, is appended to resultBuffer and shown as it arrives.
            // Only the final callback starts the search, using the accumulated text in
            // et_search_input.
            if (!isLast) {
                printResult(results);
                if (et_search_tint.getVisibility() == View.VISIBLE) {
                    et_search_tint.setVisibility(View.GONE);
                }

            } else {
                printResult(results);
                // The search text is read back from et_search_input, which printResult has just
                // set to the whole of resultBuffer, so it holds every chunk of the utterance. If
                // only blank text was recognised, no search is posted and the listening state
                // stays until the button is tapped.
                final String result = et_search_input.getText().toString()
                        .trim();
                if (result.trim().length() != 0) {
                    startSearch(result.trim());
                }
            }

        }

        public void onVolumeChanged(int i, byte[] data) {

        }

        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Handles results in dialog form: non-final results are appended through printResult, and the
     * final one only checks the accumulated text and starts no search.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            if (!isLast) {
                printResult(results);
            } else {
                final String result = et_search_input.getText().toString()
                        .trim();
                if (result.trim().length() == 0) {

                    return;
                }
            }
        }

        public void onError(SpeechError error) {
        }

    };
    /**
     * The init code passed to onInit is ignored.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int i) {
        }
    };
    // 引擎类型
    private String mEngineType = "cloud";

    /**
     * Grid adapter for search results; each cell shows a square image sized from the width given
     * to the constructor and a name cut to fit.
     */
    public class GridViewAdapter extends BaseAdapter {
        Context context;
        List<ServiceInfo> currentitem;
        private int itemWidth;

        /**
         * Value in dp taken off the item width to get the image side, leaving room for the label
         * and spacing below it.
         */
        private float itemSize = 40.0f;// 预留给底部的空间（包括间隔）

        private boolean fromSelf = false;// 判断item是否来自我的典型应用
        private DisplayImageOptions options;
        String from;
        View.OnClickListener clickListener;

        /**
         * width is the space for one item in pixels; it is stored as itemWidth and used in getView
         * to size each image.
         */
        public GridViewAdapter(Context context, List<ServiceInfo> list,
                               int width) {
            this.context = context;
            this.currentitem = list;

            // The default image for loading, empty URI and failure is looked up by the current
            // city's ordinal in AppConfig.defaultIcoStr, so that array must have an entry for each
            // city. Images are cached in memory and on disk and decoded as RGB_565.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(
                            ResUtil.getResofR(context).getDrawable(
                                    AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                    .showImageForEmptyUri(
                            ResUtil.getResofR(context).getDrawable(
                                    AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                    .showImageOnFail(
                            ResUtil.getResofR(context).getDrawable(
                                    AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                            .cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();
            itemWidth = width;
        }

        @SuppressWarnings("unused")
        public void setServiceList(List<ServiceInfo> item) {
            currentitem = item;

        }

        /**
         * 设置预留给底部的空间（包括间隔）
         *
         * @param size
         */
        public void setItemSize(float size) {
            this.itemSize = size;
        }

        @SuppressWarnings("unused")
        public void setMyself(boolean fromSelf) {

        }

        public void setFromSelf(boolean fromSelf) {
            this.fromSelf = fromSelf;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows nothing instead of failing.
            return currentitem != null ? currentitem.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return currentitem != null ? currentitem.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Views are recycled: a new view and holder are built only when convertView is null, and
         * the holder stored in the tag is reused on every later call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        ResUtil.getResofR(context).getLayout(
                                "voice_search_list_item"), null);
                holder.iv = (ImageView) convertView.findViewById(ResUtil
                        .getResofR(context).getId(
                                "gridview_item_service_img"));
                // The image is made square, with each side equal to the item width minus itemSize
                // converted from dp to pixels; with a 270-pixel item, the image is 270 minus that
                // converted margin on each side.
                ViewGroup.LayoutParams para = holder.iv.getLayoutParams();
                // 留出一部分空间
                para.height = itemWidth
                        - UIUtil.dip2px(context, itemSize);
                para.width = itemWidth
                        - UIUtil.dip2px(context, itemSize);
                holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.iv.setLayoutParams(para);
                holder.tv = (TextView) convertView.findViewById(ResUtil
                        .getResofR(context).getId(
                                "gridview_item_service_name"));
                convertView.setTag(holder);
            }
            // 存在convertView的holder中的
            final ViewHolder holder = (ViewHolder) convertView.getTag();

            // Both branches below set all their own state on the recycled view, but the special
            // item also adds a centring rule and a click listener that a later ordinary item does
            // not undo.
            ServiceInfo item = currentitem.get(position);

            // An item with this serviceId gets the add_more_service_ic image, a hidden label and,
            // if clickListener is set, the adapter's own click handler.
            if (item != null && item.serviceId.equals("88888888")) {
                holder.iv.setImageResource(ResUtil.getResofR(context)
                        .getDrawable("add_more_service_ic"));
                holder.tv.setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) holder.iv.getLayoutParams())
                        .addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                if (clickListener != null) {
                    convertView.setOnClickListener(clickListener);
                }
            } else {
                // too long text、cut it
                String str = item.serviceName;
                // Names longer than six characters are cut to five plus an ellipsis: a
                // seven-character name shows its first five characters followed by "...", while a
                // six-character name is kept whole.
                if (str != null && str.length() > 6) {
                    str = str.substring(0, 5) + "...";
                }
                holder.tv.setText(str);
                // The image URL is the image server base plus "image/get" plus serviceImage, so
                // serviceImage must carry its own leading separator. With no serviceImage, a
                // recycled view keeps whatever image it showed before.
                if (item.serviceImage != null) {
                    String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
                            + "image/get" + item.serviceImage;
                    showUserHead(holder.iv, imgUrl);
                }
            }
            return convertView;
        }

        /**
         * displayImage loads the URL asynchronously with the adapter's options and sets the result
         * straight into the ImageView.
         */
        public void showUserHead(final ImageView headImg, String url) {
            ImageLoader.getInstance().displayImage(url, headImg, options);
            // displayImage 与 loadImage 区别 displayImage 直接设置到显示控件中
            // loadImage 返回图片信息 需要手动在 BitmapLoadingListener 汇总手动设置
        }

        // 用来缓存convertView的内部类，快速访问缓存里的控件
        class ViewHolder {
            ImageView iv;
            TextView tv;
        }

    }

    /**
     * Dispatches a chosen service. A fixed set of marker URLs leads to in-app pages (some of them
     * only for logged-in users), and every other URL goes through the access level check. A null
     * URL, and two of the markers, do nothing.
     */
    public void handleClickedListener(ServiceInfo entity) {
        // The user model is refreshed first so the login checks below use the current state; a
        // null model means the user is not logged in.
        UserModelHolder.getInstance().refreshUserModel(this);
        UserModel userModel = UserModelHolder.getInstance().getUserModel();
        final String url = entity.serviceUrl;
        if (url != null && !url.equals("http://xiaoxi.con")) {
            //将用户区分为已登录用户和未登录用户
            if (url.equals("http://shoucang.con")) {//典型应用

                // A logged-out user is sent to login with this service saved as the callback
                // payload, so the choice is kept through the login step.
                if (userModel == null) {//未登录
                    toLoginActivity(entity);
                } else {
                    toMyCollectionFragment();
                }
            } else if (!url.equals("http://zuji.con")) {//小易足迹

                // This marker opens the SDK page with no login check.
                if (url.equals("http://didi.con")) {//滴滴打车

                    showDDPage();
                } else if (url.equals("http://wenda.con")) {//我的提问

                    if (userModel == null) {
                        toLoginActivity(entity);
                    } else {
                        toMyQuestionListFragment();
                    }
                } else if (url.equals("http://jifen.con")) {//积分

                    if (userModel == null) {
                        toLoginActivity(entity);
                    } else {
                        toPointFragment();
                    }
                } else if (url.equals("http://jianyifankui.con")) {//建议反馈

                    toFeedbackFragment();
                } else {

                    // accessAuthority is parsed as an integer; a non-numeric value makes parseInt
                    // throw, and values other than 1 to 4 do nothing.
                    int accessAuthority = Integer
                            .parseInt(entity.accessAuthority);
                    // Level 1 opens for anyone, level 2 needs a login, and levels 3 and 4 need a
                    // login plus one of the listed user level codes.
                    switch (accessAuthority) {
                        case 1://完全公开
                            toPluginActivity(entity, userModel);
                            break;

                        case 2://用户公开
                            if (userModel == null) {//用户未登录
                                toLoginActivity(entity);
                            } else {//用户已登录
                                toPluginActivity(entity, userModel);
                            }

                            break;
                        // Case 3 has no break, so it falls through to case 4 and both levels share
                        // the same login and level code check.
                        case 3://实名公开

                        case 4://敏感公开
                            if (userModel == null) {//未登录
                                toLoginActivity(entity);
                            } else {//已登录
                                //判断是否实名认证
                                if (userModel.getmLevel().equalsIgnoreCase("0201") || userModel.getmLevel().equalsIgnoreCase("02") || userModel.getmLevel().equalsIgnoreCase("0203") || userModel.getmLevel().equalsIgnoreCase("0204") || userModel.getmLevel().equalsIgnoreCase("0205") || userModel.getmLevel().equalsIgnoreCase("03")) {//已经实名认证
                                    toPluginActivity(entity, userModel);//打开url
                                } else {//未实名认证，弹出实名认证提示框
                                    // Users whose level code matches none of the six listed values
                                    // get a confirm dialog instead of the service; the dialog is
                                    // kept in sDialog so each listener can dismiss it.
                                    sDialog = DialogUtil.confirm(this, "",
                                            "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                            "放弃", "立即去", new View.OnClickListener() {

                                                // This listener opens the real-name fragment, then
                                                // dismisses the dialog.
                                                @Override
                                                public void onClick(View v) {
                                                    toRealNameFragment();

                                                    if (VoiceSearchActivity.this.sDialog != null) {
                                                        VoiceSearchActivity.this.sDialog.dismiss();
                                                    }
                                                }
                                            }, new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {

                                                    // This listener records a statistics event with the
                                                    // user id (empty if not logged in), the selected
                                                    // city code and the app version, then dismisses the
                                                    // dialog.
                                                    String userId = "";
                                                    if (userModel != null) {
                                                        userId = userModel.getmUserid();
                                                    }
                                                    String cityId = SpUtils
                                                            .getStringToSp(VoiceSearchActivity.this,
                                                                    "selected_city_code");
                                                    StatisticProxy
                                                            .getInstance().onEvent(VoiceSearchActivity.this, "m051001", cityId,
                                                            CommonUtil.getVersion(VoiceSearchActivity.this), "clk_other",
                                                            "拒绝实名制认证", "", userId);
                                                    if (VoiceSearchActivity.this.sDialog != null) {
                                                        VoiceSearchActivity.this.sDialog.dismiss();
                                                    }
                                                }
                                            });

                                }

                            }

                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * The fragment is only shown once AccessTicketProxy reports a ticket; the ticket value itself
     * is not passed on.
     */
    private void toMyQuestionListFragment() {


        // The transaction runs inside the ticket callback, which may come after the activity's
        // state is saved; commitAllowingStateLoss lets the commit go ahead in that case.
        AccessTicketProxy.getAccessTicket(VoiceSearchActivity.this, new AccessTicketProxy.OnAccessTicketAvaible() {
            @Override
            public void onTakenTicket(String accessTicket) {

                FragmentTransaction ft = VoiceSearchActivity.this
                        .getSupportFragmentManager().beginTransaction();
                ft.addToBackStack("MyQuestionListFragment");
                ft.replace(ResUtil.getResofR(VoiceSearchActivity.this).getId("fragment_container"),
                        new MyQuestionListFragment());
                ft.commitAllowingStateLoss();
            }
        });

    }

    /**
     * Like the other fragment helpers, this replaces whatever is in fragment_container and adds
     * the change to the back stack, so the back button returns to the voice search screen.
     */
    private void toPointFragment() {

        FragmentTransaction ft = VoiceSearchActivity.this
                .getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("PointFragment");
        ft.replace(ResUtil.getResofR(VoiceSearchActivity.this).getId("fragment_container"),
                new PointFragment());
        ft.commitAllowingStateLoss();
    }

    private void toFeedbackFragment() {

        FragmentTransaction ft = VoiceSearchActivity.this
                .getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("FeedbackFragment");
        ft.replace(ResUtil.getResofR(VoiceSearchActivity.this).getId("fragment_container"),
                new FeedbackFragment());
        ft.commitAllowingStateLoss();
    }

    private void toMyCollectionFragment() {
        FragmentTransaction ft = VoiceSearchActivity.this
                .getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("MyCollectionFragment");
        ft.replace(ResUtil.getResofR(VoiceSearchActivity.this).getId("fragment_container"),
                new MyCollectionFragment());
        ft.commitAllowingStateLoss();
    }

    private void toRealNameFragment() {
        FragmentTransaction ft = VoiceSearchActivity.this
                .getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("settingfragment");
        ft.replace(ResUtil.getResofR(VoiceSearchActivity.this).getId("fragment_container"),
                new RealNameFragment());
        ft.commitAllowingStateLoss();
    }

    /**
     * Opens the SDK page with an empty parameter map.
     */
    public void showDDPage() {

        HashMap<String, String> serviceName_CallbackType_Map = new HashMap<String, String>();
        DIOpenSDK.showDDPage(this, serviceName_CallbackType_Map);
    }

    /**
     * The login screen gets only a key. The service is stored in a CallbackContext inside
     * CallbackManager under that key, so whatever handles login can find the pending service
     * again.
     */
    private void toLoginActivity(ServiceInfo entity) {
        // The callback id is the current time in milliseconds plus a random value from 0 to 9999,
        // written in hexadecimal.
        String callbackId = Long.toHexString(System.currentTimeMillis()
                + (long) (Math.random() * 10000));
        CallbackContext<ServiceInfo> callbackContext = new CallbackContext<ServiceInfo>(
                callbackId, entity, this);
        Intent intent = new Intent(this, LoginActivity.class);
        String callbackKey = CallbackManager.getInstance()
                .saveCallbackContext(callbackContext);
        intent.putExtra("LOGIN_CALLBACK_KEY", callbackKey);
        startActivity(intent);
    }

    /**
     * Builds the launch for one service. Two service names are handled specially and return early;
     * every other service opens in PluginActivity with its URL and share data.
     */
    @SuppressWarnings("unused")
    private void toPluginActivity(ServiceInfo entity, UserModel userModel) {
        String url = "";
        // This service name opens an external app by package name, with a web link passed as the
        // second argument.
        if ("北京交警".equals(entity.serviceName)) {
            AppUtil.openApp(this, "com.zcbl.bjjj_driving",
                    "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
            return;
        }

        // For this service name a query suffix is built and later appended to serviceUrl; with a
        // mobile number on file it becomes "?from=12&phone=" plus that number.
        if ("药品快送".equals(entity.serviceName)) {
            url = url + "?from=12";
            if (userModel != null
                    && !TextUtils.isEmpty(userModel.getmMobileNum())) {
                url = url + "&phone=" + userModel.getmMobileNum();
            }
        } else if ("充值".equals(entity.serviceName)) {
            Intent intent = new Intent(this, LoadActivity.class);
            startActivity(intent);
            return;
        }
        Log.i("Adapter", "Enter the toPluginActivity method!");
        String userId = "";
        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        Intent i = new Intent(this, PluginActivity.class);
        // The final URL is serviceUrl followed by any suffix built above; for services with no
        // special name the suffix is empty and the URL is used as given.
        url = entity.serviceUrl + url;

        String title = entity.serviceName;
        String desc = entity.subtitle;
        String imageUrl = entity.imageUrl;
        boolean is_micro_topic = false;
        boolean display_top_bar = false;
        i.putExtra("serviceid", "");
        i.putExtra("is_hide_collect", true);

        i.putExtra("url", url);

        i.putExtra("title", title);
        i.putExtra("is_micro_topic", is_micro_topic);
        i.putExtra("display_top_bar", display_top_bar);
        i.putExtra("is_hide_comment", true);

        boolean hideshare = true;
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU) {
            hideshare = true;
        }
        i.putExtra("is_hide_right", hideshare);
        i.putExtra("shared_tag", true);
        i.putExtra("shared_url", url);

        i.putExtra("shared_content", desc);
        i.putExtra("shared_title", title);
        // The shared image URL uses the same server base plus "image/get" scheme as the grid
        // images, here with imageUrl instead of serviceImage.
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
                + imageUrl;
        i.putExtra("shared_image", imgUrl);
        startActivity(i);
        Log.i("Adapter", "toPluginActivity done!");
    }

    /**
     * Sets up the views, builds the two 600 ms scale animations used by the tips loop, wires the
     * button and close icon, and registers for network changes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Most views are found by fixed R ids, while the layout and the grid are looked up by name
        // through ResUtil.
        resUtil = ResUtil.getResofR(this);

        firstEntry = true;
        setContentView(resUtil.getLayout("activity_voice_search"));
        rippleBackground = (RippleBackground) findViewById(R.id.content);
        button = (ImageView) findViewById(R.id.centerImage);
        et_search_input = (TextView) findViewById(R.id.et_search_input);
        et_search_output = (TextView) findViewById(R.id.et_search_output);
        et_search_tint = (TextView) findViewById(R.id.et_search_tint);
        et_search_error = (TextView) findViewById(R.id.et_search_error);
        et_search_sub_tint = (TextView) findViewById(R.id.et_search_sub_tint);
        tx_start_iflv = (TextView) findViewById(R.id.tx_start_iflv);

        serviceGridview = (ExtendGridview) findViewById(ResUtil
                .getResofR(this).getId("service_list_gridview"));

        // The first set of five tips is shown at once; the loop swaps in a new set after each
        // shrink.
        et_search_sub_tint.setText(getTips());
        //动画效果自定义
        shrinkAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f,
                Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        shrinkAnimation.setDuration(600);

        growAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
                Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        growAnimation.setDuration(600);

        // This callback drives the tips loop: while idle, it shows new tips, grows them back and
        // schedules the next shrink 3000 ms later; otherwise it ends the loop through
        // STOP_ANIMATION.
        shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (firstEntry) {
                    et_search_sub_tint.setText(getTips());
                    et_search_sub_tint.startAnimation(growAnimation);
                    mHandler.sendEmptyMessageDelayed(START_ANIMATION, 3000);
                } else {
                    mHandler.sendEmptyMessage(STOP_ANIMATION);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // The first shrink starts 2000 ms after creation, so the first tips stay on screen that
        // long.
        mHandler.sendEmptyMessageDelayed(START_ANIMATION, 2000);

        //按钮点击事件监听
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The ripple state decides what a tap means: a running ripple means listening is
                // in progress, so the tap cancels; otherwise it starts a new session.
                if (rippleBackground.isRippleAnimationRunning()) {
                    mHandler.sendEmptyMessage(STOP_MONITOR);
                } else {
                    mHandler.sendEmptyMessage(START_MONITOR);
                }
            }
        });

        //右上角关闭
        ImageView bt_close_voice = (ImageView) findViewById(R.id.bt_close_voice);
        // Closing stops the ripple before finishing; onDestroy then cancels and destroys the
        // recognizer.
        bt_close_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rippleBackground.stopRippleAnimation();
                VoiceSearchActivity.this.finish();

            }
        });

        // 网络检测
        ((AppContext) getApplicationContext()).registerNetworkObserver(this);

    }

    //用于解析结果，并预处理
    private void printResult(RecognizerResult results) {
        // The text for this chunk comes from JsonParser; the sn field is read from the same JSON,
        // and a parse error there is only printed, so the text is still appended.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // resultBuffer is created in voiceSearch, so this must only run during a session that
        // voiceSearch has started.
        resultBuffer.append(text);

        //将解析结果拼接，输出
        if (et_search_input.getVisibility() != View.VISIBLE) {
            et_search_input.setVisibility(View.VISIBLE);
        }
        et_search_input.setText(resultBuffer.toString());
    }

    //根据识别结果搜索服务
    private void startSearch(final String result) {

        // The search uses the city code and access ticket saved in shared preferences; either may
        // be whatever the preference helper returns for a missing key.
        String cityCode = SpUtils.getStringToSp(this,
                "selected_city_code");

        String accessTicket = SpUtils.getStringToSp(
                getApplicationContext(), "current_access_ticket");
        // The reply arrives through ServiceCallback; each path stores servicelist and posts
        // FILL_RESULT, so the screen is always updated from the handler and not from the callback.
        ServiceProxy
                .getInstance(VoiceSearchActivity.this)
                .VoiceSearchService(accessTicket, result, cityCode, "1", new ServiceProxy.ServiceCallback() {
                    @Override
                    public void onSuccess(String returnjson) {

                        // A non-empty reply is parsed by Gson as a list of ServiceInfo; an empty
                        // string is treated like no result.
                        if (returnjson.length() > 0) {

                            servicelist = gson.fromJson(returnjson,
                                    new TypeToken<List<ServiceInfo>>() {
                                    }.getType());

                            mHandler.obtainMessage(FILL_RESULT).sendToTarget();
                        } else {
                            servicelist = null;
                            mHandler.obtainMessage(FILL_RESULT).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailed(int status) {

                        // A failed request clears servicelist, so FILL_RESULT shows the no-result
                        // message instead of an older list.
                        servicelist = null;
                        mHandler.obtainMessage(FILL_RESULT).sendToTarget();
                    }
                });

    }

    @Override
    public void onResume() {

        // Only an offline state is re-applied on resume; if the network is up, the screen is left
        // as it was.
        super.onResume();

        boolean networkStatus = ((AppContext) getApplicationContext())
                .getNetworkAvailable();
        if (!networkStatus) {
            notifyNetWorkChange(0);
        }
    }

    /**
     * Starts one listening session. A new recognizer is created each time, the result buffer is
     * reset and the grid from the last search is hidden before listening starts.
     */
    private void voiceSearch() {

        serviceGridview.setVisibility(View.GONE);
        // resultBuffer is reset before listening, so printResult only joins chunks from this
        // utterance.
        resultBuffer = new StringBuffer();
        //创建会话对象，使用默认参数
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);

        //配置参数
        setParam();

        et_search_tint.setVisibility(View.VISIBLE);
        et_search_tint.setText("我正在听，请说话...");


        //直接开始识别
        mIat.startListening(recognizerListener);
    }

    // 参数设置
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置应用领域
        mIat.setParameter("domain", "iat");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin ");

        // 设置语音前端点
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点
        mIat.setParameter("vad_eos", "1000");
        // 设置标点符号
        mIat.setParameter("asr_ptt", "0");
        // 设置音频格式和保存路径
        mIat.setParameter("audio_format", "wav");
        // The recording path is built from the external storage directory, so each session's audio
        // goes to the same file name under msc.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Removes the observer registered in onCreate, then cancels and destroys the recognizer from
     * the last session, if one was ever created.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        // 取消网络变化观察者
        ((AppContext) getApplicationContext()).unregisterNetworkObserver(this);

        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
    }

    //网络环境变化监听
    @Override
    public void onNetworkChanged(int networkType) {
        // The network type is passed through unchanged; notifyNetWorkChange treats only 0 as
        // offline.
        notifyNetWorkChange(networkType);
    }

    //网络环境变化监听，当网络断开时禁用按钮
    private void notifyNetWorkChange(int networkType) {

        // Offline: only the error text stays visible, the ripple stops, the prompt is hidden and
        // the button is disabled with its disabled image.
        if (networkType == 0) {//无网络

            et_search_error.setText("网络无法连接，\n请查看网络连接或稍后重试");
            et_search_input.setVisibility(View.GONE);
            et_search_output.setVisibility(View.GONE);
            et_search_tint.setVisibility(View.GONE);

            et_search_error.setVisibility(View.VISIBLE);
            et_search_sub_tint.setVisibility(View.GONE);
            rippleBackground.stopRippleAnimation();
            tx_start_iflv.setVisibility(View.GONE);
            button.setEnabled(false);

            // While idle, the tips animations and any pending START_ANIMATION are cleared so the
            // hidden tips do not keep cycling on a schedule.
            if (firstEntry) {
                if (shrinkAnimation != null) {
                    shrinkAnimation.cancel();
                }
                if (growAnimation != null) {
                    growAnimation.cancel();
                }
                if (mHandler.hasMessages(START_ANIMATION)) {
                    mHandler.removeMessages(START_ANIMATION);
                }
            }
            button.setImageResource(R.drawable.start_voice_btn_disable);
        } else {//有网络连接

            // Online: the tips heading returns only when idle; after a session has started, the
            // tips stay hidden. Either way the result views are cleared and the button is enabled
            // again.
            if (firstEntry) {
                et_search_sub_tint.setVisibility(View.VISIBLE);
                et_search_tint.setVisibility(View.VISIBLE);
                et_search_tint.setText("你可以这样说");
            } else {
                et_search_sub_tint.setVisibility(View.GONE);
                et_search_tint.setVisibility(View.GONE);
            }

            et_search_input.setVisibility(View.GONE);
            et_search_output.setVisibility(View.GONE);
            et_search_error.setVisibility(View.GONE);
            rippleBackground.stopRippleAnimation();
            tx_start_iflv.setVisibility(View.VISIBLE);
            tx_start_iflv.setText("点一下说话");
            button.setEnabled(true);
            button.setImageResource(R.drawable.start_voice_btn);

        }
    }

    //用于动画效果底部文本提示栏，返回值为5个不重复的随机提示
    private String getTips() {

        // The set holds distinct indices into tips; count rises only when a new index is added, so
        // the loop ends with exactly five.
        HashSet<Integer> integerHashSet = new HashSet<>();

        Random random = new Random();
        int count = 0;

        // Indices are drawn until five distinct ones are collected, so tips must hold at
        // least five entries or this never ends. Distinct indices do not mean distinct text: the
        // list repeats an entry, so two lines may read the same.
        do {
            int randomInt = random.nextInt(tips.length);
            if (!integerHashSet.contains(randomInt)) {
                integerHashSet.add(randomInt);
                count++;
            }

        } while (count < 5);

        // The five tips are joined in the set's own iteration order, not the order in which they
        // were drawn; each already ends in a newline, so they stack as five lines.
        StringBuilder shown = new StringBuilder();
        Iterator<Integer> iterator = integerHashSet.iterator();
        while (iterator.hasNext()) {
            shown.append(tips[iterator.next()]);
        }
        return shown.toString();
    }
}
