/*
 * Single callback that hands the tapped GroupResponse entry to its implementer.
 */
package com.zalneno.smw.service.module;

import com.zalneno.smw.model.QueryServiceGroupResponse;

/**
 * 点击服务：打开服务或分组
 */
public interface ServiceOnClickLinstener {

    void handleClickedListener(QueryServiceGroupResponse.GroupResponse entity);
}
