package com.zalneno.smw.service.module.interf;

/**
 * 定位监听器
 */
public interface ILocationListener {
}
