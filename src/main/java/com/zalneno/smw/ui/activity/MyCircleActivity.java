/*
 * Shows a circle page: a header whose title and background image come from the intent extras
 * "contentName" and "contentImage", and a pull-to-refresh list filled with eight fixed strings.
 * Pulling in either direction checks the AppContext network flag and runs GetDataTask. That task
 * sleeps 800 ms in the background and then ends the refresh without changing the list. A second
 * header view from the layout is shown only once the list has scrolled to position 2 or beyond.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.views.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshCirCleListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCircleActivity extends Activity implements MyScrollView.ScrollListener {

    private ImageView iv_head_bg;

    private MyScrollView scrollView;
    private PullToRefreshCirCleListView listView;
    private View headerview_in;

    private String  contentName;
    private String contentImage;
    private String contentArray;

    private DisplayImageOptions options;

    private void initData() {
        try {
            // Parses the extra as a JSON object and reads its "contentArray" array; the array is
            // not stored. A malformed string or a missing key only prints the stack trace.
            if (contentArray != null) {
                JSONObject jsonObject = new JSONObject(contentArray);
                jsonObject.getJSONArray("contentArray");

            }
        }catch (JSONException e){
            e.printStackTrace();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent=getIntent();
        intent.getStringExtra("contentId");
        contentImage = intent.getStringExtra("contentImage");
        contentName = intent.getStringExtra("contentName");
        contentArray = intent.getStringExtra("contentArray");



        // The layout must be set before initView and the findViewById calls below, or they would
        // return null.
        setContentView(R.layout.activity_mycircle);


        // The same default drawable is used while loading, for an empty URI and on failure. Images
        // are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(this).getDrawable("service_ad_default_icon"))
                .showImageForEmptyUri(ResUtil.getResofR(this).getDrawable("service_ad_default_icon"))
                .showImageOnFail(ResUtil.getResofR(this).getDrawable("service_ad_default_icon"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // initView must come after the options are built, because showUserHead passes them to
        // ImageLoader.
        initView();
        initData();
        scrollView = (MyScrollView) findViewById(R.id.id_scrollview);

        listView = (PullToRefreshCirCleListView) findViewById(R.id.id_circle_listview);
        // Mode.BOTH enables both pull-down and pull-up refresh, and both are handled by the same
        // network check and task.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        headerview_in = findViewById(R.id.listview_headerview2);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_expandable_list_item_1, new String[]{"Item 1",
                "Item 2", "Item 3", "Item 4", "Item 5", "Item 6", "Item 7", "Item 8"});
        listView.setAdapter(adapter);
        final View headerview1 = View.inflate(this,
                R.layout.layout_circle_head, null);
        ListView lv = listView.getRefreshableView();
        // The inflated header becomes position 0 of the inner ListView, so it is counted in
        // firstVisibleItem.
        lv.addHeaderView(headerview1);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: firstVisibleItem 0 or 1 hides headerview_in, and 2 or more shows it.
                // The check runs on every scroll callback.
                headerview_in.setVisibility(firstVisibleItem >= 2 ? View.VISIBLE : View.GONE);
            }
        });


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reads the network flag kept by AppContext; when it is false, a toast is shown
                // instead and no task starts.
                boolean networkStatus = ((AppContext) getApplicationContext()).getNetworkAvailable();
                if (networkStatus) {
                    new GetDataTask().execute();
                } else {
                    DialogUtil.toast(MyCircleActivity.this, "网络未连接，请稍后再试");
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                boolean networkStatus = ((AppContext) getApplicationContext()).getNetworkAvailable();
                if (networkStatus) {
                    new GetDataTask().execute();
                } else {
                    DialogUtil.toast(MyCircleActivity.this, "网络未连接，请稍后再试");
                }

            }

        });

    }

    @Override
    public void scrollOritention(int i) {

    }

    private class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // An interruption is swallowed, and the task still returns "" and ends the
                // refresh.
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // onPostExecute runs on the UI thread, where onRefreshComplete resets the pull
            // indicator.
            listView.onRefreshComplete();

        }
    }


    private void initView() {

        TextView tv_head = (TextView) findViewById(R.id.id_tv_head);
        // contentName is set even when the extra is absent, in which case it is null.
        tv_head.setText(contentName);
        iv_head_bg=(ImageView) findViewById(R.id.id_iv_head_bg);


        // When no image extra was given, no load is started and the layout's own background stays.
        if (contentImage!=null){
            showUserHead(iv_head_bg, contentImage);
        }



    }

    public void showUserHead(ImageView headImg,String url) {



        // The url is appended directly after "image/get", so it must bring its own separator. For
        // example, "/a.png" becomes the server prefix plus "image/get/a.png".
        String imgUrl =
                ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;

        // No loading listener is passed, so this method reports neither success nor failure.
        ImageLoader.getInstance().displayImage(imgUrl, headImg, options, null);



    }

}
