package com.quavatro.cyvozo.common.plugin.model;

import com.google.gson.a.c;

import java.util.List;

public class UserModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * 用户 ID
     */
    @c(a = "id")
    public int id = 0;
    @c(a = "show_uid")
    public String show_uid = "";
    @c(a = "nick")
    public String nick = "";
    @c(a = "portrait")
    public String portrait = "";
    @c(a = "gender")
    public int gender = 3;// （（1：男；0：女,不公开：2，null：3））
    @c(a = "location")
    public String location;
    @c(a = "description")
    public String description;
    @c(a = "third_platform")
    public String third_platform;// 第三方平台
    @c(a = "rank_veri")
    public int rank_veri;
    @c(a = "veri_info")
    public String veri_info;// 普通用户描述
    @c(a = "level")
    public int level;
    // 用户当前等级
    @c(a = "relation")
    public String relation = "null"; // 用户关系(befollow:被关注"me"是用户的关注，following:用户关注"me"，mutual:互相关注，self:自己，null:无任何关系)
    @c(a = "isFollowing")
    public boolean isFollowing = false;

    @c(a = "emotion")
    public String emotion;

    @c(a = "inke_verify")
    public int inke_verify;

    /**
     * 家乡
     */
    @c(a = "hometown")
    public String hometown;

    /**
     * 是否已认证
     */
    @c(a = "verified")
    public String verified;

    /**
     * 职业
     */
    @c(a = "profession")
    public String profession;

    /**
     * 认证理由
     */
    @c(a = "verified_reason")
    public String verified_reason;

    /**
     * 生日
     */
    @c(a = "birth")
    public String birth;

    /**
     * 认证类型
     */
    @c(a = "verify_type")
    public String verify_type;

    /**
     * 认证描述
     */
    @c(a = "verify_info")
    public String verify_info;

    @c(a = "gmutex")
    public String gmutex;

    @c(a = "ext")
    public UserCrownInfo ext;

    @c(a = "liverank")
    public LiveRank liverank;


    public UserAuthExtra verify_extra;
    /**
     * 用户特权信息
     */
    @c(a = "privilege_info")
    public PrivilegeModel privilege_info;

    public UserModel() {
    }

    public UserModel(int id, String nick, String portrait) {
        this.id = id;
        this.nick = nick;
        this.portrait = portrait;
    }

    @Override
    public String toString() {
        return "UserModel{" +
                "id=" + id +
                ", show_uid='" + show_uid + '\'' +
                ", nick='" + nick + '\'' +
                ", portrait='" + portrait + '\'' +
                ", gender=" + gender +
                ", location='" + location + '\'' +
                ", description='" + description + '\'' +
                ", third_platform='" + third_platform + '\'' +
                ", rank_veri=" + rank_veri +
                ", veri_info='" + veri_info + '\'' +
                ", level=" + level +
                ", relation='" + relation + '\'' +
                ", isFollowing=" + isFollowing +
                ", emotion='" + emotion + '\'' +
                ", inke_verify=" + inke_verify +
                ", hometown='" + hometown + '\'' +
                ", verified='" + verified + '\'' +
                ", profession='" + profession + '\'' +
                ", verified_reason='" + verified_reason + '\'' +
                ", birth='" + birth + '\'' +
                ", verify_type='" + verify_type + '\'' +
                ", verify_info='" + verify_info + '\'' +
                ", gmutex='" + gmutex + '\'' +
                ", ext=" + ext +
                ", liverank=" + liverank +
                ", privilege_info=" + privilege_info +
                ", hang_pic='" + hang_pic + '\'' +
                ", ptr='" + ptr + '\'' +
                '}';
    }

    public String hang_pic;
    public String ptr;


    @Override
    public boolean equals(Object o) {
        if (o instanceof UserModel) {
            UserModel model = (UserModel) o;
            return this.id == model.id;
        }
        return super.equals(o);
    }

    public static class UserAuthExtra extends BaseModel {
        public boolean show;
        public String tips;
        public String nick_extra;
        public String desc_extra;


        public List<PortraitAlbum> portrait_album;

        public PortraitAlbum getAlbumByType(String type) {
            if (portrait_album != null) {
                for (PortraitAlbum e : portrait_album) {
                    if (e.type.equals(type)) {
                        return e;
                    }
                }
            }
            return null;
        }

        public String getAlbumImgByType(String type) {
            if (portrait_album != null) {
                for (PortraitAlbum e : portrait_album) {
                    if (e.type.equals(type)) {
                        return e.img;
                    }
                }
            }
            return null;
        }

        public static class PortraitAlbum extends BaseModel {
            public String img;
            public String type;
            public int status;
        }
    }

}
