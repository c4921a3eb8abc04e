/*
 * Integer codes for ad lifecycle actions; recordAction switches on them to choose which daily
 * counter of an AdRecord to change.
 */
package com.garlaren.ipdsdk.internal.adrecord;

public interface ActionType {
    /**
     * 开始
     */
    int ACTION_START = 0;
    /**
     * 加载
     */
    int ACTION_LOAD = 1;
    /**
     * 展示
     */
    int ACTION_SHOW = 2;
    /**
     * 结束
     */
    int ACTION_FINISH = 3;
    /**
     * 跟平台的广告有关
     */
    int ACTION_EXTRA = 4;
}
