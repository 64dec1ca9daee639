package com.zalneno.smw.ui.been;

import java.io.Serializable;

/**
 * 列表条目数据的基类
 */
public class BaseBean implements Serializable {
}
