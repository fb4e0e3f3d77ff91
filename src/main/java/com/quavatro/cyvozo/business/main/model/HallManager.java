/*
 * Contract for the hall's nearby-flow data: loading it, returning the loaded list, and starting or
 * stopping periodic reloads.
 */
package com.quavatro.cyvozo.business.main.model;

import com.quavatro.cyvozo.business.main.entity.NearFlowModel;

import java.util.ArrayList;

/**
 * 大厅管理器
 */
public interface HallManager {
    void loadFlows();

    /**
     * 获取大厅直播实体数据
     */
    ArrayList<NearFlowModel> getFlows();
    /**
     * 开始自动刷新
     */
    void startAutoRefresh();
    /**
     * 结束自动刷新
     */
    void stopAutoRefresh();
}
