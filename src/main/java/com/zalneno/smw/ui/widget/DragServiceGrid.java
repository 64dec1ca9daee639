/*
 * An editable grid that measures to the height of all its rows, for use inside a scrolling page.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 我的服务网格：可编辑，在滚动页面中展开全部行
 */
public class DragServiceGrid extends DragGrid {

    public DragServiceGrid(Context context) {
        super(context);
    }

    public DragServiceGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec holds; with AT_MOST, the grid
        // adds up every row's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
