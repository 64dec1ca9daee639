/*
 * Adapter for the editable "my services" grid. It shares its list with the caller, so additions
 * and removals are seen by both. Removal takes two steps: setRemove hides the chosen cell, then
 * remove deletes it from the list and clears the mark. setVisible(false) hides the last cell, for
 * an item that is being moved in. Each bind sets the cell's delete mark from the grid's current
 * edit state.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.R;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.widget.DragServiceGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务网格的项，与调用者共用同一个列表。编辑状态下每项显示删除标记；
 * setRemove 标出要删的项（隐藏），remove 把它从列表删去；setVisible(false) 时末项暂不显示（移入动画中）
 */
public class DragServiceAdapter extends TextRowAdapter<GroupResponse> {
    private final DragServiceGrid grid;
    /**
     * -1 means no cell is waiting to be removed.
     */
    private int removePosition = -1;
    private boolean lastVisible = true;

    public DragServiceAdapter(Context context, DragServiceGrid grid, ArrayList<GroupResponse> list) {
        super(context, list, R.layout.custom_service_item);
        this.grid = grid;
    }

    public List<GroupResponse> getChannnelLst() {
        return mData;
    }

    public void addItem(GroupResponse item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        removePosition = position;
        notifyDataSetChanged();
    }

    public void remove() {
        // The bounds check ignores an unset or stale position instead of throwing; the mark is
        // cleared in every case.
        if (removePosition >= 0 && removePosition < mData.size()) {
            mData.remove(removePosition);
        }
        removePosition = -1;
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        // This does not redraw; the new value shows on the next getView, for example after
        // addItem.
        lastVisible = visible;
    }

    @Override
    protected void bind(View row, GroupResponse item) {
        setText(row, R.id.text_item, item.contentName);
        TextView mark = (TextView) row.findViewById(R.id.mark_item);
        mark.setText("－");
        mark.setVisibility(grid.isEditable() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Example: with 5 items and lastVisible false, position 4 is hidden. INVISIBLE keeps the
        // cell's space, so the other cells do not shift.
        boolean hidden = position == removePosition || (!lastVisible && position == mData.size() - 1);
        row.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return row;
    }
}
