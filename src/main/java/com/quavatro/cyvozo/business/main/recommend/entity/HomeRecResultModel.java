/*
 * Carries one home recommendation response: the card list plus server-set full and group refresh
 * intervals, a load-more limit and a load-more threshold.
 */
package com.quavatro.cyvozo.business.main.recommend.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

/**
 * 首页推荐模块返回结果
 */
public class HomeRecResultModel extends BaseModel {

    public ArrayList<HomeRecCard> cards;

    /**
     * 全量刷新间隔时间
     */
    public int full_refresh_interval;

    /**
     * 组刷新间隔时间
     */
    public int group_refresh_interval;

    /**
     * 加载更多上限
     */
    public int loadmore_max;

    /**
     * 加载更多阈值
     */
    public int loadmore_threshod;
}
