/*
 * ScrollView that reports its scroll direction to a ScrollListener and decides touch interception
 * from the last direction and whether it sits at the top or the bottom. onScrollChanged records
 * the direction in orian, and onInterceptTouchEvent reads it later, so interception depends on the
 * scroll that came before the touch.
 */
package com.zalneno.smw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	public static final int SCROLL_UP = 0x0001;// 向上翻
	public static final int SCROLL_DOWN = 0x0010;// 向下翻
	private static final int SCROLLLIMIT = 40;
	private ScrollListener mListener;
	private int lastScrollY;
	// 最近一次滚动方向：5 向下，6 向上
	private int orian;

	public MyScrollView(Context context) {
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Scroll Y fell by more than SCROLLLIMIT: for example, oldt 100 to t 50 gives 50 > 40, so
		// orian becomes 5 and SCROLL_DOWN is sent; moves of 40 px or less leave orian and the
		// listener untouched.
		if (oldt > t && (oldt - t) > SCROLLLIMIT) {
			this.orian = 5;
			if (null != this.mListener) {
				this.mListener.scrollOritention(SCROLL_DOWN);
			}
		} else if (oldt < t && (t - oldt) > SCROLLLIMIT) {
			this.orian = 6;
			if (null != this.mListener) {
				this.mListener.scrollOritention(SCROLL_UP);
			}
		}
	}

	public void setScrollListener(ScrollListener l) {
		this.mListener = l;
	}

	public interface ScrollListener {
		public void scrollOritention(int orirent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// True takes the touch stream from the children; orian starts at 0, so before any
		// qualifying scroll this stays true even at an edge.
		boolean isContinue = true;
		// Needs a first child. Bottom means scrollY plus view height equals the child's measured
		// height, e.g. 1200 + 800 = 2000.
		boolean isdown = (getScrollY() + getHeight()) == getChildAt(0)
				.getMeasuredHeight();// 判断是否滚动到底部
		// False comes only at the top after a 5, or at the bottom after a 6.
		if (getScrollY() == 0) {
			isContinue = orian == 5 ? false : true;
		} else if (isdown) {
			isContinue = orian == 6 ? false : true;
		}
		return isContinue;
	}

}
