/*
 * Plain holder for one account-detail record, with all three values kept as strings.
 */
package com.zalneno.smw.ui.been;

/**
 * 账户明细的一条交易记录（服务端返回的 JSON 数组元素）
 */
public class DetailListElement {
    public String type;
    public String amount;
    public String createTime;
}
