/*
 * Builds a panel of notice class groups, one sub view per NoticeClassItem, and fills it from a
 * cached list, the server list or both. Construction inflates or takes the root view and starts
 * loading at once. Worker threads and service callbacks only post messages to the handler. Message
 * 0 rebuilds the panel, and message 1 tells every sub view to refresh its selection. After the
 * server list arrives, the user's subscribed codes are fetched, merged into
 * NoticeListActivity.setSelectSet and stored per user id in shared preferences, where haveCustomed
 * and getLocaSelectedClass read them. onDestroy writes the last list back as the cache.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.NoticeClassItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.YiDingYueMojo;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.NoticeListActivity;
import com.zalneno.smw.ui.fragment.SubscribeClassFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClassGroupView {

    protected Context context;
    protected View root;
    protected LinearLayout class_panel;
    RecyclerView mRecyclerView;
    RecyclerView mRecyclerView2;
    /**
     * Static and shared by every instance. It holds the sub views of the panel built last, so
     * onReset and message 1 reach only the views shown.
     */
    public static List<SubClassGroupView> subClassGroupViews = new ArrayList<>();
    /**
     * The list applied by the last message 0. It stays null until one arrives, so onDestroy before
     * that saves nothing.
     */
    List<NoticeClassItem> allData;
    Gson gson = new Gson();

    /**
     * Shared by saveCacheList and the static getCacheList, so every instance reads and writes the
     * same cached list.
     */
    public static String key = "beijingwang_class_group_key";
    /**
     * Fallback for getCacheList when nothing is stored: a JSON array of plates, each holding
     * subjects whose items carry a code, a name and a type, the shape Gson maps to
     * NoticeClassItem.
     */
    static String defaultJson = "[{\"data\":[{\"subject\":\"水电气暖\",\"data\":[{\"code\":\"19\",\"name\":\"电力事故信息\",\"type\":2},{\"code\":\"20\",\"name\":\"用电提示\",\"type\":2},{\"code\":\"32\",\"name\":\"供热取暖提示\",\"type\":2},{\"code\":\"34\",\"name\":\"燃气使用提示\",\"type\":2},{\"code\":\"39\",\"name\":\"水务温馨提示\",\"type\":2}]},{\"subject\":\"公共安全\",\"data\":[{\"code\":\"40\",\"name\":\"旅游安全提示\",\"type\":2},{\"code\":\"53\",\"name\":\"地下空间安全提示\",\"type\":2},{\"code\":\"61\",\"name\":\"消防安全提示\",\"type\":2},{\"code\":\"85\",\"name\":\"境外安全提示\",\"type\":2}]},{\"subject\":\"气象预报\",\"data\":[{\"code\":\"2\",\"name\":\"气象预报\",\"type\":2},{\"code\":\"3\",\"name\":\"气象指数\",\"type\":2},{\"code\":\"18\",\"name\":\"降雨降雪量\",\"type\":2}]},{\"subject\":\"健康卫生\",\"data\":[{\"code\":\"15\",\"name\":\"食品药品安全提示\",\"type\":2},{\"code\":\"45\",\"name\":\"季节性传染病\",\"type\":2}]},{\"subject\":\"环境保护\",\"data\":[{\"code\":\"27\",\"name\":\"空气质量预报\",\"type\":2},{\"code\":\"28\",\"name\":\"环保温馨提示\",\"type\":2}]},{\"subject\":\"生产提示\",\"data\":[{\"code\":\"30\",\"name\":\"施工安全提示\",\"type\":2},{\"code\":\"47\",\"name\":\"特种设备安全提示\",\"type\":2},{\"code\":\"49\",\"name\":\"安全生产提示\",\"type\":2}]},{\"subject\":\"灾害信息\",\"data\":[{\"code\":\"24\",\"name\":\"地质灾害提示\",\"type\":2},{\"code\":\"62\",\"name\":\"农业自然灾害提示\",\"type\":2},{\"code\":\"63\",\"name\":\"农业防汛抗旱提示\",\"type\":2},{\"code\":\"65\",\"name\":\"地震速报\",\"type\":2}]},{\"subject\":\"城市管理\",\"data\":[{\"code\":\"51\",\"name\":\"园林绿化提示\",\"type\":2},{\"code\":\"56\",\"name\":\"城管秩序信息\",\"type\":2}]},{\"subject\":\"生活提示\",\"data\":[{\"code\":\"22\",\"name\":\"系统提示\",\"type\":2},{\"code\":\"42\",\"name\":\"旅游温馨提示\",\"type\":2},{\"code\":\"43\",\"name\":\"景区舒适度指数\",\"type\":2},{\"code\":\"48\",\"name\":\"产品质量提示\",\"type\":2},{\"code\":\"54\",\"name\":\"天安门升降旗时间\",\"type\":2},{\"code\":\"55\",\"name\":\"天安门地区温馨提示\",\"type\":2},{\"code\":\"66\",\"name\":\"法院拍卖提示\",\"type\":2},{\"code\":\"67\",\"name\":\"法院变卖提示\",\"type\":2},{\"code\":\"68\",\"name\":\"法院鉴拍提示\",\"type\":2},{\"code\":\"69\",\"name\":\"破产管理人提示\",\"type\":2},{\"code\":\"83\",\"name\":\"商务服务提示\",\"type\":2}]},{\"subject\":\"交通出行\",\"data\":[{\"code\":\"35\",\"name\":\"轨道交通\",\"type\":2},{\"code\":\"36\",\"name\":\"地面公交\",\"type\":2},{\"code\":\"37\",\"name\":\"城际交通\",\"type\":2},{\"code\":\"46\",\"name\":\"道路积雪结冰\",\"type\":2},{\"code\":\"57\",\"name\":\"道路调整施工\",\"type\":2},{\"code\":\"58\",\"name\":\"交通突发事件\",\"type\":2},{\"code\":\"59\",\"name\":\"交通管理措施\",\"type\":2},{\"code\":\"70\",\"name\":\"市区路况\",\"type\":2},{\"code\":\"71\",\"name\":\"公路路况\",\"type\":2}]}],\"plate\":\"订阅提示\"},{\"data\":[{\"subject\":\"预警通知\",\"data\":[{\"code\":\"12000\",\"name\":\"事故灾难\",\"type\":0},{\"code\":\"11000\",\"name\":\"自然灾害\",\"type\":0},{\"code\":\"13000\",\"name\":\"公共卫生事件\",\"type\":0},{\"code\":\"14000\",\"name\":\"安全事件\",\"type\":0},{\"code\":\"19000\",\"name\":\"其他预警\",\"type\":0},{\"code\":\"84\",\"name\":\"重要通知\",\"type\":1}]}],\"plate\":\"预警通知\"}]";

    /**
     * The context's application context must be an AppContext, because getSubscribeServiceData
     * casts it.
     */
    public ClassGroupView(Context context, String fromType) {
        this.context = context;
        initViews();
    }

    /**
     * The given view becomes the root, so initViews skips inflating and only looks up the panel
     * inside it.
     */
    public ClassGroupView(View view, String fromType) {
        this.root = view;
        if (view != null) {
            this.context = view.getContext();
        }
        initViews();
    }

    protected void initViews() {
        if(root == null) {
            // Inflated without a parent; the layout is looked up by name through ResUtil.
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("class_group_view"), null);
        }
        class_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("class_panel"));
        // Loading starts inside the constructor. Field initializers run before the constructor
        // body, so handler and gson already exist when messages are posted.
        getSubscribeServiceData(context);
    }

    private void setNoticeClassItem() {
        // Clearing the panel and the static list first means each message 0 replaces the groups
        // instead of appending to them. Null entries are skipped.
        class_panel.removeAllViews();
        subClassGroupViews.clear();
        for(NoticeClassItem entity : allData) {
            if(entity != null) {
                SubClassGroupView subClassGroupView = new SubClassGroupView(context, "ClassGroupView");
                subClassGroupView.fillData(entity);
                // With poor or unknown bandwidth, both the cached list and the server list arrive
                // here. The panel is rebuilt twice; only the last set of sub views stays in
                // subClassGroupViews.
                subClassGroupViews.add(subClassGroupView);
                class_panel.addView(subClassGroupView.getView());
            }
        }
    }

    public View getView() {
        return root;
    }
    /**
     * Saving here lets the next offline or poor-bandwidth start show this list instead of
     * defaultJson.
     */
    public void onDestroy(){
        if(allData!=null) {
            saveCacheList(gson.toJson(allData));
        }
    }

    public void onReset() {
        for(SubClassGroupView entity : subClassGroupViews) {
            if(entity != null) {
                entity.onReset();
            }
        }
    }

    private void saveCacheList(String json) {
        // Only a missing or empty string is skipped. An empty allData serializes to "[]", which is
        // stored and later gives an empty panel rather than the default list.
        if(!TextUtils.isEmpty(json)){
            SpUtils.putValueToSp(context, key, json);
        }
    }
    /**
     * Called from worker threads here. A missing or empty stored value falls back to defaultJson,
     * so the result reflects at least the default plates.
     */
    public static List<NoticeClassItem> getCacheList(Context context) {
        String json = SpUtils.getStringToSp(context, key);
        if(TextUtils.isEmpty(json)) {
            json = defaultJson;
        }
        List<NoticeClassItem> cacheList = new Gson().fromJson(json, new TypeToken<List<NoticeClassItem>>() {}.getType());
        return cacheList;
    }

    private boolean getNetworkAvailable(AppContext applicationContext) {
        return applicationContext.getNetworkAvailable();
    }

    /**
     * Created without a Looper, it binds to the Looper of the thread that constructs this object,
     * so the panel is only touched there. Messages from one sender are handled in send order, so
     * message 0 is applied before the message 1 that follows it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 404:
                    Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    // obj is the list from getCacheList or from the Gson parse of the server
                    // reply.
                    allData = (List<NoticeClassItem>) msg.obj;
                    setNoticeClassItem();
                    break;
                case 1:
                    // Walks the static list, so it reaches the sub views built by the latest
                    // message 0 from any instance.
                    for (int i = 0; i < subClassGroupViews.size(); i++) {
                        SubClassGroupView subClassGroup = subClassGroupViews.get(i);
                        subClassGroup.sectionedExpandableLayoutHelper.settingItemBack();
                    }
                    break;
            }
        }
    };

    private void getSubscribeServiceData(final Context context) {
        boolean isNet =  getNetworkAvailable((AppContext)context.getApplicationContext());
        if (!isNet){
            // Offline, the cache is read on a new thread and messages 0 then 1 are posted. Message
            // 404 comes from the calling thread, so its order relative to 0 and 1 is not fixed.
            new Thread(){
                @Override
                public void run() {
                    List<NoticeClassItem> list = getCacheList(context);
                    Message msg = handler.obtainMessage(0,list);
                    handler.sendMessage(msg);
                    handler.sendEmptyMessage(1);
                }
            }.start();
            handler.sendEmptyMessage(404);
        } else {
            // Show the cached classes while the bandwidth is poor or unknown
            new Thread() {
                @Override
                public void run() {
                    // For qualities other than POOR or UNKNOWN this thread posts nothing, and the
                    // panel waits for the server reply.
                    ConnectionQuality quality = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
                    if(quality == ConnectionQuality.POOR || quality == ConnectionQuality.UNKNOWN){
                        List<NoticeClassItem> list = getCacheList(context);
                        Message msg = handler.obtainMessage(0,list);
                        handler.sendMessage(msg);
                        handler.sendEmptyMessage(1);
                    }
                }
            }.start();
            // The request starts alongside the bandwidth thread, so the server list may arrive
            // before or after the cached one. Whichever message 0 is handled last decides the
            // panel.
            ServiceProxy.getInstance(context).getSubscribeMessageData(new ServiceProxy.ServiceCallback() {
                @Override
                public void onSuccess(String returnjson) {
                    // A null or empty reply posts no list, but getSelectedClass still runs.
                    if (returnjson != null && !TextUtils.isEmpty(returnjson)) {
                        Gson gson = new Gson();
                        List<NoticeClassItem> list = gson.fromJson(returnjson, new TypeToken<List<NoticeClassItem>>() {
                        }.getType());
                        Message msg = handler.obtainMessage(0, list);
                        handler.sendMessage(msg);
                    }
                    // On this path, message 1 comes only from getSelectedClass, and only when
                    // there is an active account and a non-empty reply.
                    getSelectedClass(context);
                }

                @Override
                public void onFailed(int status) {
                    // The cached classes are shown, as when the bandwidth is poor.
                    handler.sendMessage(handler.obtainMessage(0, getCacheList(context)));
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }


    /**
     * Fetches the active user's subscribed codes and merges them into the shared selection set and
     * its per-user preference copy. With no active account, nothing is requested.
     */
    public void getSelectedClass(final Context context){
        final  UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        if(userModel != null) {
            ServiceProxy.getInstance(context).getYiJingDingYue(userModel.getmUserid(), new ServiceProxy.ServiceCallback() {
                @Override
                public void onSuccess(String returnjson) {
                    if (returnjson != null && !TextUtils.isEmpty(returnjson)) {
                        YiDingYueMojo pojo = gson.fromJson(returnjson, YiDingYueMojo.class);
                        String subIdStr = pojo.getSubIds();
                        // trim removes only outer whitespace. For example, "19,20" gives
                        // ["19","20"], "19, 20" keeps " 20", and an empty string gives [""].
                        String[] subIdArr = subIdStr.trim().split(",");
                        // Passes unless the first element is empty. So a reply with no codes,
                        // split to [""], adds and stores nothing.
                        if(subIdArr==null || subIdArr.length<=0 || !subIdArr[0].equals("")) {
                            Log.d("TTA", "服务器：" + Arrays.asList(subIdArr));
                            // Codes are only added, never removed, so codes already in the set
                            // stay.
                            NoticeListActivity.setSelectSet.addAll(Arrays.asList(subIdArr));
                            SharedPreferences preferences = context.getSharedPreferences(SubscribeClassFragment.SET_SELECT_MAP_CODE, Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = preferences.edit();
                            // A copy is stored under the user id, keeping later changes to
                            // setSelectSet out of the editor. commit writes before returning.
                            ed.putStringSet(userModel.getmUserid(), new HashSet<String>(NoticeListActivity.setSelectSet));
                            ed.commit();
                            Log.d("TTA", "缓存 通过用户的id缓存已经订阅的" + NoticeListActivity.setSelectSet.toString());
                        }
                        // Sent even when the reply held no codes, so the sub views refresh from
                        // whatever the set already holds.
                        handler.sendEmptyMessage(1);

                    }
                }

                @Override
                public void onFailed(int status) {

                }
            });
        }

    }

    /**
     * Returns true when there is no active account. Otherwise it returns false only for a stored
     * set that is empty or holds just "". For example, {""} gives false and {"19"} gives true.
     */
    public static boolean haveCustomed(Context context){
        UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        if(userModel != null){
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SubscribeClassFragment.SET_SELECT_MAP_CODE, Context.MODE_PRIVATE);
            Set<String> selectedCodes = preferences.getStringSet(userModel.getmUserid(),new HashSet<String>());
            Log.d("TTA","判断是否已经订阅了1:"+preferences.getStringSet(userModel.getmUserid(),new HashSet<String>()));
            Log.d("TTA","判断是否已经订阅了2:"+selectedCodes);
            if(selectedCodes.size()== 0 || (selectedCodes.size()== 1 && selectedCodes.contains(""))) {
                return false;
            }
        }
        return true;
    }

    public static String getLocaSelectedClass(NoticeListActivity noticeListActivity){
        UserModel userModel = AccountsDbAdapter.getInstance(noticeListActivity).getActiveAccount();
        String s = "";
        if(userModel != null){
            // The preference copy is loaded only while the in-memory set is null. Once it exists,
            // that set wins over the stored one.
            if(NoticeListActivity.setSelectSet == null) {
            SharedPreferences preferences = noticeListActivity.getSharedPreferences(SubscribeClassFragment.SET_SELECT_MAP_CODE, Context.MODE_PRIVATE);
            NoticeListActivity.setSelectSet = new HashSet<String>(preferences.getStringSet(userModel.getmUserid(), new HashSet<String>()));
            Log.d("TTA","取出缓存的选择的订阅的code:"+NoticeListActivity.setSelectSet.toString());
            }
            // With no account or an empty set, the result stays "". Otherwise it is
            // CommonUtil.listToString of the set.
            if(NoticeListActivity.setSelectSet!=null&& NoticeListActivity.setSelectSet.size() >0 ) {
                s = CommonUtil.listToString(NoticeListActivity.setSelectSet);
            }
        }

        return s;

    }
}
