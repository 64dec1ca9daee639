/*
 * Rows of a horizontal list of round service icons with names. Each name's width is fixed to two
 * ninths of the screen width, so four and a half items fit across. An icon URL is the image-server
 * base plus "image/get" plus the item's contentImage, and the shared ImageLoader loads it.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.smw.R;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;

import java.util.List;

/**
 * 横向圆形服务列表的项：圆形图标和名称，每屏 4.5 项
 */
public class HorizonServiceGridViewAdapter extends TextRowAdapter<GroupResponse> {
    private final int itemWidth;

    public HorizonServiceGridViewAdapter(Context context, List<GroupResponse> list, int screenwidth, int type) {
        super(context, list, R.layout.service_horizon_circle_item);
        // Example: a screen width of 1080 gives 240 px per item, and 1080 / 240 = 4.5 items
        // across.
        this.itemWidth = screenwidth * 2 / 9;
    }

    public void showUserHead(ImageView view, String contentImage) {
        view.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + contentImage, view);
    }

    @Override
    protected void bind(View row, GroupResponse item) {
        TextView name = (TextView) row.findViewById(R.id.circle_name);
        name.setText(item.contentName);
        name.setWidth(itemWidth);
        // An empty contentImage skips the request, so no URL ending in the bare "image/get" path
        // is fetched.
        if (!TextUtils.isEmpty(item.contentImage)) {
            showUserHead((ImageView) row.findViewById(R.id.circle_icon), item.contentImage);
        }
    }
}
