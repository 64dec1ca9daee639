/*
 * Shows a short news list of three items per page, with a title, a change-batch button that
 * requests the next page and a look-more button that switches the main activity's tab. Rows come
 * either from the server callback or from the SharedPreferences cache. Both paths post them as
 * messages to handler, which replaces the adapter's list. A successful response is cached as raw
 * JSON and read back when offline or when the request fails, and an empty page sends paging back
 * to 1. Tapping a row opens a plugin activity with the item's details, and the liked-ID list from
 * CacheHelper decides the like flag passed to it.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.model.DiscoverPicModel;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.proxy.newProxy.ServiceProxy;
import com.zalneno.smw.service.module.adapter.NewsOptimizationAdapter;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.MultilTouchImagesActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.ui.widget.ExpandListView;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;

/**
 * 新闻精选列表视图处理（换一批、查看更多）
 *
 */
public class NewsOptimization extends AbsServiceView implements ServiceView, View.OnClickListener, NewsOptimizationAdapter.IDiscoverListener, AdapterView.OnItemClickListener {
    private static final int HANDLER_OK = 0;//获取服务器数据
    private static final int HANDLER_SHARE_DATA = 1;//本地缓存数据
    private static final int HANDLER_NO_NETWORK = 504;//无网络
    /**
     * Static, so the current page is shared by every instance and outlives any single one.
     * initPage and getPage read and write this same field.
     */
    private static int page = 1;
    private final String NEWS_DATA_FILE_NAME = "NewsOptimization";
    private final String NEWS_DATA_KEY = "news_data";
    private TextView news_optimization_title, news_optimization_change_data, news_optimizaton_lookmore;
    private ExpandListView new_optimization_expandlistview;
    private int pageSize = 3;
    private NewsOptimizationAdapter newsOptimizationAdapter;
    /**
     * Content IDs the user has liked, parsed from a JSON string list held by CacheHelper.
     */
    private ArrayList<String> praseList;

    public NewsOptimization(Context context, String from) {
        super(context, from);
        initViews();
    }


    public NewsOptimization(View root, String from) {
        super(root, from);
        initViews();
    }


    @Override
    public void onResume() {
        // Reloads the liked IDs on each resume, so goToNewsDetail uses the latest stored list.
        getPraseList();
    }


    @Override
    protected void initViews() {
        if (root == null) {
            root = View.inflate(context, R.layout.news_optimization_item, null);
        }
        news_optimization_title = (TextView) root.findViewById(R.id.news_optimization_title);
        news_optimization_change_data = (TextView) root.findViewById(R.id.news_optimization_change_data);
        news_optimization_change_data.setOnClickListener(this);
        news_optimizaton_lookmore = (TextView) root.findViewById(R.id.news_optimizaton_lookmore);
        news_optimizaton_lookmore.setOnClickListener(this);
        new_optimization_expandlistview = (ExpandListView) root.findViewById(R.id.new_optimization_expandlistview);
        new_optimization_expandlistview.setOnItemClickListener(this);
        // The liked-ID list and then the cached news are loaded off the main thread before the
        // first request, so the list is there when a cached item can be tapped. The handler field
        // is already initialised here because field initialisers run before the constructor body.
        new Thread() {
            public void run() {
                getPraseList();//获得本地的点赞列表
                converJsonData();//先加载缓存在本地的数据
                getNewsData(page);
            }
        }.start();


    }

    @Override
    public void fillData(Object data, int screenwidth) {
        QueryServiceGroupResponse.GroupResponse group = (QueryServiceGroupResponse.GroupResponse) data;
        // A null or empty group name leaves the title text as it was.
        if (group != null && group.contentName != null && !group.contentName.equals("")) {
            news_optimization_title.setText(group.contentName);
        }
    }

