package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Replacement for the pull-to-refresh list of the "my circle" page
 * (com.handmark.pulltorefresh.library.PullToRefreshCirCleListView, not served by any registry): the
 * app uses it exactly like PullToRefreshListView.
 */
public class PullToRefreshCirCleListView extends PullToRefreshListView {

    public PullToRefreshCirCleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
