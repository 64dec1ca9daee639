/*
 * Builds and keeps one view per service group inside a LinearLayout, in the same order as the
 * group list. setGroups walks the groups by index. A cached view whose style matches is refreshed
 * in place and counted as pending; otherwise a new view for the style replaces it at that index,
 * and trailing surplus views are removed. The fragment gets sendRequestDone once no refresh is
 * pending, either at the end of setGroups or when the last refreshed view reports back through
 * onRefreshDone. onResume and onPullUpToRefresh are forwarded to every cached view.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.widget.LinearLayout;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按分组样式为每个分组建立视图，放入服务页的容器；刷新时重用同样式的视图
 */
public class ServiceViewManager {
    /** 横向圆形列表 */
    public static final int STYLE_CIRCLE = 31;
    /** 横向圆形列表，每个版本只显示一次 */
    public static final int STYLE_CIRCLE_ONCE = 34;
    /** 问答列表 */
    public static final int STYLE_QUESTION = 35;
    /** 新闻精选 */
    public static final int STYLE_NEWS = 36;

    private final AbsServiceFragment fragment;
    private final LinearLayout container;
    private final String from;
    /**
     * Entry i holds the group and view whose view was added at child index i of the container.
     */
    private final List<CachedGroupView> views = new ArrayList<CachedGroupView>();
    /**
     * Number of reused views whose refresh was started in the last setGroups and has not yet
     * reported through onRefreshDone.
     */
    private int refreshing;

    public ServiceViewManager(AbsServiceFragment fragment, LinearLayout container, String from) {
        this.fragment = fragment;
        this.container = container;
        this.from = from;
    }

    /**
     * Example: cached styles [31, 36] and new groups of styles [31, 35, 36] give index 0 refreshed
     * (refreshing = 1), index 1 replaced by a question list, and index 2 added new;
     * sendRequestDone then waits for one onRefreshDone.
     */
    public void setGroups(List<GroupResponse> groups) {
        Context context = container.getContext();
        int width = CommonUtil.getWindowWidth(context);
        // Reset before the loop so only refreshes started in this pass are counted; an empty group
        // list leaves it 0 and ends the request at once.
        refreshing = 0;
        for (int i = 0; i < groups.size(); i++) {
            GroupResponse group = groups.get(i);
            CachedGroupView cached = i < views.size() ? views.get(i) : null;
            if (cached != null && cached.data.getServiceViewStyle() == group.getServiceViewStyle()) {
                cached.data = group;
                // Counted before refreshContent is called, so a view that reports back
                // synchronously still finds refreshing above zero.
                refreshing++;
                cached.view.refreshContent(this, i, group);
                continue;
            }
            AbsServiceView view = createView(context, group.getServiceViewStyle());
            view.fillData(group, width);
            if (cached != null) {
                // The replaced view leaves the container first, or the new view inserted at i
                // would sit beside it.
                container.removeView(cached.view.getView());
                views.set(i, new CachedGroupView(group, view));
            } else {
                views.add(new CachedGroupView(group, view));
            }
            container.addView(view.getView(), i);
        }
        // Views beyond the new group count are dropped from the end, each also taken out of the
        // container.
        while (views.size() > groups.size()) {
            container.removeView(views.remove(views.size() - 1).view.getView());
        }
        // With no reused view there is nothing to wait for, so the request ends here.
        if (refreshing == 0) {
            fragment.sendRequestDone();
        }
    }

    /**
     * Styles 31 and 34 share the circle view, 35 gives a question list and 36 the news view; any
     * other number falls back to a grid. Only the list and the grid get the fragment as click
     * listener.
     */
    private AbsServiceView createView(Context context, int style) {
        AbsServiceView view;
        if (style == STYLE_CIRCLE || style == STYLE_CIRCLE_ONCE) {
            view = new ServiceHorizontalViewCircle(context, from, style);
        } else if (style == STYLE_QUESTION) {
            ServiceListView list = new ServiceListView(context, from);
            list.clickListener = fragment;
            view = list;
        } else if (style == STYLE_NEWS) {
            view = new NewsOptimization(context, from);
        } else {
            NewServiceGridView grid = new NewServiceGridView(context, from);
            grid.clickListener = fragment;
            view = grid;
        }
        view.setFragment(fragment);
        return view;
    }

    /**
     * The guard keeps calls arriving with no pending refresh from driving the count below zero;
     * only the call that brings it to zero ends the request.
     */
    void onRefreshDone(int location) {
        if (refreshing > 0 && --refreshing == 0) {
            fragment.sendRequestDone();
        }
    }

    public void onResume() {
        for (CachedGroupView cached : views) {
            cached.view.onResume();
        }
    }

    /** 交给问答列表翻页，它的回答结束刷新；没有问答列表时刷新即结束 */
    public void onPullUpToRefresh() {
        // Every view gets the pull-up; if any of them is a ServiceListView, ending the request is
        // left to that list.
        boolean paging = false;
        for (CachedGroupView cached : views) {
            cached.view.onPullUpToRefresh();
            paging |= cached.view instanceof ServiceListView;
        }
        if (!paging) {
            fragment.sendRequestDone();
        }
    }
}
