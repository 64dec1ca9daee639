/*
 * Lays out a group's services as a horizontal row of views in a scroll view, with a title, an
 * optional group icon and a "more" button that opens the full list in ServiceDetailFragment.
 * fillData limits the row to contentShowNum items, reuses child views whose tag matches a content
 * item and builds the rest through HorizonServiceGridViewAdapter. Tapping a built view packs the
 * tapped item and its children into an Intent for MyCircleActivity. For
 * ServiceViewManager.STYLE_CIRCLE_ONCE, fillData records a per-version preference flag, and
 * initViews hides the root once that flag is set.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.MyCircleActivity;
import com.zalneno.smw.ui.adapter.HorizonServiceGridViewAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceHorizontalViewCircle extends AbsServiceView {

    /**
     * Style code chosen by the caller; it is compared with ServiceViewManager.STYLE_CIRCLE_ONCE
     * and passed to the adapter.
     */
    int type;

    public ServiceHorizontalViewCircle(Context context,String from,int type) {
        super(context,from);
        this.type = type;
        initViews();
    }

    TextView titleTV = null;
    ImageView online_group_icon = null;
    LinearLayout item_content_layout = null;
    HorizontalScrollView serviceScrollView = null;
    LinearLayout serviceGridview;
    ImageView iv_more_service;

    @Override
    protected void initViews() {
        LogUtil.log("ViewPager", this.toString() + " initViews called!");

        ResUtil res = ResUtil.getResofR(context);
        if (root == null) {
            // Inflation happens only when no root came through the second constructor.
            root = View.inflate(context, res.getLayout("service_list_horizon_item2"), null);
        }


        titleTV = (TextView) root.findViewById(res.getId("title_tv"));
        serviceScrollView = (HorizontalScrollView) root.findViewById(res.getId("service_list_scrollView"));
        online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
        iv_more_service = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
        serviceGridview = (LinearLayout) root.findViewById(res.getId("service_list_gridview"));
        item_content_layout = (LinearLayout) root.findViewById(res.getId("item_content_layout"));



        // type 34 is shown only once per app version
        if (ServiceViewManager.STYLE_CIRCLE_ONCE == type) {
            // The flag is read here and written in fillData through context, under the key
            // "TYPE34_" plus the app version.
            if (context != null) {
                boolean haveDisplay = SpUtils.getBooleanToSp(
                        context, "TYPE34_" + CommonUtil.getVersion(context), false);
                if (haveDisplay) {
                    root.setVisibility(View.GONE);
                }
            }
        }


    }

    public ServiceHorizontalViewCircle(View root,String from,int type) {
        super(root,from);
        this.type = type;
        initViews();
    }

    @Override
    public void fillData(Object data, final int screenwidth) {
        LogUtil.log("ViewPager", this.toString() + " fillData called!");
        final QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;

        // A quarter of the screen width, passed only to ServiceDetailFragment; the adapter below
        // gets the full screen width.
        final int itemWidth = screenwidth / 4;

        // With no contents the view is left exactly as it was.
        if (item.contents != null) {
            List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;
            //显示更多
            if (contents == null || item.contentShowNum <= 0 || contents.size() <= item.contentShowNum) {
                iv_more_service.setVisibility(View.INVISIBLE);
            } else {
                // The row is cut only when contentShowNum is positive and smaller than the list.
                // For example, 10 items with contentShowNum 4 show the first 4 plus the more
                // button, while 0 or 12 show everything and hide the button.
                contents = contents.subList(0, item.contentShowNum);
                iv_more_service.setVisibility(View.VISIBLE);
                // The fragment receives the full item.contents, not the shortened list.
                iv_more_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //调用显示更多Fragment
                        fragment.pushFragment(new ServiceDetailFragment(item.contents, item.contentName, itemWidth, item.contentId,from));
                    }
                });

            }

            // For the once-only style the more button stays hidden and the flag that initViews
            // checks is set, so later initViews calls for this app version hide the whole view.
            if (ServiceViewManager.STYLE_CIRCLE_ONCE == type) {
                iv_more_service.setVisibility(View.INVISIBLE);
                if (context != null) {
                    SpUtils.putValueToSp(context, "TYPE34_" + CommonUtil.getVersion(context), true);
                }

            }

            titleTV.setText(item.contentName);
            // Only an empty name hides the title row; a null name keeps it visible.
            if (item.contentName != null && item.contentName.isEmpty()) {
                item_content_layout.setVisibility(View.GONE);
            }


            View[] children = null;
            //需要过滤已添加的项
            if (serviceGridview.getChildCount() > 0) {
                // The current children are kept aside and detached, so views for items shown
                // before can be put back instead of rebuilt.
                int count = serviceGridview.getChildCount();
                children = new View[count];
                for (int i = 0; i < count; ++i) {
                    children[i] = serviceGridview.getChildAt(i);
                }
                serviceGridview.removeAllViews();

            }


            HorizonServiceGridViewAdapter adapter = new HorizonServiceGridViewAdapter(context, contents, screenwidth,type);
            // A non-empty contentImage is shown through the adapter's showUserHead; otherwise the
            // icon is removed from the layout.
            if (item.contentImage != null && !item.contentImage.isEmpty()) {
                adapter.showUserHead(online_group_icon, item.contentImage);
            } else {
                online_group_icon.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both margins are 3 dp converted to pixels, and this one params object is given to
            // every newly built view.
            params.leftMargin = CommonUtil.dip2px(context, 3);
            params.rightMargin = CommonUtil.dip2px(context, 3);


            for (int i = 0; i < adapter.getCount(); i++) {
                // Looks for an earlier child whose tag is this content item; children is null when
                // the row was empty. A reused view keeps the click listener from the fill that
                // built it, which reads that earlier call's list.
                View view = CommonUtil.findViewByTag(children, contents.get(i));

                if (view == null) {
                    //default
                    view = adapter.getView(i, null, null);
                    // The tag is what lets the next fillData find and reuse this view.
                    view.setTag(contents.get(i));

                    view.setLayoutParams(params);
                    final int j = i;
                    // The listener indexes the full list with j; because the shortened list is a
                    // prefix of it, j names the same item that was drawn.
                    final List<QueryServiceGroupResponse.GroupResponse> allContents = item.contents;
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            final String string_contentId = allContents.get(j).contentId;
                            final String string_contentImage = allContents.get(j).contentImage;
                            final String string_contentName = allContents.get(j).contentName;
                            final List<QueryServiceGroupResponse.GroupResponse> list_contents = allContents.get(j).contents;


                            // The child items' image and name are packed as {"contentArray":
                            // [...]} and passed as a string extra along with the id, image and
                            // name; an item without children passes an empty array. A
                            // JSONException is only logged, and no activity starts.
                            try {
                                JSONObject jsonContent = new JSONObject();
                                JSONArray jsonarray = new JSONArray();

                                for (int i = 0; list_contents != null && i < list_contents.size(); i++) {
                                    JSONObject jb = new JSONObject();
                                    jb.put("contentImage", list_contents.get(i).contentImage);
                                    jb.put("contentName", list_contents.get(i).contentName);

                                    jsonarray.put(jb);
                                }

                                jsonContent.put("contentArray", jsonarray);

                                Intent intent = new Intent(getActivity(),
                                        MyCircleActivity.class);
                                intent.putExtra("contentId", string_contentId);
                                intent.putExtra("contentImage", string_contentImage);
                                intent.putExtra("contentName", string_contentName);
                                intent.putExtra("contentArray", jsonContent.toString());

                                getActivity().startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    serviceGridview.addView(view);
                } else {
                    //reuse
                    serviceGridview.addView(view);
                }


            }

        }

    }

    @Override
    public View getView() {

        return root;
    }
}
