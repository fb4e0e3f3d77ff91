package com.quavatro.cyvozo.common.plugin.model;

/**
 * The "act_info" of a live; the server's activity data, which no screen reads yet.
 */
public class LiveActiveInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;
}
