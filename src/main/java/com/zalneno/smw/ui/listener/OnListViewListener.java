/*
 * Gives every OnAdapterListener callback an empty body, so a subclass overrides only the events it
 * handles and the others do nothing.
 */
package com.zalneno.smw.ui.listener;

import com.zalneno.smw.ui.been.BaseBean;

public abstract class OnListViewListener<T extends BaseBean> implements OnAdapterListener<T> {

    @Override
    public void onCheck(T info) {

    }

    @Override
    public void onLongClick(T info) {

    }

    @Override
    public void onTouch(T info) {

    }

    @Override
    public void onClick(T info) {

    }
}
