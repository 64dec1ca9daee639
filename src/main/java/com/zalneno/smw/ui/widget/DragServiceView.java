/*
 * Holds the inflated "my services" block and hands out its parts: the title, the editable grid,
 * the custom service entry and the empty-state panel. Each getter finds its view by resource name
 * again on every call.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

/**
 * 我的服务区块（drag_service_view）：标题、可编辑网格、“编辑”入口和没有服务时的提示
 */
public class DragServiceView {
    private final View root;

    public DragServiceView(Context context, String from) {
        // The view is inflated with no parent, so the caller must add getView() to a container.
        root = View.inflate(context, ResUtil.getResofR(context).getLayout("drag_service_view"), null);
    }

    private View find(String id) {
        return root.findViewById(ResUtil.getResofR(root.getContext()).getId(id));
    }

    public View getView() {
        return root;
    }

    public TextView getTitle() {
        return (TextView) find("drag_service_title");
    }

    public DragServiceGrid getDragView() {
        return (DragServiceGrid) find("userGridView");
    }

    public View getCustomService() {
        return find("drag_custom_service");
    }

    public View getErrorPanel() {
        return find("drag_error_panel");
    }
}
