package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * 其他分组一页中的服务。显示标记时，已在我的服务中的项标“已添加”，其余标“＋”
 */
public class OtherServiceAdapter extends BaseAdapter {
    private final Context context;
    private final List<GroupResponse> list;
    private List<String> selectedList;
    private boolean visible;

    public OtherServiceAdapter(Context context, List<GroupResponse> list) {
        this.context = context;
        this.list = list;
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
        GroupResponse item = list.get(position);
        ((TextView) convertView.findViewById(res.getId("text_item"))).setText(item.contentName);
        TextView mark = (TextView) convertView.findViewById(res.getId("mark_item"));
        mark.setVisibility(visible ? View.VISIBLE : View.GONE);
        mark.setText(selectedList != null && selectedList.contains(item.contentId) ? "已添加" : "＋");
        return convertView;
    }
}
