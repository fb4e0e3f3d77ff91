/*
 * Live-room data object with mostly the same fields as LiveModel but without its type constants,
 * helpers, or nested auth, newbie and extra-info objects. equals and hashCode use the same two
 * identities: the creator id when isByFilterCreatorId is set and a creator is present, otherwise
 * the id string. The instanceof check admits only NewLiveModel, so a LiveModel and a NewLiveModel
 * never compare equal even with the same id.
 */
package com.quavatro.cyvozo.common.plugin.model;

import java.util.ArrayList;

public class NewLiveModel extends BaseModel {
    public static final String GAME_KEY = "game";
    private static final long serialVersionUID = 1L;
    public String id = "";
    public String name;
    public String stream_addr;
    public String share_addr; // 分享页面地址
    public String create_time;
    public String publish_addr;
    public int optimal = 0;
    public UserModel creator;
    public String city;

    public boolean isByFilterCreatorId = false;
    /**
     * 业务跳转的URL请求
     */
    public String buz_url;


    public int ptype;
    public int pub;
    public int pub_stat = 1; //0私密，1公开，默认为公开

    /**
     * Unlike in LiveModel, distance has no empty default and stays null until assigned.
     */
    public String distance; //距离(m为单位)
    public int room_id;
    public int link; //0：不允许连麦；非0：允许连麦
    public int multi; //该直播间是否支持多人语音聊天，0为不支持，非0为支持

    public int slot; //固定对讲声道数量

    public int status;
    public int online_users;
    public AdrModel link_info;

    public String tab_key;

    public int tag_id;

    public String image;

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

    public CreatorLiveLabelModel extra;

    public int nopic_line_color;

    /**
     * 是否在聊聊停留的时候播放直播
     */
    public boolean playPreLive;

    public String token;

    public int top;
    public String live_type;//房间类型
    //横屏直播
    public int landscape;
    /**
     * 对应live_channel接口的 position值，ui中不使用
     */
    public int position;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof NewLiveModel) {
            if (isByFilterCreatorId && creator != null)
                return ((NewLiveModel) o).creator != null && creator.id == ((NewLiveModel) o).creator.id;
            else
                return id.equals(((NewLiveModel) o).id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches the equals branch so equal objects share a hash.
        return isByFilterCreatorId && null != creator ? creator.id : id.hashCode();
    }
}
