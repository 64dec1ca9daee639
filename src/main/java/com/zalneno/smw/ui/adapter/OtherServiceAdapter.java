/*
 * Grid cells for one page of another group's services, using custom_service_item. Both setters
 * redraw at once. The mark shows only while visible is true. It reads "已添加" when the item's
 * contentId is in selectedList and "＋" otherwise.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.R;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;

import java.util.List;

/**
 * 其他分组一页中的服务。显示标记时，已在我的服务中的项标“已添加”，其余标“＋”
 */
public class OtherServiceAdapter extends TextRowAdapter<GroupResponse> {
    private List<String> selectedList;
    /**
     * Defaults to false, so marks stay hidden until setVisible(true).
     */
    private boolean visible;

    public OtherServiceAdapter(Context context, List<GroupResponse> list) {
        super(context, list, R.layout.custom_service_item);
    }

    public void setSelectedList(List<String> selectedList) {
        this.selectedList = selectedList;
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, GroupResponse item) {
        setText(row, R.id.text_item, item.contentName);
        TextView mark = (TextView) row.findViewById(R.id.mark_item);
        mark.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A null selectedList counts as nothing selected, so every shown mark reads "＋".
        mark.setText(selectedList != null && selectedList.contains(item.contentId) ? "已添加" : "＋");
    }
}
