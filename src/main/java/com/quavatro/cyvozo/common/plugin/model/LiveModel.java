/*
 * Data object for one live room, with its room type in live_type tested by the is* helpers.
 * Equality and hashing pick one of two identities: the creator's numeric id when
 * isByFilterCreatorId is set and a creator exists, otherwise the id string. hashCode follows the
 * same choice, so hash-based collections treat two rooms as duplicates under whichever key is
 * active.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class LiveModel extends BaseModel {
    public static final String AUDIO_LIVE = "audiolive";
    public static final String CHANNEL_LIVE = "public";
    public static final String FRIEND_LIVE = "friendlive";
    public static final String GAME_KEY = "game";
    //新人直播
    public static final String NEWBIE_LIVE = "newbie";
    public static final String NORNAL_LIVE = "normal_live";

    public String live_type;
    public LiveActiveInfoModel act_info;
    /**
     * 用来判断如果发现是null对象不处理
     */
    public boolean isNull = false;
    /**
     * 是否在聊聊停留的时候播放直播
     */
    public boolean playPreLive;

    public LiveModel() {
    }

    public LiveModel(boolean isNull) {
        this.isNull = isNull;
    }

    public int tag_id;

    public String sub_live_type;

    public String image;

    private static final long serialVersionUID = 1L;
    /**
     * Defaults to empty so equals can call id.equals when no id was ever assigned.
     */
    public String id = "";
    public String name;
    public String stream_addr;
    public String share_addr; // 分享页面地址
    public String create_time;
    public String publish_addr;
    public int optimal = 0;
    public UserModel creator;
    public String city;

    /**
     * Switches equals and hashCode from the room id to the creator id.
     */
    public boolean isByFilterCreatorId = false;

    public String buz_url;

    public int ptype;
    public int pub;
    public int pub_stat = 1; //0私密，1公开，默认为公开

    public String distance = ""; //距离(m为单位)
    public int room_id;
    public int link; //0：不允许连麦；非0：允许连麦
    public int multi; //该直播间是否支持多人语音聊天，0为不支持，非0为支持
    public int slot; //固定对讲声道数量

    public int status;
    public int online_users;
    public AdrModel link_info;

    public String tab_key;

    public String recommend_reason;// 首页推荐语
    public ArrayList<Resource> like;
    public String rec;

    public String from;
    public int pic;
    public String logFrom;

    public int group;

    public int rotate;

    public String record_url;
    public int record_seconds;

    public String bg_image;

    //新手标签
    public NewbieModel newbie;

    //横屏直播
    public int landscape;

    /**
     * 对应live_channel接口的 position值，ui中不使用
     */
    public int position;

    public String text;

    public String extend_type;//hq高品质房间标识

    public String channel_tag;//频道类型tag

    public int channel_id;//tab所属频道id

    public CreatorLiveLabelModel extra;
    public LiveauthModel liveauth;
    public ExtraPubInfo extra_pubinfo;

    public LiveauthModel getLiveauthModel() {
        return liveauth;
    }

    public int nopic_line_color;

    public static final int AUDIO_ROOM_ID = 400;

    public String token;

    public int top;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof LiveModel) {
            // The mode follows this object's flag and creator; e.g. flagged here with creator id
            // 7, another room whose creator id is 7 is equal even if its room id differs.
            if (isByFilterCreatorId && creator != null)
                return ((LiveModel) o).creator != null && creator.id == ((LiveModel) o).creator.id;
            else
                return id.equals(((LiveModel) o).id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns the creator id itself as the hash in creator mode, matching the equals branch,
        // so equal objects hash alike.
        return isByFilterCreatorId && null != creator ? creator.id : id.hashCode();
    }

    //是否聊聊群聊直播
    public boolean isMultiLive() {
        // TextUtils.equals treats a null live_type as unequal to the constant, so a room with no
        // type is none of these kinds.
        return TextUtils.equals(FRIEND_LIVE, live_type);
    }

    //是否新人直播
    public boolean isNewBie() {
        return TextUtils.equals(NEWBIE_LIVE, live_type);
    }

    //是否频道直播
    public boolean isPublic() {
        return TextUtils.equals(CHANNEL_LIVE, live_type);
    }

    //是否聊聊新样式
    public boolean isMultiNewUi() {
        return false;
    }

    //是否聊聊群聊新UI直播
    public boolean isMultiWithNewUi() {
        return isMultiLive() && isMultiNewUi();
    }

    //是否hq高质量直播
    public boolean isHqRoom() {
        // equalsIgnoreCase returns false for null, so a missing extend_type means not hq; "HQ" and
        // "hq" both match.
        return "hq".equalsIgnoreCase(extend_type) ;
    }
}
