/*
 * Searches services by keyword and shows the matches in a grid. The search button trims and checks
 * the keyword, hides the keyboard and calls ServiceProxy. The JSON answer is parsed into
 * GroupResponse items, kept in results and shown through a ServiceGridViewAdapter whose cell width
 * is a quarter of the window width. A grid tap hands the matching item to handleClickedListener of
 * AbsServiceFragment, and the back button pops the page.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;

import java.util.List;

/**
 * 按文字搜索服务：名称或描述含该文字的服务，点击打开；没有结果时显示提示
 */
public class SearchFragment extends AbsServiceFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View root;
    private EditText input;
    private GridView resultGrid;
    private View empty;
    /**
     * Latest search result; onItemClick indexes into it, so it has to be the list behind the
     * adapter now on the grid.
     */
    private List<GroupResponse> results;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("search_fragment"), container, false);
        return root;
    }

    @Override
    protected void findView() {
        ResUtil res = ResUtil.getResofR(mContext);
        input = (EditText) root.findViewById(res.getId("search_input"));
        resultGrid = (GridView) root.findViewById(res.getId("search_result_grid"));
        empty = root.findViewById(res.getId("search_empty"));
    }

    @Override
    protected void setListener() {
        ResUtil res = ResUtil.getResofR(mContext);
        root.findViewById(res.getId("search_button")).setOnClickListener(this);
        root.findViewById(res.getId("search_back")).setOnClickListener(this);
        resultGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back and search buttons share this listener and are told apart by view id.
        if (v.getId() == ResUtil.getResofR(mContext).getId("search_back")) {
            popBack();
            return;
        }
        String keyword = input.getText().toString().trim();
        // Empty or blank input only shows a hint and sends no request.
        if (keyword.isEmpty()) {
            DialogUtil.toast(mContext, "请输入要搜索的服务");
            return;
        }
        UIUtil.hideSoftInput(mContext, input);
        ServiceProxy.getInstance(mContext).searchService(keyword, new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String returnjson) {
                // The answer is parsed and stored before the activity check, so results changes
                // even when the views are no longer updated.
                results = new Gson().fromJson(returnjson, new TypeToken<List<GroupResponse>>() {
                }.getType());
                // After the fragment is detached the views are left alone.
                if (getActivity() == null) {
                    return;
                }
                // For a 1080 px wide window each cell gets 270 px; integer division drops any
                // remainder.
                resultGrid.setAdapter(new ServiceGridViewAdapter(getActivity(), results, CommonUtil.getWindowWidth(mContext) / 4));
                empty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(int status) {
                // A failed search leaves the previous results on screen.
                DialogUtil.toast(mContext, "搜索失败，请检查网络");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleClickedListener(results.get(position));
    }
}
