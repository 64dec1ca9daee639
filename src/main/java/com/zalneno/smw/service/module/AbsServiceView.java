/*
 * Base for one group's view on the service page. Subclasses build root in initViews and redraw it
 * in fillData for a given screen width. refreshContent ties a redraw to ServiceViewManager by
 * reporting the slot index back once fillData returns. The Context constructor leaves root null
 * until a subclass sets it.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zalneno.smw.ui.fragment.BaseFragment;

/**
 * 服务页分组视图的基类。子类在构造后自己调用 initViews()。
 */
public abstract class AbsServiceView {
    protected Context context;
    protected View root;
    protected String from;
    protected BaseFragment fragment;

    public AbsServiceView(Context context, String from) {
        this.context = context;
        this.from = from;
    }

    public AbsServiceView(View root, String from) {
        this(root.getContext(), from);
        this.root = root;
    }

    protected abstract void initViews();

    public abstract void fillData(Object data, int screenwidth);

    public View getView() {
        return root;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public Activity getActivity() {
        if (fragment != null) {
            return fragment.getActivity();
        }
        // Without a fragment, an Activity is returned only when the Context itself is one; a
        // wrapped Context gives null.
        return context instanceof Activity ? (Activity) context : null;
    }

    public void refreshContent(ServiceViewManager svm, int location, CachedGroupView.ServiceViewStyle data) {
        fillData(data, context.getResources().getDisplayMetrics().widthPixels);
        svm.onRefreshDone(location);
    }

    public void onResume() {
    }

    public void onPullUpToRefresh() {
    }
}
