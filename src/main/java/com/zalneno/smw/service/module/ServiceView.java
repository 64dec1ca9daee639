/*
 * Contract for one group's view: it supplies its View, fills it from data and the screen width,
 * and refreshes in place.
 */
package com.zalneno.smw.service.module;

import android.view.View;

/**
 * 服务页上一个分组的视图
 */
public interface ServiceView {

    View getView();

    void fillData(Object data, int screenwidth);

    void refreshContent(ServiceViewManager svm, int location, CachedGroupView.ServiceViewStyle data);
}
