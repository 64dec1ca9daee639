/*
 * Shows the service page as a pull-to-refresh list whose only content is a vertical LinearLayout
 * header holding the group views. findView triggers the first layout request. Pulling down
 * requests the layout again, and pulling up is passed to ServiceViewManager. A fetched layout is
 * parsed into GroupResponse objects and handed to the manager, which builds the group views inside
 * that header.
 */
package com.zalneno.smw.service.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.List;

/**
 * 服务页：服务器给出的分组按样式显示；下拉重新取布局，上拉交给各分组（问答列表翻页）
 */
public class ServiceFragment extends AbsServiceFragment {
    private PullToRefreshListView refreshView;
    private ServiceViewManager viewManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and ids are looked up by resource name through ResUtil rather than through R
        // fields.
        View root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("service_fragment"), container, false);
        refreshView = (PullToRefreshListView) root.findViewById(ResUtil.getResofR(mContext).getId("service_refresh_list"));
        LinearLayout groups = new LinearLayout(mContext);
        groups.setOrientation(LinearLayout.VERTICAL);
        refreshView.getRefreshableView().addHeaderView(groups);
        // An empty adapter is still set because a ListView shows its header views only once it has
        // an adapter; the item layout id 0 is never inflated, since there are no rows.
        refreshView.setAdapter(new ArrayAdapter<String>(mContext, 0));
        viewManager = new ServiceViewManager(this, groups, from);
        return root;
    }

    @Override
    protected void findView() {
        requestServiceLayout();
    }

    @Override
    protected void setListener() {
        // BOTH enables pull-down and pull-up. Each leaves the indicator running until
        // onRefreshComplete is called in sendRequestDone.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                requestServiceLayout();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                viewManager.onPullUpToRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        viewManager.onResume();
    }

    @Override
    public void requestServiceLayout() {
        // The ticket and city code are read from shared preferences on every request, so a login
        // or city change is picked up on the next pull.
        String ticket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
        ServiceProxy.getInstance(mContext).getServiceLayout(ticket, cityId, new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String returnjson) {
                // A reply that arrives after the fragment is detached is dropped without calling
                // sendRequestDone.
                if (getActivity() == null) {
                    return;
                }
                showLayout(returnjson);
            }

            @Override
            public void onFailed(int status) {
                // On failure only the refresh indicator is stopped; the groups already shown stay
                // as they are.
                sendRequestDone();
            }
        });
    }

    private void showLayout(String json) {
        // Gson returns null for an empty body, which leaves the current groups untouched.
        // Malformed JSON throws JsonSyntaxException.
        List<GroupResponse> groups = new Gson().fromJson(json, new TypeToken<List<GroupResponse>>() {
        }.getType());
        if (groups != null) {
            viewManager.setGroups(groups);
        }
    }

    @Override
    public void sendRequestDone() {
        refreshView.onRefreshComplete();
    }
}
