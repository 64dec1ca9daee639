/*
 * Shows a paged account-detail list for the customer id passed in the launching Intent, fetching
 * pages through UserProxy into a pull-to-refresh list. getDetial sends each request. A success
 * posts the JSON to the main-thread handler, which parses it into DetailListElement rows and
 * appends them to both elementsdata and the adapter. A failure steps pageno back and toasts the
 * server's message. Pull-down clears the data and asks for the first page, pull-up asks for the
 * next page, and each pull also starts GetDataTask, which closes the refresh indicator after a
 * fixed delay. The title bar offers a back button and a phone call to the selected city's service
 * number.
 */
package com.zalneno.smw.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.R;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.adapter.DetailListViewAdapter;
import com.zalneno.smw.ui.been.DetailListElement;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetialActivity extends Activity implements View.OnClickListener {
    private PullToRefreshListView xListView;
    private DetailListViewAdapter detail_adapter;
    private Handler handler;
    private int pageno;
    private int totalPage;
    private String EVENTID = "";
    private int page_no = 1;
    private int page_size = 20;
    private boolean isOrgRequestOk =false;
    private boolean isUserRequestOk =false;
    /**
     * Holds the rows received since the last pull-down; it is handed to the adapter once in
     * initListView and cleared by pull-down.
     */
    private ArrayList<DetailListElement> elementsdata = new ArrayList<DetailListElement>();
    private String string_customerid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detial);
        // Created in onCreate on the main thread, so handleMessage runs there whichever thread the
        // proxy callback uses, and may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        String string_res = (String) msg.obj;
                        if (string_res != null) {
                            // The response must be a JSON array; the assignment to ArrayList works
                            // because Gson builds an ArrayList for a List type.
                            ArrayList<DetailListElement> detailListElementList = new Gson().fromJson(string_res, new TypeToken<List<DetailListElement>>() {
                            }.getType());
                            // An empty page only shows a toast and leaves both the list and the
                            // adapter as they were.
                            if (detailListElementList.size() == 0) {
                                DialogUtil.toast(AccountDetialActivity.this, "没有更多数据");
                                return;
                            } else {
                                elementsdata.addAll(detailListElementList);
                                // Only the new rows go to the adapter, while elementsdata also
                                // gains them.
                                detail_adapter.updateListView(detailListElementList);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // getStringExtra gives null when the extra is absent, and that null is passed on to every
        // request.
        string_customerid = getIntent().getStringExtra("customerid");
        initView();
        initListView();

        // pageno is the last page asked for and not failed. Pull-up advances it from here, starting at 1.
        pageno = 1;
        // The page number is sent as a string, like every argument getDetial takes.
        getDetial(string_customerid, "2017-01-01", pageno + "", "20");

    }
    private void initListView() {
        xListView = (PullToRefreshListView) findViewById(R.id.xListView);
        // BOTH enables pulling from either end, so both callbacks below can fire.
        xListView.setMode(PullToRefreshBase.Mode.BOTH);
        detail_adapter = new DetailListViewAdapter(
                getApplicationContext());
        detail_adapter.addList(elementsdata);
        xListView.setAdapter(detail_adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        xListView.setAdapter(detail_adapter);
        xListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                boolean networkStatus = ((AppContext) getApplicationContext()).getNetworkAvailable();
                if (networkStatus) {
                    // The accumulated entries are dropped before the reload, and paging starts again
                    // from page 1 (the empty page number asks for the first page).
                    elementsdata.clear();
                    pageno = 1;
                    getDetial(string_customerid, "2017-01-01", "", "20");
                    // The task runs alongside the request and ends the refresh animation on its
                    // own timer, not when the data arrives.
                    new GetDataTask().execute();
                } else {
                    DialogUtil.toast(AccountDetialActivity.this, "网络未连接，请稍后再试");
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                boolean networkStatus = ((AppContext) getApplicationContext()).getNetworkAvailable();
                if (networkStatus) {
                    // Advanced before the request is sent; a failed request steps it back, so the
                    // next pull-up asks for the same page again.
                    pageno = pageno + 1;
                    getDetial(string_customerid, "2017-01-01", pageno + "", "20");
                    new GetDataTask().execute();
                } else {
                    DialogUtil.toast(AccountDetialActivity.this, "网络未连接，请稍后再试");
                }
            }
        });
    }
    private void getDetial(String customerid, String begintime, String pageno, String pagesize) {
        // When offline, this only toasts: no request is sent and neither callback runs.
        if (!isNetwrokAvaiable()) {
            DialogUtil.toast(AccountDetialActivity.this, "网络未连接，请稍后再试");
            return;
        } else {
            UserProxy.getInstance(this).cherkDetial(customerid, begintime, pageno, pagesize, new UserProxy.WithDrawCallback() {
                @Override
                public void onSuccess(String string) {
                    LogUtil.logE("BaseAgent", "onSucces: " + string);
                    // Message.obtain reuses a pooled message; what = 0 selects the parsing branch
                    // in the handler.
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = string;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailed(String errorCode) {
                    AccountDetialActivity.this.pageno--; // this page was not received
                    try {
                        // The failure text must be JSON with a "message" key; any other text only
                        // prints a stack trace and shows no toast.
                        JSONObject jsonObject = new JSONObject(errorCode);
                        String string_message = jsonObject.getString("message");
                        Toast.makeText(AccountDetialActivity.this, string_message, Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void initView() {
        TextView title_center = (TextView) findViewById(R.id.id_title_center);
        ImageView title_back = (ImageView) findViewById(R.id.id_title_back);
        title_center.setText("账户明细");
        title_back.setOnClickListener(this);
        TextView tv_title_right = (TextView) findViewById(R.id.id_title_right);
        tv_title_right.setText("客服");
        tv_title_right.setOnClickListener(this);
    }

    public boolean isNetwrokAvaiable() {
        if (this == null) {
            return false;
        }
        AppContext appContext = (AppContext) getApplicationContext();
        return appContext.getNetworkAvailable();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_title_back:
                finish();
                break;
            case R.id.id_title_right:
                // The city code saved in shared preferences selects the city record in the local
                // database, which supplies the service number.
                CityListModel selectedCityModel = CityListDbAdapter.getInstance(AccountDetialActivity.this).searchSingleCityByCode(SpUtils.getStringToSp(this, "selected_city_code"));
                String serviceTelNum = selectedCityModel.getServiceTel();
                // A missing, empty or literal "null" number falls back to the configured local
                // number.
                if (serviceTelNum == null || serviceTelNum.equals("") || serviceTelNum.equals("null")) {
                    serviceTelNum = AppConfig.localCallNumber;
                }
                Uri callUri = Uri.parse("tel:" + serviceTelNum);
                // ACTION_CALL places the call directly instead of opening the dialer, which needs
                // the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL, callUri);
                startActivity(callIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Takes no input and yields an empty string; it exists only to delay the call to
     * onRefreshComplete.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // An interrupt only shortens the wait; it is swallowed, and the task still
                // completes.
                Thread.sleep(800);
            } catch (InterruptedException e) {

            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the delay and ends the pull indicator whether or not
            // the request has finished or succeeded.
            xListView.onRefreshComplete();
        }
    }
}
