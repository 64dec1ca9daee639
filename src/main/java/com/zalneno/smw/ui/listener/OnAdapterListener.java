/*
 * Callback contract through which an adapter reports touch, long-click, click and check events for
 * one item of a BaseBean subtype.
 */
package com.zalneno.smw.ui.listener;

import com.zalneno.smw.ui.been.BaseBean;

public interface OnAdapterListener<T extends BaseBean> {
    public void onTouch(T info);

    public void onLongClick(T info);

    public void onClick(T info);

    public void onCheck(T info);
}
