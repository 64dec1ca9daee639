package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.widget.DragServiceGrid;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务网格的项，与调用者共用同一个列表。编辑状态下每项显示删除标记；
 * setRemove 标出要删的项（隐藏），remove 把它从列表删去；setVisible(false) 时末项暂不显示（移入动画中）
 */
public class DragServiceAdapter extends BaseAdapter {
    private final Context context;
    private final DragServiceGrid grid;
    private final ArrayList<GroupResponse> list;
    private int removePosition = -1;
    private boolean lastVisible = true;

    public DragServiceAdapter(Context context, DragServiceGrid grid, ArrayList<GroupResponse> list) {
        this.context = context;
        this.grid = grid;
        this.list = list;
    }

    public List<GroupResponse> getChannnelLst() {
        return list;
    }

    public void addItem(GroupResponse item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        removePosition = position;
        notifyDataSetChanged();
    }

    public void remove() {
        if (removePosition >= 0 && removePosition < list.size()) {
            list.remove(removePosition);
        }
        removePosition = -1;
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        lastVisible = visible;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GroupResponse getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResUtil res = ResUtil.getResofR(context);
        if (convertView == null) {
            convertView = View.inflate(context, res.getLayout("custom_service_item"), null);
        }
        ((TextView) convertView.findViewById(res.getId("text_item"))).setText(list.get(position).contentName);
        TextView mark = (TextView) convertView.findViewById(res.getId("mark_item"));
        mark.setText("－");
        mark.setVisibility(grid.isEditable() ? View.VISIBLE : View.GONE);
        boolean hidden = position == removePosition || (!lastVisible && position == list.size() - 1);
        convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