    private void setNewsOptimizationAdapter(@NonNull List<DiscoverItem> newsList) {
        // The first call creates and attaches the adapter. Later calls swap the rows in place and
        // notify it, so the list view keeps the same adapter.
        if (newsOptimizationAdapter == null) {
            newsOptimizationAdapter = new NewsOptimizationAdapter(context, this);
            newsOptimizationAdapter.mlist.addAll(newsList);
            new_optimization_expandlistview.setAdapter(newsOptimizationAdapter);
        } else {
            newsOptimizationAdapter.mlist.clear();
            newsOptimizationAdapter.mlist.addAll(newsList);
            newsOptimizationAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_optimization_change_data:
                // Page 1 becomes 2 and page 2 is requested. If that page comes back empty, the
                // success callback resets to page 1.
                page++;
                getNewsData(page);//换一批：加载下一页
                break;
            case R.id.news_optimizaton_lookmore:
                goToLookMoreIntent();//查看更多
                break;
            default:
                break;
        }
    }

    private void initPage(int page) {
        this.page = page;
    }

    private int getPage() {
        return this.page;
    }

    private void getNewsData(final int page) {
        boolean isNet = getNetworkAvailable((AppContext) context.getApplicationContext());//网络是否可用
        // When offline, cached rows are reloaded on a background thread and a no-network toast is
        // queued.
        if (!isNet) {
            new Thread() {
                @Override
                public void run() {
                    converJsonData();
                }
            }.start();
            handler.sendEmptyMessage(HANDLER_NO_NETWORK);
        } else {//可用即从服务器获取数据
            ServiceProxy.getInstance(context).getBeiJingNotification(new ServiceProxy.ServiceCallback() {
                @Override
                public void onSuccess(String returnjson) {
                    if (returnjson != null) {
                        if (returnjson.equals("[]") || returnjson.equals("")) {//超出最后一页时回到第一页
                            // An empty first page does nothing more, so an empty result cannot
                            // re-request page 1 in a loop.
                            if (getPage() != 1) {
                                initPage(1);
                                getNewsData(1);
                            }
                        } else {
                            // Only a non-empty parsed list is shown and cached. The raw JSON is
                            // saved, and converJsonData parses it again later.
                            List<DiscoverItem> listEntity = DiscoverItem.arrayTwoNotificationEntityFromData(returnjson);
                            if (listEntity != null && listEntity.size() > 0) {
                                Message msg = handler.obtainMessage(HANDLER_OK, listEntity);
                                handler.sendMessage(msg);
                                saveSharePreferencesData(NEWS_DATA_FILE_NAME, returnjson, context);//缓存数据
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int status) {
                    // A failed request falls back to the cache just as the offline path does, but
                    // runs on the callback's thread.
                    converJsonData();
                    handler.sendEmptyMessage(HANDLER_NO_NETWORK);
                }

            }, "1", null, page + "", pageSize + "", null, null, "1", "4,1,1");
        }
    }

    private void converJsonData() {
        String jsonString = getSharePreferencesData(NEWS_DATA_KEY, context);
        // "0" is the default returned when nothing is cached, so it marks an empty cache.
        if (!jsonString.equals("0")) {
            List<DiscoverItem> listEntity = DiscoverItem.arrayTwoNotificationEntityFromData(jsonString);
            if (listEntity != null && listEntity.size() > 0) {
                Message msg = handler.obtainMessage(HANDLER_SHARE_DATA, listEntity);
                handler.sendMessage(msg);
            }
        }
    }


    private boolean getNetworkAvailable(AppContext applicationContext) {
        return applicationContext.getNetworkAvailable();
    }

    /**
     * Writes under NEWS_DATA_KEY in the file named fileName. converJsonData reads from
     * NEWS_DATA_FILE_NAME, so the two match only while callers pass that name. commit writes
     * synchronously.
     */
    private void saveSharePreferencesData(String fileName, String returnjson, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(NEWS_DATA_KEY, returnjson);
        edit.commit();
    }

    private void getPraseList() {
        CacheHelper cacheParse = new CacheHelper(context.getApplicationContext(), NewDiscoverView.CACHE_COLLECTIONID);//获取点赞列表数据contentid
        // A missing or empty stored value gives an empty list, so the contains check in
        // goToNewsDetail always has a list to search.
        if (TextUtils.isEmpty(cacheParse.getValue())) {
            praseList = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            praseList = new Gson().fromJson(cacheParse.getValue(), type);
        }
    }

    private String getSharePreferencesData(String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEWS_DATA_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "0");
    }

    private void goToLookMoreIntent() {
        // Casts the fragment's activity to MainActivity and calls setToNativeTab(2) on the tab
        // view at index 2.
        MainActivity ac = (MainActivity) fragment.getActivity();
        ac.tabViews.get(2).setToNativeTab(2);
    }


    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs this view, and every list update runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_OK:
                    // Only server data makes the root visible; cached data refreshes the rows
                    // without touching visibility.
                    root.setVisibility(View.VISIBLE);
                    List<DiscoverItem> listEntity = (List<DiscoverItem>) msg.obj;
                    setNewsOptimizationAdapter(listEntity);
                    break;
                case HANDLER_SHARE_DATA:
                    List<DiscoverItem> listEntity1 = (List<DiscoverItem>) msg.obj;
                    setNewsOptimizationAdapter(listEntity1);
                    break;
                case HANDLER_NO_NETWORK:
                    Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the adapter's own row list.
        DiscoverItem entity = newsOptimizationAdapter.mlist.get(position);
        goToNewsDetail(entity);
    }

    @Override
    public void notifyZan(String id, int index) {

    }

    @Override
    public void notifyShare(DiscoverItem record) {
        // Only a cover starting with "http" is shared. A value like "A,B" yields A, a single URL
        // is used whole, and anything else leaves the cover empty.
        String cover = "";
        if (!TextUtils.isEmpty(record.cover)) {
            if (record.cover.startsWith("http")) {
                if (record.cover.contains(",")) {
                    cover = record.cover.substring(0, record.cover.indexOf(","));
                } else {
                    cover = record.cover;
                }
            }
        }
        CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), true);
        shareBoard.setAllowOutContent(true);
        shareBoard.setSharedContent(record.title, record.url, record.describe, cover);
        // The share board is anchored at the bottom of the decor view, which requires context to
        // be an Activity.
        shareBoard.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void notifyPics(DiscoverPicModel model) {
        Intent intent = new Intent(context, MultilTouchImagesActivity.class);
        // Every comma-separated cover goes to the image viewer, and position picks the image shown
        // first.
        intent.putExtra("uri", model.cover.split(","));
        intent.putExtra("position", model.position);
        context.startActivity(intent);
    }

