/*
 * Wraps a title bar that already sits in a view tree. The constructor finds the left and right
 * buttons, a second right button, the search panel and the bottom line (driver), once each by
 * resource name. The methods then set text, icons, click listeners and visibility on those views.
 */
package com.zalneno.smw.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

/**
 * 页面标题栏（custom_service_title）：左按钮、右按钮、右侧搜索按钮、搜索框和底部分隔线
 */
public class TitleView {
    private final TextView leftButton;
    private final TextView rightButton;
    private final View rightButton4;
    private final View searchPanel;
    private final View driver;

    public TitleView(View root) {
        // root must contain every id looked up here; a missing one leaves its field null, and the
        // methods that use that field then throw.
        ResUtil res = ResUtil.getResofR(root.getContext());
        leftButton = (TextView) root.findViewById(res.getId("btn_topleft"));
        rightButton = (TextView) root.findViewById(res.getId("btn_topright"));
        rightButton4 = root.findViewById(res.getId("btn_topright4"));
        searchPanel = root.findViewById(res.getId("start_search_panel"));
        driver = root.findViewById(res.getId("title_driver"));
    }

    public View getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public View getRightButton4() {
        return rightButton4;
    }

    public View getSearchPanel() {
        return searchPanel;
    }

    public void setLeftResource(int resId) {
        // Draws the icon left of the text at its own size; a resId of 0 shows no icon.
        leftButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setLeftOnClicklistener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightOnClicklistener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setDriverVisibility(int visibility) {
        driver.setVisibility(visibility);
    }
}
