/*
 * Shows the services of one group as a grid under the group's name, using data passed to the
 * constructor rather than fetched. A tap passes the item at that position to handleClickedListener
 * of AbsServiceFragment, and the back button pops the page.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * 一个分组的全部服务（网格），点击打开服务
 */
public class ServiceDetailFragment extends AbsServiceFragment implements AdapterView.OnItemClickListener {
    private List<GroupResponse> contents;
    private String name;
    private int itemWidth;
    private View root;

    /**
     * Stores the list, title, cell width and from for findView; from is a field of
     * AbsServiceFragment that is also handed to the adapter.
     */
    public ServiceDetailFragment(List<GroupResponse> contents, String name, int itemWidth, String groupId, String from) {
        this.contents = contents;
        this.name = name;
        this.itemWidth = itemWidth;
        this.from = from;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("service_detail_fragment"), container, false);
        return root;
    }

    @Override
    protected void findView() {
        ResUtil res = ResUtil.getResofR(mContext);
        ((TextView) root.findViewById(res.getId("detail_title"))).setText(name);
        ExtendGridview grid = (ExtendGridview) root.findViewById(res.getId("detail_gridview"));
        // Grid positions match the indexes of contents, which lets onItemClick read the same list.
        grid.setAdapter(new ServiceGridViewAdapter(this, contents, itemWidth, from));
        grid.setOnItemClickListener(this);
    }

    @Override
    protected void setListener() {
        root.findViewById(ResUtil.getResofR(mContext).getId("detail_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleClickedListener(contents.get(position));
    }
}
