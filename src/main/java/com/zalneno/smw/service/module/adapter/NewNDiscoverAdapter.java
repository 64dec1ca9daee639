/*
 * List adapter for news items held in the public mlist, which the owner fills before notifying the
 * adapter. Each row shows text fields, a praise counter the user can toggle, a share button and a
 * strip of cover thumbnails. A praise tap updates the item and the row at once and then reports
 * the new state to the IDiscoverListener. Share and thumbnail taps are only passed on to that
 * listener.
 */
package com.zalneno.smw.service.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.smw.R;
import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.model.DiscoverPicModel;
import com.zalneno.smw.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表的行：标题、摘要、发布时间、封面图（点开看图）、点赞（再点取消）和分享
 */
public class NewNDiscoverAdapter extends BaseAdapter {

    /**
     * Implemented by the owner to carry out praise, share and picture viewing; the adapter itself
     * only changes its own items and rows.
     */
    public interface IDiscoverListener {
        /** dianzanIndex：1 点赞，0 取消 */
        void notifyZan(String id, int dianzanIndex);

        void notifyShare(DiscoverItem item);

        void notifyPics(DiscoverPicModel model);
    }

    /**
     * Rows in display order; getCount and getView read this list directly.
     */
    public List<DiscoverItem> mlist = new ArrayList<DiscoverItem>();
    public int pageNo = 1;
    public boolean refreshFlag;
    private final Context context;
    private final IDiscoverListener listener;

    public NewNDiscoverAdapter(Context context, IDiscoverListener listener) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every text, colour, listener and the picture
        // strip below are set again for each position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.discover_list_item, null);
        }
        final DiscoverItem item = mlist.get(position);
        ((TextView) convertView.findViewById(R.id.discover_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.discover_describe)).setText(item.describe);
        ((TextView) convertView.findViewById(R.id.discover_date)).setText(item.pub_date);
        TextView zan = (TextView) convertView.findViewById(R.id.discover_zan);
        zan.setText("赞 " + item.praise);
        // parseAble marks whether the user has praised this item and picks the on or off colour.
        zan.setTextColor(context.getResources().getColor(item.parseAble ? R.color.news_zan_on : R.color.news_zan_off));
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local state flips before the listener is told, so the row changes without
                // waiting for it. Example: praise 5, not praised, gives praised, 6 and
                // notifyZan(id, 1); a second tap gives 5 and notifyZan(id, 0).
                item.parseAble = !item.parseAble;
                // Clamped at zero, so un-praising an item whose count is already 0 shows 0, not
                // -1.
                item.praise = Math.max(0, item.praise + (item.parseAble ? 1 : -1));
                notifyDataSetChanged();
                listener.notifyZan(item.content_id, item.parseAble ? 1 : 0);
            }
        });
        convertView.findViewById(R.id.discover_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.notifyShare(item);
            }
        });
        LinearLayout pics = (LinearLayout) convertView.findViewById(R.id.discover_pics);
        // Thumbnails left from a recycled row are cleared first, or they would pile up.
        pics.removeAllViews();
        // cover holds comma-separated image URLs; null or empty gives no thumbnails and hides the
        // strip. Example: "a,b" gives two thumbnails with indexes 0 and 1.
        String[] covers = TextUtils.isEmpty(item.cover) ? new String[0] : item.cover.split(",");
        pics.setVisibility(covers.length == 0 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < covers.length; i++) {
            // Copied to a final local so each click handler keeps its own thumbnail index.
            final int index = i;
            ImageView pic = new ImageView(context);
            pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pic.setBackgroundColor(context.getResources().getColor(R.color.news_pic_bg));
            ImageLoader.getInstance().displayImage(covers[i], pic);
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiscoverPicModel model = new DiscoverPicModel();
                    // The full comma-separated list goes with the tapped index, so the receiver
                    // gets every image and which one was tapped.
                    model.cover = item.cover;
                    model.position = index;
                    listener.notifyPics(model);
                }
            });
            // Each thumbnail is 96 by 64 dp with a 6 dp gap on its right, converted to pixels for
            // this screen.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtil.dip2px(context, 96), CommonUtil.dip2px(context, 64));
            lp.rightMargin = CommonUtil.dip2px(context, 6);
            pics.addView(pic, lp);
        }
        return convertView;
    }
}
