/*
 * A grid with an edit flag. enableEdit sets the flag and onBackpress clears it. Each change
 * refreshes the adapter and tells the single registered listener.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * 可编辑的服务网格：enableEdit 进入编辑状态，onBackpress 退出；状态变化通知监听者
 */
public class DragGrid extends GridView {

    public interface OnEditStateChangedListener {
        void onEditStateChanged(boolean editable);
    }

    private boolean editable;
    private OnEditStateChangedListener listener;

    public DragGrid(Context context) {
        this(context, null);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isEditable() {
        return editable;
    }

    public void enableEdit() {
        setEditable(true);
    }

    /**
     * 编辑状态下退出编辑并返回 true；否则返回 false
     */
    public boolean onBackpress() {
        // Returning false lets the caller carry on with its normal back handling.
        if (!editable) {
            return false;
        }
        setEditable(false);
        return true;
    }

    public void setEditStateChangedListener(OnEditStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Notifying the adapter makes the grid ask for its item views again, so they can be drawn for
     * the new state. The listener fires even when the flag did not change, for example on a second
     * enableEdit.
     */
    private void setEditable(boolean editable) {
        this.editable = editable;
        if (getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onEditStateChanged(editable);
        }
    }
}
