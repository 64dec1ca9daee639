/*
 * Adapter for the news highlights list, with rows taken from the public mlist. Each row shows a
 * title, a summary, the praise count, a share button and at most one cover image, the first URL of
 * the comma-separated cover string. Unlike NewNDiscoverAdapter, a praise tap changes nothing
 * locally. The listener receives the content id and the row position and must update mlist and
 * refresh the list itself.
 */
package com.zalneno.smw.service.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.smw.R;
import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.model.DiscoverPicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻精选的行：标题、摘要、封面（点开看图）、点赞数和分享
 */
public class NewsOptimizationAdapter extends BaseAdapter {

    /**
     * The second argument of notifyZan is the row position, not a praise state.
     */
    public interface IDiscoverListener {
        void notifyZan(String id, int index);

        void notifyShare(DiscoverItem item);

        void notifyPics(DiscoverPicModel model);
    }

    public List<DiscoverItem> mlist = new ArrayList<DiscoverItem>();
    private final Context context;
    private final IDiscoverListener listener;

    public NewsOptimizationAdapter(Context context, IDiscoverListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public DiscoverItem getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old content, so every text, listener and the cover visibility
        // are set again for each position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.news_optimization_list_item, null);
        }
        final DiscoverItem item = mlist.get(position);
        ((TextView) convertView.findViewById(R.id.news_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.news_describe)).setText(item.describe);
        TextView zan = (TextView) convertView.findViewById(R.id.news_zan);
        // Shows the stored count; it changes only after the owner updates the item and refreshes
        // the list.
        zan.setText(String.valueOf(item.praise));
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is a final parameter, so each listener keeps the row it was bound for.
                listener.notifyZan(item.content_id, position);
            }
        });
        convertView.findViewById(R.id.news_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.notifyShare(item);
            }
        });
        ImageView cover = (ImageView) convertView.findViewById(R.id.news_cover);
        // The else branch must set VISIBLE again, because a recycled row may have been hidden by
        // an earlier item without a cover.
        if (TextUtils.isEmpty(item.cover)) {
            cover.setVisibility(View.GONE);
        } else {
            cover.setVisibility(View.VISIBLE);
            // Only the first URL is displayed. Example: "a,b,c" displays a.
            ImageLoader.getInstance().displayImage(item.cover.split(",")[0], cover);
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiscoverPicModel model = new DiscoverPicModel();
                    // The full list is passed with position 0, matching the single image shown.
                    model.cover = item.cover;
                    model.position = 0;
                    listener.notifyPics(model);
                }
            });
        }
        return convertView;
    }
}
