/*
 * A mutable bag of fields for one public room message. It covers sender and receiver users, gift
 * data, enter-room effect resources, and a range of notice, tip, gift-wall, red-packet and
 * privilege models. Only liveId is set by the constructor; every other field is public and
 * assigned directly. Any field left unassigned stays null, zero or at its initializer, so readers
 * must null-check the payload objects before use.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.cyvozo.gift.barrage.BarragePushModel;
import com.cyvozo.gift.enterroom.EffectImage;
import com.cyvozo.gift.enterroom.effect.EnterRoomToken;
import com.cyvozo.gift.fullscreen.params.GiftConfigEvent;
import com.cyvozo.gift.giftpackage.RoomGiftPackageModel;
import com.cyvozo.gift.giftwall.delegate.model.RoomGiftWallH5Banner;
import com.cyvozo.gift.giftwall.event.RoomGiftWallDataRefreshEvent;
import com.cyvozo.gift.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.gift.giftwall.top.expbar.ExpModel;
import com.cyvozo.gift.spine.model.SpineHintModel;
import com.quavatro.cyvozo.business.commercial.room.toc.model.TocRedPacketModelList;
import com.quavatro.cyvozo.business.room.entity.roomparam.CommonAction;
import com.quavatro.cyvozo.business.room.sdkstream.entry.SDKStreamResult;
import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;
import com.quavatro.cyvozo.business.user.privilege.UpdatePrivilegeInfo;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class PublicMessage {

    //消息类型
    public int type = 0;
    public UserModel fromUser;
    public List<SDKStreamResult> info;
    /**
     * A plain id kept alongside toUser; nothing in this class keeps the two in step.
     */
    public int toUserId;
    public UserModel toUser;
    public int gift_id;
    /**
     * Starts as an empty string rather than null, as does liangUrl, so string operations need no
     * null check unless a caller assigns null.
     */
    public String content = ""; //聊天内容
    public String liangUrl = "";
    public boolean isLocalMessage = false;
    public int num; //礼物个数
    public int channelId;
    public String msgFrom;
    public int commonResId;
    public List<CommonAction> views;

    public int ct_animation_type;
    public int eid;
    public int res_id;

    public String sub_tp;
    public int used_for;

    /**
     * A full gift description. gift_id, giftId and gift.id all coexist, and this class does not
     * link them.
     */
    public ServerGiftModel gift;

    public GameMsgExtModel extModel;

    public ArrayList<EffectImage> enterRoomResModels; //进入房间资源列表
    public ArrayList<EnterRoomToken> labelEntityArrayList;
    public GiftConfigEvent mGiftPlayLagModel;
    public String liveId;

    public int iu;
    public int animationResId;

    public int sys;

    public int giftCount;
    public int rcv;
    public String title;
    public String ec;
    public String adr;

    public int uid;
    public int slt;

    /**
     * Separate from gift_id and from gift.id; a caller must pick the one its message path fills.
     */
    public int giftId;

    public int packetId;
    public int mMsgFromShareCount;


    /**
     * Starts at 1 and fs at false, while the other ints start at 0.
     */
    public int show_chat = 1;
    public boolean fs = false;
    public int like_id;
    public String[] blk;
    public HeartColor heartColor;

    public GuardStarEntity guardStarEntity; //守护星信息

    public UpdatePrivilegeInfo updatePrivilegeInfo; //更新用户特权信息


    /**
     * The only constructor, so every message is created with a live id; a null argument is stored
     * as it is.
     */
    public PublicMessage(String mLiveId) {
        this.liveId = mLiveId;
    }

    /**
     * Declared after the constructor but still initialized in declaration order before the
     * constructor body runs; it starts as null like the fields below.
     */
    public BarragePushModel mBarragePushModel;

    public RoomLiveNotice roomLiveNotice;
    public TocRedPacketModelList mTocRedPacketModelList;

    public RoomTipsModel roomTipsModel;
    public RoomGiftWallUpdate roomGiftWallUpdate;
    public RoomGiftWallDataRefreshEvent roomGiftWallDataRefresh;

    public ExpModel expModel;
    public RoomChatShareModel roomChatShareModel;

    public FollowHintModel followHintModel;//关注弹窗数据

    public RoomPubTipsMsg roomPubTipsMsg; //公屏消息显示

    public RoomHintTipModel roomHintTipModel; //房间提示消息

    public RoomGiftWallH5Banner roomGiftWallH5Banner;

    public RoomGiftPackageModel roomGiftPackageModel;

    public PrivilegeModel privilege_info;

    public SpineHintModel mSpineHintModel;
}
