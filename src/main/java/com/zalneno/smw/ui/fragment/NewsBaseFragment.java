/*
 * Shows one channel's list of discover items in a pull-to-refresh list. It first fills the list
 * from a cached copy of page 1, then loads pages of 20 from the network, appending each page and
 * replacing the list when page 1 arrives. Liked content ids are kept as a JSON string list in one
 * cache shared by all channels. Each item's parseAble flag is set from that list, the adapter's
 * like callback toggles it, and it is saved on each toggle, on pause and on destroy. setState
 * switches between the loading spinner, the no-network panel and the no-data panel. A bus message
 * with the like tag rereads the likes and reloads from page 1.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.R;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.model.DiscoverPicModel;
import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.newProxy.ServiceProxy;
import com.zalneno.smw.service.module.adapter.NewNDiscoverAdapter;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MultilTouchImagesActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;

/**
 * Serves as the adapter's listener, so like, share and picture taps on list rows come back here;
 * the channel must be in the arguments before the view is created.
 */
public class NewsBaseFragment extends Fragment implements NewNDiscoverAdapter.IDiscoverListener {

    // 发现列表
    public static String CACHE_COLLECTIONID = "yoututest"; // 存点赞的文件
    /**
     * initViews appends '_' and the channel id, so each channel caches its own first page; for
     * example, channel 7 reads and writes 'yoututestyemian_7'.
     */
    public static String CACHE_DISCOVER_FIRSTPG = "yoututestyemian"; // 缓存发现界面
    private NewsChannelItem mChannel;

    /**
     * Holds the page most recently parsed from the network; what the list shows is adapter.mlist,
     * to which each page is appended.
     */
    private List<DiscoverItem> discoverItemList;
    private PullToRefreshListView ptr_discover;

    private NewNDiscoverAdapter adapter;

    private Gson gson = new Gson();

