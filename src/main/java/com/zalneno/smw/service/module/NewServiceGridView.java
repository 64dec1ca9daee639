/*
 * Renders one service group as a titled grid of child services. fillData takes a group response
 * and the screen width, sets the header title and optional icon, trims the child list to the
 * group's display count and binds it to a fresh grid adapter whose cells are a quarter of the
 * screen wide. The more icon opens a detail fragment with the full child list. Item taps look the
 * child up in the list stored in the grid's tag and hand it to clickListener. The view fields come
 * from initViews, which fillData re-runs if the title view is still null.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * 服务目录列表（网格显示）视图处理
 *
 */
class NewServiceGridView extends AbsServiceView implements AdapterView.OnItemClickListener, ServiceView {
    TextView titleTV = null;
    ExtendGridview serviceGridview = null;
    ServiceOnClickLinstener clickListener;
    boolean restricted;
    ServiceGridViewAdapter adapter;
    RelativeLayout item_content_layout = null;
    /**
     * The last group passed to fillData; the more-icon listener reads it at click time, so
     * fillData must have run before that icon is tapped.
     */
    private QueryServiceGroupResponse.GroupResponse item;
    /**
     * Width last given to fillData; refreshContent reuses it because it receives no width of its
     * own.
     */
    private int mScreenwidth;
    private ImageView new_title_icon;
    private ImageView new_more_icon;


    public NewServiceGridView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public NewServiceGridView(View root, String from) {
        super(root, from);
        initViews();
    }

    public void setRestricted(boolean flag) {
        this.restricted = flag;
    }

    @Override
    protected void initViews() {
        // A root handed to the View constructor is reused as is; only the Context constructor
        // inflates the layout.
        if (root == null) {
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("new_service_list_vertical_item"), null);
        }
        // Views are resolved by resource name through ResUtil rather than by generated R
        // constants.
        titleTV = (TextView) root.findViewById(ResUtil.getResofR(context).getId("New_title_tv"));
        serviceGridview = (ExtendGridview) root.findViewById(ResUtil.getResofR(context).getId("new_service_list_gridview"));
        new_title_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("new_title_icon"));
        item_content_layout = (RelativeLayout) root.findViewById(ResUtil.getResofR(context).getId("new_item_content_layout"));
        new_more_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("new_more_icon"));
        new_more_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail fragment gets item.contents, the untrimmed list, and a cell width of
                // screenwidth / 4 (1080 gives 270).
                fragment.pushFragment(new ServiceDetailFragment(item.contents, item.contentName, mScreenwidth / 4, item.contentId, from));
            }
        });
    }

    @Override
    public void fillData(Object data, int screenwidth) {
        this.item = (QueryServiceGroupResponse.GroupResponse) data;
        mScreenwidth = screenwidth;
        if (titleTV == null) {
            initViews();
        }
        setTitleTvIcon(item);
        List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;
        // With contentShowNum 8 and 12 children only the first 8 are bound and the more icon
        // shows. A contentShowNum of 0, or 8 or fewer children, binds every child and hides the
        // icon. subList is a view over item.contents, not a copy.
        if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
            contents = contents.subList(0, item.contentShowNum);
            new_more_icon.setVisibility(View.VISIBLE);
        } else {
            new_more_icon.setVisibility(View.GONE);
        }

        // A group without a name hides the whole header area.
        if (TextUtils.isEmpty(item.contentName) && item_content_layout != null) {
            item_content_layout.setVisibility(View.GONE);
        } else if (item_content_layout != null) {
            item_content_layout.setVisibility(View.VISIBLE);
        }
        // Style 21 draws 1px light-grey grid lines and skips the border above the first row; every
        // other style uses grid mode 0.
        if (item.getServiceViewStyle() == 21) {
            serviceGridview.setGridMode(2);
            serviceGridview.setGridColor(Color.LTGRAY);
            serviceGridview.setGridLineWidth(1);
            serviceGridview.setSkipFirstRowBorder(true);
        } else {
            serviceGridview.setGridMode(0);
        }
        // A new adapter is built on every fillData, so per-style adapter settings must be applied
        // after this line each time.
        adapter = new ServiceGridViewAdapter(fragment, contents, mScreenwidth / 4, from);
        serviceGridview.setAdapter(adapter);
        // The tag holds the full list. The displayed children are a prefix of it, so a grid
        // position indexes the same child in both.
        serviceGridview.setTag(item.contents);
        if (item.getServiceViewStyle() == 21) {
            // Style 21 also shrinks items to size 40 and switches the adapter's setMyself flag.
            adapter.setItemSize(40);
            adapter.setMyself(true);
        }
        serviceGridview.setOnItemClickListener(this);
    }

    private void setTitleTvIcon(QueryServiceGroupResponse.GroupResponse item) {
        titleTV.setText(item.contentName);
        // A null or empty image path hides the title icon instead of loading an empty URL.
        if (item.contentImage == null || item.contentImage.isEmpty()) {
            new_title_icon.setVisibility(View.GONE);
        } else {
            // The URL is the image server base plus "image/get" plus the stored path, passed
            // through ServerConfig.redirect. The current city's ordinal picks the placeholder and
            // error drawables.
            String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage;
            new_title_icon.setVisibility(View.VISIBLE);
            Glide.with(context).load(ServerConfig.redirect(imgUrl)).placeholder(AppConfig.defaultIco[AppConfig.CURRENT_CITY.ordinal()]).error(AppConfig.defaultIco[AppConfig.CURRENT_CITY.ordinal()]).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(new_title_icon);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("Picker", "ServiceGridView::onItemClick, position = " + position);
        List<QueryServiceGroupResponse.GroupResponse> items = (List<QueryServiceGroupResponse.GroupResponse>) parent.getTag();
        // clickListener must be assigned before the first item click.
        clickListener.handleClickedListener(items.get(position));
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void refreshContent(ServiceViewManager svm, int location, CachedGroupView.ServiceViewStyle data) {
        // fillData casts data to GroupResponse, so the object passed here must be one. svm is told
        // about location only after the rebinding finishes.
        fillData(data, mScreenwidth);
        svm.onRefreshDone(location);
    }
}