    private void goToNewsDetail(DiscoverItem item) {
        // The shared image is chosen by the same first-http-URL rule as in notifyShare.
        String cover = "";
        if (!TextUtils.isEmpty(item.cover)) {
            if (item.cover.startsWith("http")) {
                if (item.cover.contains(",")) {
                    cover = item.cover.substring(0, item.cover.indexOf(","));
                } else {
                    cover = item.cover;
                }
            }
        }
        Intent i = new Intent(context, PluginActivity.class);
        // The source type is passed as the NEWS enum ordinal rather than by name.
        i.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.NEWS.ordinal());
        i.putExtra("url", item.url);
        i.putExtra("is_micro_topic", true);
        i.putExtra("datatime", item.pub_date);
        i.putExtra("indexs", "发现");
        i.putExtra("display_top_bar", true);
        i.putExtra("is_hide_right", false);
        i.putExtra("is_hide_collect", true);
        i.putExtra("is_hide_comment", true);
        i.putExtra("discoverview", true);
        i.putExtra("publish_data", DateUtil.strToShotDate(item.pub_date));
        i.putExtra("shared_tag", false);
        i.putExtra("shared_url", item.url);
        i.putExtra("shared_title", item.title);
        i.putExtra("shared_content", item.content);
        i.putExtra("shared_image", cover);
        i.putExtra("dianzan_content_id", item.content_id);
        i.putExtra("dianzan_parise", item.praise);

        // The content ID's presence in the liked list sets dianzan_parise_able to true, and its
        // absence sets it to false.
        if (praseList.contains(item.content_id)) {
            i.putExtra("dianzan_parise_able", true);
        } else {
            i.putExtra("dianzan_parise_able", false);
        }
        context.startActivity(i);
    }
}
