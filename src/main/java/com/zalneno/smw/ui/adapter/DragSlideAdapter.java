/*
 * Splits one group's service list into pager pages. Each page is a GridView inflated from
 * "service_slide_grid", backed by its own OtherServiceAdapter over a slice of the list. The
 * per-page adapters are made once in the constructor and reused whenever the pager rebuilds a
 * page, so state pushed through setSelectedList and setVisible survives paging. Every page reports
 * clicks to the same listener.
 */
package com.zalneno.smw.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分组的服务分页显示：每页 pageSize 项，3 列的网格 "service_slide_gridview"，点击交给 listener
 */
public class DragSlideAdapter extends PagerAdapter {
    private final List<GroupResponse> list;
    private final int totalPage;
    private final AdapterView.OnItemClickListener listener;
    private final List<OtherServiceAdapter> pages = new ArrayList<OtherServiceAdapter>();

    public DragSlideAdapter(Fragment fragment, List<GroupResponse> list, int screenWidth, String from, int pageSize,
            int totalPage, AdapterView.OnItemClickListener listener) {
        this.list = list;
        this.totalPage = totalPage;
        this.listener = listener;
        for (int i = 0; i < totalPage; i++) {
            pages.add(new OtherServiceAdapter(fragment.getActivity(),
                    list.subList(i * pageSize, Math.min(list.size(), (i + 1) * pageSize))));
        }
    }

    public List<GroupResponse> getChannnelLst() {
        return list;
    }

    public void setSelectedList(ArrayList<String> selectedList) {
        // The call reaches every page, including pages the pager has not built yet, so their marks
        // are right when first shown.
        for (OtherServiceAdapter page : pages) {
            page.setSelectedList(selectedList);
        }
    }

    public void setVisible(boolean visible) {
        for (OtherServiceAdapter page : pages) {
            page.setVisible(visible);
        }
    }

    @Override
    public int getCount() {
        return totalPage;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView grid = (GridView) View.inflate(container.getContext(),
                ResUtil.getResofR(container.getContext()).getLayout("service_slide_grid"), null);
        grid.setAdapter(pages.get(position));
        // The listener receives a position inside that page's grid, not inside the whole list.
        grid.setOnItemClickListener(listener);
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
