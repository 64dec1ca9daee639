/*
 * Grid adapter for service icons with names. Each newly inflated cell gets a fixed width of
 * itemWidth and a wrap-content height. When setMyself(true) and a positive setItemSize are both in
 * effect, the icon is resized to that many dp. Icons load from the image-server base plus
 * "image/get" plus contentImage through the shared ImageLoader. A null list is replaced by an
 * empty one, so the adapter never reads a null list.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.smw.R;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务网格：每格一个图标和名称，格宽 itemWidth；setItemSize 为“我的”样式（setMyself）的图标大小（dp）
 */
public class ServiceGridViewAdapter extends BaseAdapter {
    private final Context context;
    private List<GroupResponse> list;
    private final int itemWidth;
    private float itemSize;
    private boolean myself;

    public ServiceGridViewAdapter(Context context, List<GroupResponse> list, int itemWidth) {
        this.context = context;
        // Replacing null with an empty list lets getCount and getItem skip null checks.
        this.list = list == null ? new ArrayList<GroupResponse>() : list;
        this.itemWidth = itemWidth;
    }

    public ServiceGridViewAdapter(BaseFragment fragment, List<GroupResponse> list, int itemWidth, String from) {
        // The context is the fragment's activity, so call this only while the fragment is
        // attached.
        this(fragment.getActivity(), list, itemWidth);
    }

    public void setServiceList(List<GroupResponse> list) {
        // This does not redraw; the caller must call notifyDataSetChanged.
        this.list = list == null ? new ArrayList<GroupResponse>() : list;
    }

    public void setItemSize(float itemSize) {
        this.itemSize = itemSize;
        notifyDataSetChanged();
    }

    public void setMyself(boolean myself) {
        this.myself = myself;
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.service_grid_item, null);
            // Layout params are set only on newly inflated cells. Recycled cells keep theirs, and
            // since itemWidth is final, every cell has the same width.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        GroupResponse item = list.get(position);
        ((TextView) convertView.findViewById(R.id.service_name)).setText(item.contentName);
        ImageView icon = (ImageView) convertView.findViewById(R.id.service_icon);
        // Both conditions are required. An itemSize of 0, the default, keeps the icon size from
        // the layout file. UIUtil.dip2px turns the dp value into pixels for this screen.
        if (myself && itemSize > 0) {
            int size = UIUtil.dip2px(context, itemSize);
            icon.getLayoutParams().width = size;
            icon.getLayoutParams().height = size;
        }
        // Items with no image name skip the load request.
        if (!TextUtils.isEmpty(item.contentImage)) {
            ImageLoader.getInstance().displayImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage, icon);
        }
        return convertView;
    }
}
