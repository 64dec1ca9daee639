/*
 * Fills one titled grid section from a QueryServiceGroupResponse.GroupResponse by building a
 * ServiceGridViewAdapter over the group's contents and storing the same list as the grid's tag.
 * onItemClick reads that tag to hand the tapped item to clickListener. refreshContent swaps the
 * adapter's list and then reports back to the ServiceViewManager.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class RecommServiceGridView extends AbsServiceView
    implements AdapterView.OnItemClickListener, com.zalneno.smw.service.module.ServiceView {
ServiceGridViewAdapter adapter;
ServiceOnClickLinstener clickListener;
boolean restricted;

public void setRestricted(boolean restricted) {
    this.restricted = restricted;
}

TextView titleTV=null;
ExtendGridview serviceGridview=null;
RelativeLayout item_content_layout=null;
    public RecommServiceGridView(Context context,String from) {
        super(context,from);
        initViews();
    }

    @Override
    protected void initViews() {
        // A root passed to the second constructor is reused, and the layout is inflated only when
        // there is none.
        if(root==null){
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("recomm_service_list_vertical_item"), null);
        }


        titleTV = (TextView) root.findViewById(ResUtil.getResofR(context).getId("title_tv"));
        serviceGridview = (ExtendGridview) root.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
        item_content_layout=(RelativeLayout) root.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));

    }

    public RecommServiceGridView(View root,String from) {
        super(root,from);
        initViews();
    }




    @Override
    public void fillData(Object data, int screenwidth) {
        QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;

        // Each cell gets a quarter of the screen width; a width of 1080 gives 270.
        int itemWidth=screenwidth/4;
        // initViews runs again if the title view is still missing.
        if(titleTV==null){
            initViews();
        }
        titleTV.setText(item.contentName);


        List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;
        if (TextUtils.isEmpty(item.contentName) && item_content_layout != null) {
            item_content_layout.setVisibility(View.GONE);
        }
        //是否添加分隔线
        if(item.getServiceViewStyle()== 21){
            // Style 21 draws light gray one-pixel grid lines without the first row's border and,
            // further down, uses item size 40 with setMyself; every other style uses grid mode 0.
            serviceGridview.setGridMode(2);
            serviceGridview.setGridColor(Color.LTGRAY);
            serviceGridview.setGridLineWidth(1.0F);
            serviceGridview.setSkipFirstRowBorder(true);
        }else{
            serviceGridview.setGridMode(0);
        }

        adapter = new ServiceGridViewAdapter(fragment, contents,itemWidth,from);
        serviceGridview.setAdapter(adapter);


        // onItemClick reads this tag, so its position indexes into the group's contents.
        serviceGridview.setTag(item.contents);

                //我的信息页面与其他个四行
        if(item.getServiceViewStyle()== 21){
            adapter.setItemSize(40.0F);
            adapter.setMyself(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        LogUtil.logE("Picker", "ServiceGridView::onItemClick, position = " + position);
        List<QueryServiceGroupResponse.GroupResponse> items = (List<QueryServiceGroupResponse.GroupResponse>) parent.getTag();
        clickListener.handleClickedListener(items.get(position));
    }

    @Override
    public View getView() {

        return root;
    }

    @Override
    public void refreshContent(ServiceViewManager svm, int location, CachedGroupView.ServiceViewStyle data) {
        QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
        // Leaves the list alone when fillData has not yet created the adapter, but
        // svm.onRefreshDone is called in every case so the manager learns that this location
        // finished.
        if (item != null && adapter != null) {
            adapter.setServiceList(item.contents);
            adapter.notifyDataSetChanged();
        }
        svm.onRefreshDone(location);
    }
}