    private CacheHelper cacheParse;
    private CacheHelper cacheDiscover;
    /**
     * Content ids the user has liked. getDiscover, the success path of loadData and notifyZan all
     * read it, so getPraseList must fill it before they run.
     */
    private List<String> praseList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The channel is read on every call, but it is used only by initViews; the key is the
        // simple class name, which matches the one NewsFragmentFactory uses.
        mChannel = (NewsChannelItem) getArguments().getSerializable(NewsChannelItem.class.getSimpleName());
        // root is kept in a field, so a later onCreateView returns the same view, and initViews
        // (bus registration, caches, first load) runs only once per instance.
        if (root == null) {
            root = inflater.inflate(ResUtil.getResofR(getActivity()).getLayout("view_discover"), null);
            initViews();
        }
        // A new share board is made on each call; notifyShare and onDestroy use the latest one.
        shareBoard = new CustomShareBoard(getActivity(), true);
        return root;
    }

    View root;
    // 无数据显示
    private ImageView no_more_data_img;
    private TextView no_more_data_tv;
    protected View no_more_data_panel;

    protected CircleView mCircleView;
    protected LinearLayout pageLoading;
    /**
     * Last state applied by setState, written on the UI thread after the views change.
     */
    private int state;

    private void initViews() {
        // Paired with the unregister call in onDestroy; my_refresh receives the strings posted on
        // this bus.
        OttoUtil.getBusInstance().register(this);
        ptr_discover = (PullToRefreshListView) root.findViewById(R.id.ptr_discover);
        ptr_discover.setTag("DisCoverView");
        no_more_data_panel = root.findViewById(ResUtil.getResofR(getActivity()).getId("no_more_data_panel"));
        no_more_data_img = (ImageView) root.findViewById(ResUtil.getResofR(getActivity()).getId("no_more_data_img"));
        no_more_data_tv = (TextView) root.findViewById(ResUtil.getResofR(getActivity()).getId("no_more_data_tv"));
        ListView lv = ptr_discover.getRefreshableView();
        lv.setDivider(null);
        lv.setFadingEdgeLength(0);
        lv.setSelector(ResUtil.getResofR(getActivity()).getColor("transparent"));
        lv.setCacheColorHint(0x00000000);// 拖动背景颜色透明

        // 加载等控件
        pageLoading = (LinearLayout) root.findViewById(ResUtil.getResofR(getActivity()).getId("whole_page_loading"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The spinner inside the whole-page loading panel; STATE_LOADING starts it and
        // cancelLoading stops it.
        mCircleView = new CircleView(getActivity(), ResUtil.getResofR(getActivity()).getDrawable(AppConfig.localrefresh));
        mCircleView.setLayoutParams(params);
        pageLoading.addView(mCircleView);

        // 缓存
        cacheParse = new CacheHelper(getActivity().getApplicationContext(), CACHE_COLLECTIONID);
        // Needs mChannel, so onCreateView must read the arguments before it calls initViews.
        cacheDiscover = new CacheHelper(getActivity(), CACHE_DISCOVER_FIRSTPG + "_" + mChannel.channel_id);

        adapter = new NewNDiscoverAdapter(getActivity(), this);
        ptr_discover.setAdapter(adapter);

        // Must come before getDiscover and loadData, because both look up each item's content_id
        // in praseList.
        getPraseList();

        // With refresh false the first two branches are skipped, so this shows either the
        // no-network panel or the loading spinner.
        refreshState(false);
        // The cached page appears at once; when the network's page 1 arrives, loadData clears the
        // list and replaces it.
        getDiscover();
        loadData();

        // Set a listener to be invoked when the list should be refreshed.
        ptr_discover.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (CommonUtil.isNetworkAvailable(getActivity())) {
                    // Pull-down restarts at page 1 and sets the mode back to BOTH, because a short
                    // page earlier may have turned pull-up off.
                    adapter.pageNo = 1;
                    adapter.refreshFlag = true;
                    ptr_discover.setMode(PullToRefreshBase.Mode.BOTH);
                    loadData();
                } else {
                    Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_LONG).show();
                    ptr_discover.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (CommonUtil.isNetworkAvailable(getActivity())) {
                    // Pull-up asks for the next page; if it fails, onFailed steps pageNo back, so
                    // the next pull asks for the same page again.
                    adapter.pageNo++;
                    loadData();
                } else {
                    ptr_discover.onRefreshComplete();
                    Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_LONG).show();
                }
            }
        });
        ptr_discover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The item is read after 500 ms from the list's own adapter at the clicked
                // position, so position is counted as the list view counts its rows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DiscoverItem item = (DiscoverItem) parent.getAdapter().getItem(position);
                        toDiscoverDetail(item);
                    }
                }, 500);
            }
        });
    }

    /**
     * 根据list数据进行状态控制
     *
     * @param refresh
     *            true 刷新时用
     */
    public void refreshState(boolean refresh) {
        // For example, refresh true with 3 items gives STATE_NORMAL and refresh true with 0 items
        // gives STATE_NO_DATA; a null mlist or refresh false goes on to the network check.
        if (null != adapter.mlist && adapter.mlist.size() > 0 && refresh) {
            setState(STATE_NORMAL);
        } else if (null != adapter.mlist && adapter.mlist.size() == 0 && refresh) {
            setState(STATE_NO_DATA);
        } else if (!CommonUtil.isNetworkAvailable(getActivity())) {
            setState(STATE_NO_NET);
        } else {
            setState(STATE_LOADING);
        }
    }

    /**
     * setState has a case for NORMAL, LOADING, NO_NET and NO_DATA; for any other value it only
     * records the state.
     */
    public final static int STATE_DEFUALT = 0;
    public final static int STATE_NORMAL = 1;
    public final static int STATE_LOADING = 2;
    public final static int STATE_NO_NET = 3;
    public final static int STATE_NO_DATA = 4;

    private void toLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("only_close", true);
        getActivity().startActivity(intent);
    }

    /**
     * 跳转发现详情
     *
     * @param item
     */
    public void toDiscoverDetail(DiscoverItem item) {
        // A cover is kept only if it starts with "http", and only its first comma-separated entry
        // is used; for example, 'http:x1,http:x2' gives 'http:x1'. Any other cover leaves the
        // string empty.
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

        // The statistics event always reports city '100000'; userId stays empty when no account is
        // active.
        String cityId = "100000";
        String userId = "";

        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        // The click event is sent only when the statistics proxy instance exists.
        if (null != StatisticProxy.getInstance()) {
            StatisticProxy.getInstance().onEvent(getActivity(), "m", cityId, CommonUtil.getVersion(getActivity()),
                    "clk_news", item.title, "", userId);
        }

        // The extras pass the item's url and title, its share content and the cover chosen above,
        // and its content id, praise count and liked flag to PluginActivity.
        Intent i = new Intent(getActivity(), PluginActivity.class);
        i.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.NEWS.ordinal());
        i.putExtra("url", item.url);
        i.putExtra("is_micro_topic", true);
        i.putExtra("datatime", item.pub_date);
        i.putExtra("indexs", "发现");
        i.putExtra("display_top_bar", true);
        i.putExtra("is_hide_right", false);
        i.putExtra("is_hide_collect", true);
        i.putExtra("is_hide_comment", true);
        i.putExtra("discoverview", true); // 发现界面多加的字段
        // datatime carries pub_date as it is, and publish_data carries it shortened by
        // DateUtil.strToShotDate.
        i.putExtra("publish_data", DateUtil.strToShotDate(item.pub_date));
        i.putExtra("shared_tag", false);
        i.putExtra("shared_url", item.url);
        i.putExtra("shared_title", item.title);
        i.putExtra("shared_content", item.content);
        i.putExtra("shared_image", cover);
        i.putExtra("dianzan_content_id", item.content_id);
        i.putExtra("dianzan_parise", item.praise);
        i.putExtra("dianzan_parise_able", item.parseAble);
        getActivity().startActivity(i);
    }

    // 点赞之类
    private void getPraseList() {
        // A new helper is made on every call, replacing the one initViews made for the same key.
        cacheParse = new CacheHelper(getActivity().getApplicationContext(), CACHE_COLLECTIONID);
        // An empty stored value gives a new empty list; otherwise the JSON array is parsed, so
        // '["12","40"]' gives two ids.
        if (TextUtils.isEmpty(cacheParse.getValue())) {// 本地没有存点赞的record
            praseList = new ArrayList<String>();
        } else {
            Type type = new TypeToken<List<String>>() {
			}.getType();
            praseList = gson.fromJson(cacheParse.getValue(), type);
        }

    }

    public void loadData() {
        SpUtils.getStringToSp(getActivity(), "selected_city_code");

        // Sends the current pageNo, a page size of "20" and the channel id. The same 20 is the
        // limit below which pull-up is turned off.
        ServiceProxy.getInstance(getActivity()).getBeiJingNotification(new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(final String returnjson) {
                // A fragment left before the answer came has no activity and nothing to show.
                if (getActivity() == null) {
                    return;
                }
                // Parsing and the changes to mlist run on the UI thread, where the list view also
                // reads the adapter.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(returnjson)) {
                            Type type = new TypeToken<List<DiscoverItem>>() {
							}.getType();
                            discoverItemList = gson.fromJson(returnjson, type);

                            // 对content的展示做了一下剪裁
                            for (int i = 0; i < discoverItemList.size(); i++) {
                                String content = discoverItemList.get(i).content;
                                if (!TextUtils.isEmpty(content)) {
                                    if (content.length() > 100) {
                                        discoverItemList.get(i).content = content.substring(0, 100);
                                    }
                                }
                            }

                            // Only page 1 clears the shown list, which also drops the cached items
                            // from getDiscover. It is cached before parseAble is set, so
                            // getDiscover sets the flags again when it reads them.
                            if (adapter.pageNo == 1) {
                                adapter.mlist.clear();
                                cacheDiscover.setValue(gson.toJson(discoverItemList));// 缓存第一页数据
                                cacheDiscover.save();
                            }
                            // parseAble is true exactly when the item's content_id is in
                            // praseList.
                            for (int i = 0; i < discoverItemList.size(); i++) {// 处理点赞

                                DiscoverItem item = discoverItemList.get(i);
                                if (praseList.contains(item.content_id)) {
                                    discoverItemList.get(i).parseAble = true;
                                } else {
                                    discoverItemList.get(i).parseAble = false;
                                }
                            }
                            if (discoverItemList.size() > 0)
                                adapter.mlist.addAll(discoverItemList);

                            // A page with fewer than 20 items is treated as the last one, so only
                            // pull-down stays active until the next pull-down sets BOTH again.
                            if (discoverItemList.size() < 20) {
                                ptr_discover.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }

                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The state follows the whole list, not this page, so an
                                        // empty later page still shows NORMAL when earlier pages
                                        // are on screen.
                                        if (null != adapter.mlist && adapter.mlist.size() > 0)
                                            setState(STATE_NORMAL);
                                        else
                                            setState(STATE_NO_DATA);

                                        adapter.notifyDataSetChanged();
                                        ptr_discover.onRefreshComplete();
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed(int status) {
                // The failed page is asked again by the next pull; the pull and the spinner end.
                if (adapter.pageNo > 1) {
                    adapter.pageNo--;
                }
                ptr_discover.onRefreshComplete();
                cancelLoading();
            }
        }, "1", null, String.valueOf(adapter.pageNo), "20", mChannel.channel_id, null, null);
    }

    @Subscribe
    public void my_refresh(String s) {
        // Only this exact string triggers a reload: the shown list is emptied, the likes are read
        // from the cache again, and loading starts over at page 1 with both pulls enabled.
        if (s.equals("发现_点赞")) {
            praseList = null;
            adapter.mlist.clear();
            adapter.notifyDataSetChanged();
            getPraseList();
            adapter.pageNo = 1;
            ptr_discover.setMode(PullToRefreshBase.Mode.BOTH);
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Likes are written on every pause, so a fragment for another channel that reads the
        // shared key sees them.
        saveParse();
    }

    private void saveParse() {
        // An empty or null list is stored as an empty string, which getPraseList turns back into a
        // new empty list.
        if (praseList != null && praseList.size() > 0) {
            cacheParse.setValue(gson.toJson(praseList));
        } else {
            cacheParse.setValue("");
        }
        cacheParse.save();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            OttoUtil.getBusInstance().unregister(this);
            if (shareBoard != null)
                shareBoard.dismiss();
            saveParse();
        } catch (Exception e) {
        }
    }

    @Override
    public void notifyZan(String id, final int dianzanIndex) {
        // Toggles the id: a liked id is removed and an unliked one added, and the list is saved at
        // once. The local change does not wait for the server's answer.
        if (praseList.contains(id)) {
            praseList.remove(id);
            saveParse();
        } else {
            praseList.add(id);
            saveParse();
        }
        String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
        // When the configured city is BEIJINGNET the request goes through beijingNetDoZan, and
        // otherwise through doZan. Both send the access ticket from preferences, the id, "1" and
        // the index as a string.
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET) {
            ServiceProxy.getInstance(getActivity()).beijingNetDoZan(accessTicket, id, "1", "" + dianzanIndex,
                    new ServiceProxy.ServiceCallback() {
                        @Override
                        public void onSuccess(final String returnjson) {
                        }

                        @Override
                        public void onFailed(int status) {
                        }
                    });
        } else {
            ServiceProxy.getInstance(getActivity()).doZan(accessTicket, id, "1", "" + dianzanIndex,
                    new ServiceProxy.ServiceCallback() {
                        @Override
                        public void onSuccess(final String returnjson) {
                        }

                        @Override
                        public void onFailed(int status) {
                        }
                    });
        }
    }

    private CustomShareBoard shareBoard;

    @Override
    public void notifyShare(DiscoverItem record) {
        // Uses the same rule as toDiscoverDetail: the first comma-separated http cover, or empty.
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
        shareBoard.setAllowOutContent(true);
        shareBoard.setSharedContent(record.title, record.url, record.describe, cover);
        // Opens the board made in the latest onCreateView at the bottom of the activity's decor
        // view.
        shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void notifyPics(DiscoverPicModel model) {
        Intent intent = new Intent(getActivity(), MultilTouchImagesActivity.class);
        // The comma-separated cover is split into one URI per image, so 'a,b,c' gives three;
        // model.position is passed alongside.
        intent.putExtra("uri", model.cover.split(","));
        intent.putExtra("position", model.position);
        getActivity().startActivity(intent);
    }

    public void getDiscover() {
        // Does nothing when this channel has no cached first page. Otherwise it marks likes and
        // appends to mlist without clearing it, so it depends on running before any page has
        // loaded.
        String discoverCache = cacheDiscover.getValue();
        if (!TextUtils.isEmpty(discoverCache)) {
            Type type = new TypeToken<List<DiscoverItem>>() {
			}.getType();
            List<DiscoverItem> discoverItemList = gson.fromJson(discoverCache, type);
            for (int i = 0; i < discoverItemList.size(); i++) {
                DiscoverItem item = discoverItemList.get(i);
                if (praseList.contains(item.content_id)) {
                    discoverItemList.get(i).parseAble = true;
                } else {
                    discoverItemList.get(i).parseAble = false;
                }
            }
            adapter.mlist.addAll(discoverItemList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据state去更改整个fragment显示不同状态(外部调用方法)
     *
     * @param state
     */
    public void setState(final int state) {
        // Every change is posted to the UI thread, so it can be called from any thread; the state
        // field is updated only after the views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                case STATE_NORMAL:
                    cancelLoading();
                    no_more_data_panel.setVisibility(View.INVISIBLE);
                    break;
                // Loading shows the spinner but leaves the no-data panel as it is.
                case STATE_LOADING:
                    pageLoading.setVisibility(View.VISIBLE);
                    if (null != mCircleView)
                        mCircleView.startRender();
                    break;
                case STATE_NO_NET:
                    cancelLoading();
                    no_more_data_panel.setVisibility(View.VISIBLE);
                    no_more_data_img.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_network_icon"));
                    no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
                    break;
                case STATE_NO_DATA:
                    cancelLoading();
                    no_more_data_panel.setVisibility(View.VISIBLE);
                    no_more_data_img.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_voice_data"));
                    // The empty panel and its image are made unclickable in the no-data state.
                    no_more_data_img.setClickable(false);
                    no_more_data_panel.setClickable(false);
                    no_more_data_tv.setText("别着急，小编正在努力码字");
                    break;
                }
                NewsBaseFragment.this.state = state;
            }
        });
    }

    /**
     * Hides the whole-page loading panel and stops the spinner; NORMAL, NO_NET, NO_DATA and
     * onFailed all call it.
     */
    public void cancelLoading() {
        pageLoading.setVisibility(View.INVISIBLE);
        if (null != mCircleView) {
            mCircleView.stopRender();
        }
    }

    private class MyCustomDialog extends Dialog {

        public MyCustomDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.discover_dialog);

            // 改变位移的示例动画
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.id_ll);
            TranslateAnimation animation_translate = new TranslateAnimation(-20.0F, 300.0F, -20.0F, 300.0F);
            animation_translate.setRepeatCount(0);
            animation_translate.setDuration(5000L);
            linearLayout.startAnimation(animation_translate);
        }

    }
}
