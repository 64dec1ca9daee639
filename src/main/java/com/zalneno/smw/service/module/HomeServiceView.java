/*
 * Shows the home screen's service shortcuts in two grids, a pinned top grid and a "my" grid, and
 * lets the user delete, pin and unpin them in an edit mode. loadData fills the grids from the
 * local cache and asks the server only when that cache is empty. Both paths go through
 * parseServiceRecord into updateUI, which saves the flat list to the cache and splits it by
 * isSetTop. updateUI appends a placeholder "add" item that stays last in the my grid, and the edit
 * actions and toEditStatus rely on that last slot. Edit changes are written back to the cache when
 * edit mode ends and saved on pause and destroy.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blog.www.guideview.GuideBuilder;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.model.HomeServiceResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.service.module.adapter.HomeServiceAdapter;
import com.zalneno.smw.ui.activity.HomeServiceAddActivity;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.views.MGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeServiceView extends BaseView implements View.OnClickListener, HomeServiceAdapter.IServiceClickListener {

    private Activity activity;
    private RelativeLayout rl_top, rl_my, ll_buttom_item;

    private MGridView gv_top, gv_my;

    private HomeServiceAdapter topAdapter;

    private HomeServiceAdapter myAdapter;

    private TextView tv_delete, tv_cancel_top, tv_set_top;

    /**
     * Number of items currently marked for deletion, shown on the delete button;
     * updateDeleteListSize changes it and toEditStatus(false) resets it to zero.
     */
    private int deleteListSize;

    private boolean isEdit;

    /**
     * Holds the JSON of the flat service list under SPKEY_SERVICE; it never holds the placeholder
     * item, because updateUI writes it before appending one.
     */
    private CacheHelper home_service_cache;

    public static final String SPKEY_SERVICE = "key_service";

    private Gson gson = new Gson();

    public HomeServiceView(Activity context) {
        super(context);
        this.activity = context;
        root = View.inflate(context, ResUtil.getResofR(context).getLayout("view_home_service"), null);
        initViews();
    }

    /**
     * Configures a GuideBuilder that targets the my grid with alpha 150, corner 20 and padding 10,
     * with outside touches off, and attaches a HomeGuideComponent; both visibility callbacks are
     * empty.
     */
    public void showGuideView() {

        GuideBuilder builder = new GuideBuilder();
        builder
                .setTargetView(gv_my)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        HomeGuideComponent guideComponent = new HomeGuideComponent(context);
        builder.addComponent(guideComponent);
    }

    public void loadData() {

        // A false result means the cache was empty and nothing was drawn, so only then is the
        // server asked and the guide built; a user with cached data skips both.
        boolean loadFromLocal = loadServiceFromLocal();

        if (!loadFromLocal) {
            getRemoteServiceRecord();

            //高亮动画
            showGuideView();
        }
    }

    private void initViews() {
        rl_top = (RelativeLayout) root.findViewById(ResUtil.getResofR(context).getId("rl_top"));
        rl_my = (RelativeLayout) root.findViewById(ResUtil.getResofR(context).getId("rl_my"));
        ll_buttom_item = (RelativeLayout) root.findViewById(ResUtil.getResofR(context).getId("ll_buttom_item"));

        gv_top = (MGridView) root.findViewById(ResUtil.getResofR(context).getId("gv_top"));
        gv_my = (MGridView) root.findViewById(ResUtil.getResofR(context).getId("gv_my"));

        tv_delete = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_delete"));
        tv_cancel_top = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_cancel_top"));
        tv_set_top = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_set_top"));

        tv_delete.setOnClickListener(this);
        tv_cancel_top.setOnClickListener(this);
        tv_set_top.setOnClickListener(this);

        topAdapter = new HomeServiceAdapter(context, this);
        myAdapter = new HomeServiceAdapter(context, this);

        gv_top.setAdapter(topAdapter);

        // Created after the grids because loadData and the lifecycle methods read it; onResume
        // replaces it with a fresh instance.
        home_service_cache = new CacheHelper(context, SPKEY_SERVICE);
    }


    /**
     * 从远程读取数据
     */
    private void getRemoteServiceRecord() {
        // The city id and the "1" argument are fixed values, and the access ticket comes from
        // shared preferences under "current_access_ticket".
        String cityId = "100000";
        String accessTicket = SpUtils.getStringToSp(context, "current_access_ticket");
        ServiceProxy.getInstance(context).getHomeServiceList(accessTicket, "1", cityId, new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String returnjson) {

                // An empty response leaves the grids as they are, and onFailed does nothing
                // either.
                if (!TextUtils.isEmpty(returnjson)) {
                    //解析
                    parseServiceRecord(returnjson, false);
                }
            }

            @Override
            public void onFailed(int status) {

            }
        });
    }


    /**
     * 从本地读取数据
     *
     * @return
     */
    private boolean loadServiceFromLocal() {
        boolean result = true;

        String localServiceRecord = home_service_cache.getValue();
        LogUtil.logE("localServiceRecord", localServiceRecord);

        // Returns false only for a null or empty cached string; a non-empty string is parsed and
        // drawn at once.
        if (TextUtils.isEmpty(localServiceRecord)) {
            result = false;
        } else {
            parseServiceRecord(localServiceRecord, true);
        }

        return result;
    }

    /**
     * 解析数据
     *
     * @param serviceRecord
     * @param fromLocal
     */
    private void parseServiceRecord(String serviceRecord, boolean fromLocal) {
        Type type = new TypeToken<ArrayList<HomeServiceResponse.ServiceItem>>() {
        }.getType();
        List<HomeServiceResponse.ServiceItem> allService = gson.fromJson(serviceRecord, type);
        if (allService.size() > 0) {
            // The server wraps the services in the contents of the first element, while the cache
            // holds the flat list that updateUI wrote, so only remote data is unwrapped. An empty
            // list from either source leaves the grids unchanged.
            if (!fromLocal) {
                allService = allService.get(0).contents;
            }
            updateUI(allService);
        }
    }

    /**
     * Builds the trailing add placeholder: only its name is set, so its contentId stays empty and
     * toService opens the add screen for it.
     */
    private HomeServiceResponse.ServiceItem getEmptyService() {
        HomeServiceResponse.ServiceItem serviceItem = new HomeServiceResponse.ServiceItem();
        serviceItem.contentName = "添加应用";
        return serviceItem;
    }

    private void updateUI(List<HomeServiceResponse.ServiceItem> allService) {
        topAdapter.list.clear();
        myAdapter.list.clear();

        // Saved before the placeholder is appended, so reloading from the cache does not add a
        // second placeholder.
        home_service_cache.setValue(gson.toJson(allService));
        home_service_cache.save();

        allService.add(getEmptyService());

        // Order is kept within each grid. For example, [A(top), B, C(top)] becomes top [A, C] and
        // my [B, add], since the placeholder is never marked set-top and so ends up last in the my
        // list.
        Iterator<HomeServiceResponse.ServiceItem> iterator = allService.iterator();

        while (iterator.hasNext()) {
            HomeServiceResponse.ServiceItem item = iterator.next();
            if (item.isSetTop) {
                topAdapter.list.add(item);
            } else {
                myAdapter.list.add(item);
            }
        }

        // The top grid and both section headers appear only when at least one item is pinned; with
        // none pinned, the my grid shows alone without a header.
        if (topAdapter.list.size() > 0) {
            rl_top.setVisibility(View.VISIBLE);
            rl_my.setVisibility(View.VISIBLE);
            gv_top.setVisibility(View.VISIBLE);
            topAdapter.notifyDataSetChanged();
        } else {
            rl_top.setVisibility(View.GONE);
            rl_my.setVisibility(View.GONE);
            gv_top.setVisibility(View.GONE);
        }

        myAdapter.notifyDataSetChanged();
        // The my grid gets its adapter here rather than in initViews, so it stays empty until the
        // first list is drawn.
        gv_my.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View v) {

        //删除item
        if (ResUtil.getResofR(context).getId("tv_delete") == v.getId()) {

            // Removes every selected item from both lists through their iterators, which avoids a
            // ConcurrentModificationException while looping. Leaving edit mode afterwards writes
            // the shortened list to the cache.
            Iterator<HomeServiceResponse.ServiceItem> iter = topAdapter.list.iterator();

            HomeServiceResponse.ServiceItem item;

            //上部分
            while (iter.hasNext()) {
                item = iter.next();
                if (item.isSelect) {
                    iter.remove();
                }
            }

            Iterator<HomeServiceResponse.ServiceItem> iter2 = myAdapter.list.iterator();

            HomeServiceResponse.ServiceItem item2;

            //下部分
            while (iter2.hasNext()) {
                item2 = iter2.next();
                if (item2.isSelect) {
                    iter2.remove();
                }
            }

            toEditStatus(false);
        }
        //取消置顶 移入到下部分
        else if (ResUtil.getResofR(context).getId("tv_cancel_top") == v.getId()) {

            Iterator<HomeServiceResponse.ServiceItem> iter = topAdapter.list.iterator();

            HomeServiceResponse.ServiceItem item;

            //上部分
            while (iter.hasNext()) {
                item = iter.next();
                if (item.isSelect) {
                    item.isSelect = false;
                    item.isSetTop = false;
                    // Inserted before the last slot so the placeholder stays at the end; with my
                    // list [A, B, add], unpinning T gives [A, B, T, add].
                    myAdapter.list.add(myAdapter.list.size() - 1, item);
                    iter.remove();
                }
            }

            //全部设置为未选中状态
            if (myAdapter.list.size() > 0) {
                // Clears the selection on every item of the my grid, including those that were not
                // moved, so none stays marked after edit mode ends.
                Iterator<HomeServiceResponse.ServiceItem> iterator = myAdapter.list.iterator();
                while (iterator.hasNext()) {
                    HomeServiceResponse.ServiceItem item1 = iterator.next();
                    int index = myAdapter.list.indexOf(item1);

                    myAdapter.list.get(index).isSelect = false;
                }
            }

            toEditStatus(false);

            // Setting the adapter again makes the my grid rebuild with the moved items.
            gv_my.setAdapter(myAdapter);
        }
        //设置置顶
        else if (ResUtil.getResofR(context).getId("tv_set_top") == v.getId()) {
            Iterator<HomeServiceResponse.ServiceItem> iter = myAdapter.list.iterator();

            HomeServiceResponse.ServiceItem item;
            while (iter.hasNext()) {
                item = iter.next();
                if (item.isSelect) {
                    item.isSelect = false;
                    item.isSetTop = true;
                    // Newly pinned items are appended after any items already pinned, in their
                    // order from the my grid.
                    topAdapter.list.add(item);
                    iter.remove();
                }
            }

            //全部设置为未选中状态
            if (topAdapter.list.size() > 0) {
                // Clears the selection across the whole top grid before leaving edit mode.
                Iterator<HomeServiceResponse.ServiceItem> iterator = topAdapter.list.iterator();
                while (iterator.hasNext()) {
                    HomeServiceResponse.ServiceItem item1 = iterator.next();
                    int index = topAdapter.list.indexOf(item1);
                    topAdapter.list.get(index).isSelect = false;
                }
            }

            toEditStatus(false);
        }

    }

    @Override
    public void toService(HomeServiceResponse.ServiceItem idata) {
        // Items with a contentId return without action; only items without one, such as the
        // placeholder from getEmptyService, open HomeServiceAddActivity.
        if (!TextUtils.isEmpty(idata.contentId)) {
            return;
        }

        Intent intent = new Intent().setClass(context, HomeServiceAddActivity.class);

        context.startActivity(intent);

    }

    /**
     * Switches both adapters between edit and normal mode and posts what = 0 (entering) or 1
     * (leaving) to the app handler. Leaving also writes the current order to the cache and resets
     * the delete counter and the delete button's text.
     */
    @Override
    public void toEditStatus(boolean isEdit) {
        this.isEdit = isEdit;

        topAdapter.setEdit(isEdit);
        myAdapter.setEdit(isEdit);

        Message message = Message.obtain();

        //编辑状态
        if (isEdit) {
            //显示
            ll_buttom_item.setVisibility(View.VISIBLE);
            message.what = 0;
        } else {


            ll_buttom_item.setVisibility(View.GONE);

            message.what = 1;
            List<HomeServiceResponse.ServiceItem> list = new ArrayList<>();
            list.addAll(topAdapter.list);
            // subList drops the last element, the placeholder: with top [A] and my [B, C, add],
            // the cached order is [A, B, C].
            list.addAll(myAdapter.list.subList(0, myAdapter.list.size() - 1));

            // Only setValue is called here; the value reaches storage through save in onPause,
            // onDestroy or the next updateUI.
            home_service_cache.setValue(gson.toJson(list));
            deleteListSize = 0;
            tv_delete.setText(ResUtil.getResofR(context).getString("tv_home_delete_desc"));

            if (topAdapter.list.size() > 0) {
                rl_top.setVisibility(View.VISIBLE);
                gv_top.setVisibility(View.VISIBLE);
                rl_my.setVisibility(View.VISIBLE);
            } else {
                rl_my.setVisibility(View.GONE);
                rl_top.setVisibility(View.GONE);
                gv_top.setVisibility(View.GONE);
            }
        }

        Handler handler = AppContext.getHandler();
        handler.sendMessage(message);
    }

    @Override
    public void updateDeleteListSize(boolean isAdd) {

        // Counts selections up or down and never drops below zero; two selections followed by
        // three deselections leave 0. A non-zero count fills the tv_home_delete format string with
        // the count, and zero restores the plain tv_home_delete_desc text.
        if (isAdd) {
            deleteListSize++;
        } else {
            if (deleteListSize > 0) {
                deleteListSize--;
            }
        }

        if (deleteListSize != 0) {
            tv_delete.setText(context.getResources().getString(ResUtil.getResofR(context).getString("tv_home_delete"), deleteListSize));
        } else {
            tv_delete.setText(ResUtil.getResofR(context).getString("tv_home_delete_desc"));
        }

    }

    @Override
    public void onResume() {
        LogUtil.logE("Home onResume", "onResume");

        // The helper is set in initViews, so this always rebuilds it and redraws both grids from
        // the cache. The boolean result is ignored, so an empty cache does not trigger a server
        // request here.
        if (home_service_cache != null) {
            home_service_cache = new CacheHelper(context, SPKEY_SERVICE);
            loadServiceFromLocal();
        }
    }

    @Override
    public void onPause() {
        // Persists the value last set by updateUI or toEditStatus.
        if (home_service_cache != null) {
            LogUtil.logE("HomePause", home_service_cache.getValue());
            home_service_cache.save();
        }
    }

    @Override
    public void onDestroy() {

        if (home_service_cache != null) {
            LogUtil.logE("onDestroy", home_service_cache.getValue());
            home_service_cache.save();
        }
    }
}
