package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replacement for the pull-to-refresh library's PullToRefreshBase (com.handmark.pulltorefresh,
 * not served by any registry), written from the app's calls. It wraps a real scrolling view
 * (getRefreshableView). Dragging down at its top (modes PULL_FROM_START, BOTH) or up at its end
 * (mode BOTH) farther than a threshold and letting go starts a refresh: a "正在刷新..." line
 * shows at that edge and the OnRefreshListener2 is told; onRefreshComplete hides the line again.
 * The mode starts as the layout's ptrMode attribute says (pullFromStart or both), else PULL_FROM_START.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerLine;
    private final TextView footerLine;
    private final int touchSlop;
    private final int pullThreshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener2;
    private boolean refreshing;
    private float downY;
    /** +1 while pulling from the start, -1 while pulling from the end, 0 otherwise. */
    private int pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        // the layout's ptrMode ("both" = 0x3), else PULL_FROM_START
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("ptrMode".equals(attrs.getAttributeName(i)) && attrs.getAttributeIntValue(i, 1) == 3) {
                mode = Mode.BOTH;
            }
        }
        headerLine = makeLine(context);
        footerLine = makeLine(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView makeLine(Context context) {
        TextView line = new TextView(context);
        line.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        line.setPadding(0, pad, 0, pad);
        line.setVisibility(GONE);
        return line;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item at the top (pulling down may start). */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last item at the bottom (pulling up may start). */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener2 = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerLine.setVisibility(GONE);
        footerLine.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!trackPull(ev)) {
            // Keeps the gesture when the wrapped view did not take it, so a pull can still start.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !refreshing;
        }
        TextView line = pulling > 0 ? headerLine : footerLine;
        boolean farEnough = Math.abs(ev.getY() - downY) >= pullThreshold;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                line.setText(farEnough ? "松开刷新" : (pulling > 0 ? "下拉刷新" : "上拉加载更多"));
                line.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                int direction = pulling;
                pulling = 0;
                if (farEnough) {
                    startRefresh(line, direction);
                } else {
                    line.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                line.setVisibility(GONE);
                break;
        }
        return true;
    }

    /** Follows a gesture; true once it has become a pull this view handles. */
    private boolean trackPull(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && isReadyForPullStart()) {
                pulling = 1;
            } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
                pulling = -1;
            }
        }
        return pulling != 0;
    }

    private void startRefresh(TextView line, int direction) {
        refreshing = true;
        line.setText("正在刷新...");
        line.setVisibility(VISIBLE);
        if (refreshListener2 != null) {
            if (direction > 0) {
                refreshListener2.onPullDownToRefresh(this);
            } else {
                refreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
