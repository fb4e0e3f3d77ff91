package com.quavatro.cyvozo.business.room.roompk.listener;

import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.entity.PKEndEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCountdownEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKReward;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PushAddrChangeEntity;

import java.util.List;

/**
 * 监听PK相关数据接口
 */
public interface PkEventListener {
    /**
     * 开始PK
     *
     * @param startModel 开始PK数据
     */
    void onPkStart(PKStartEntity startModel);

    /**
     * PK进行时成对消息
     */
    void onMessagePair(String users, String num);

    /**
     * PK进行时消息
     */
    void onMessage(String numsJson);

    /**
     * PK结果倒计时
     *
     * @param resultCountdownEntity 结果倒计时数据
     */
    void onResultCountdown(PKResultCountdownEntity resultCountdownEntity);


    /**
     * PK结果
     *
     * @param result 结束pk结果
     */
    void onResult(PKResultEntity result);

    /**
     * PK结束
     *
     * @param endModel 结束数据
     */
    void onPkEnd(PKEndEntity endModel);

    /**
     * PK收益
     *
     * @param rewardList 收益列表
     */
    void onRewards(List<PKReward> rewardList);

    /**
     * 推流地址变更
     *
     * @param pushAddrChangeEntity 切换地址数据
     */
    void onPushAddrChange(PushAddrChangeEntity pushAddrChangeEntity);

    /**
     * PK排行榜
     */
    void onRankingList(PKRankingListModel rankingListModel);

}
