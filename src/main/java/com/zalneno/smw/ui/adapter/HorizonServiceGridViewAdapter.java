package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * 横向圆形服务列表的项：圆形图标和名称，每屏 4.5 项
 */
public class HorizonServiceGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<GroupResponse> list;
    private final int itemWidth;

    public HorizonServiceGridViewAdapter(Context context, List<GroupResponse> list, int screenwidth, int type) {
        this.context = context;
        this.list = list;
        this.itemWidth = screenwidth * 2 / 9;
    }

    public void showUserHead(ImageView view, String contentImage) {
        view.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + contentImage, view);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
            convertView = View.inflate(context, res.getLayout("service_horizon_circle_item"), null);
        }
        GroupResponse item = list.get(position);
        TextView name = (TextView) convertView.findViewById(res.getId("circle_name"));
        name.setText(item.contentName);
        name.setWidth(itemWidth);
        ImageView icon = (ImageView) convertView.findViewById(res.getId("circle_icon"));
        if (!TextUtils.isEmpty(item.contentImage)) {
            showUserHead(icon, item.contentImage);
        }
        return convertView;
    }
}
