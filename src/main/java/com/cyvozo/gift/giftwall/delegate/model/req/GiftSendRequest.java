/*
 * Carries the parameters of one gift-send call: which gift, room and target, combo count and
 * session, page position, live type, sender and source. It also carries optional privilege and
 * extension data.
 */
package com.cyvozo.gift.giftwall.delegate.model.req;

import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;

/**
 * 礼物请求参数
 */
public class GiftSendRequest {
    // 礼物id
    public int giftId;
    //房间id
    public String roomId;
    //连击数
    public int comboCount;
    /**
     * Not set by the constructor, so it stays 0 unless assigned afterwards.
     */
    public int sendCount;
    //连击的sessionID
    public String sessionId;
    // 主播id
    public int targetId;
    public int liveType;

    //礼物墙-页面位置排序
    public int pageIndex;
    //用户是否是VIP状态
    public PrivilegeModel privilege;

    public int userId;
    public int source;
    //!接口扩展字段
    public ReqExtraParam extraParam;

    /**
     * The from argument is stored as source. sendCount, privilege and extraParam keep their
     * defaults until set separately.
     */
    public GiftSendRequest(int giftId, String roomId, int comboCount, int userId, int targetId, int pageIndex, int liveType, String sessionId, int from) {
        this.giftId = giftId;
        this.roomId = roomId;
        this.comboCount = comboCount;
        this.userId = userId;
        this.targetId = targetId;
        this.pageIndex = pageIndex;
        this.liveType = liveType;
        this.sessionId = sessionId;
        this.source = from;
    }
}
