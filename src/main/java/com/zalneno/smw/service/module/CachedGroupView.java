/*
 * Holds package-private data and view fields that classes in this package read directly. The base
 * style method always returns 0.
 */
package com.zalneno.smw.service.module;

/**
 * 服务页上的一个位置：分组数据及为它建立的视图（刷新时按样式重用）
 */
public class CachedGroupView {

    /**
     * 分组数据的显示样式
     */
    public static class ServiceViewStyle {
        public int getServiceViewStyle() {
            return 0;
        }
    }

    ServiceViewStyle data;
    AbsServiceView view;

    CachedGroupView(ServiceViewStyle data, AbsServiceView view) {
        this.data = data;
        this.view = view;
    }
}
