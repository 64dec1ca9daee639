/*
 * A grid that measures all its rows for a scrolling parent and can draw lines over its cells. The
 * setters choose the mode, colour and width. When the mode is non-zero, each cell gets a line on
 * its right and bottom edges after the children are drawn. Cells of the first row also get a top
 * edge unless that edge is skipped.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 展开全部行的 GridView（放在滚动容器里），可画格线：模式 0 无线，其它模式画每格的右边和下边，
 * 以及首行上边（setSkipFirstRowBorder(true) 时不画）
 */
public class ExtendGridview extends GridView {
    private int gridMode;
    private final Paint paint = new Paint();
    private boolean skipFirstRowBorder;

    public ExtendGridview(Context context) {
        super(context);
    }

    public ExtendGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridMode(int mode) {
        gridMode = mode;
        setWillNotDraw(mode == 0);
        // Redraws at once, so a changed mode shows without waiting for new data.
        invalidate();
    }

    public void setGridColor(int color) {
        paint.setColor(color);
    }

    public void setGridLineWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void setSkipFirstRowBorder(boolean skip) {
        skipFirstRowBorder = skip;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the children, so they lie on top of the cell views.
        super.dispatchDraw(canvas);
        if (gridMode == 0) {
            return;
        }
        // Guards against a column count below one before the grid has laid out.
        int columns = Math.max(1, getNumColumns());
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            canvas.drawLine(c.getRight(), c.getTop(), c.getRight(), c.getBottom(), paint);
            canvas.drawLine(c.getLeft(), c.getBottom(), c.getRight(), c.getBottom(), paint);
            // Children with an index below the column count make up the first row of those drawn.
            if (i < columns && !skipFirstRowBorder) {
                canvas.drawLine(c.getLeft(), c.getTop(), c.getRight(), c.getTop(), paint);
            }
        }
    }
}
