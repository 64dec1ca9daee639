/*
 * Holds an inflated group block and returns its title, its paged grid of services and its row of
 * page dots. Each getter finds its view by resource name on every call.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

/**
 * 其他分组区块（group_service_view）：标题、分页的服务网格和页码圆点
 */
public class GroupServiceView {
    private final View root;

    public GroupServiceView(Context context, String from) {
        // The view is inflated without a parent, so callers add getView() to a container
        // themselves.
        root = View.inflate(context, ResUtil.getResofR(context).getLayout("group_service_view"), null);
    }

    private View find(String id) {
        return root.findViewById(ResUtil.getResofR(root.getContext()).getId(id));
    }

    public View getView() {
        return root;
    }

    public TextView getTitleView() {
        return (TextView) find("group_service_title");
    }

    public ViewPager getDragView() {
        return (ViewPager) find("group_service_pager");
    }

    public LinearLayout getLlPoint() {
        return (LinearLayout) find("group_service_points");
    }
}
