/*
 * Gson model of a user profile, each key named by SerializedName or, for verify_extra, hang_pic
 * and ptr, by the field name itself. Identity is the numeric id alone: hashCode returns it, and
 * equals compares it against any other UserModel and defers to BaseModel's equals for other types.
 * UserAuthExtra carries verification extras and a list of portrait albums that its two lookups
 * search by type. toString prints all fields except verify_extra, nested objects through their own
 * toString.
 */
package com.quavatro.cyvozo.common.plugin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * 用户 ID
     */
    @SerializedName("id")
    public int id = 0;
    @SerializedName("show_uid")
    public String show_uid = "";
    @SerializedName("nick")
    public String nick = "";
    @SerializedName("portrait")
    public String portrait = "";
    @SerializedName("gender")
    public int gender = 3;// （（1：男；0：女,不公开：2，null：3））
    @SerializedName("location")
    public String location;
    @SerializedName("description")
    public String description;
    @SerializedName("third_platform")
    public String third_platform;// 第三方平台
    @SerializedName("rank_veri")
    public int rank_veri;
    @SerializedName("veri_info")
    public String veri_info;// 普通用户描述
    @SerializedName("level")
    public int level;
    // 用户当前等级
    @SerializedName("relation")
    public String relation = "null"; // 用户关系(befollow:被关注"me"是用户的关注，following:用户关注"me"，mutual:互相关注，self:自己，null:无任何关系)
    @SerializedName("isFollowing")
    public boolean isFollowing = false;

    @SerializedName("emotion")
    public String emotion;

    @SerializedName("inke_verify")
    public int inke_verify;

    /**
     * 家乡
     */
    @SerializedName("hometown")
    public String hometown;

    /**
     * 是否已认证
     */
    @SerializedName("verified")
    public String verified;

    /**
     * 职业
     */
    @SerializedName("profession")
    public String profession;

    /**
     * 认证理由
     */
    @SerializedName("verified_reason")
    public String verified_reason;

    /**
     * 生日
     */
    @SerializedName("birth")
    public String birth;

    /**
     * 认证类型
     */
    @SerializedName("verify_type")
    public String verify_type;

    /**
     * 认证描述
     */
    @SerializedName("verify_info")
    public String verify_info;

    @SerializedName("gmutex")
    public String gmutex;

    @SerializedName("ext")
    public UserCrownInfo ext;

    @SerializedName("liverank")
    public LiveRank liverank;


    /**
     * Without SerializedName, Gson uses the field name verify_extra as the key.
     */
    public UserAuthExtra verify_extra;
    /**
     * 用户特权信息
     */
    @SerializedName("privilege_info")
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

    /**
     * Declared after toString but still printed by it.
     */
    public String hang_pic;
    public String ptr;


    @Override
    public boolean equals(Object o) {
        if (o instanceof UserModel) {
            UserModel model = (UserModel) o;
            // Only ids are compared; e.g. new UserModel(5, "a", "x") equals new UserModel(5, "b",
            // "y").
            return this.id == model.id;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Returns id itself, consistent with equals, so all users with id 0 collide.
        return id;
    }

    public static class UserAuthExtra extends BaseModel {
        public boolean show;
        public String tips;
        public String nick_extra;
        public String desc_extra;


        public List<PortraitAlbum> portrait_album;

        /**
         * Returns the first album whose type equals the argument, in list order, or null when the
         * list is null or nothing matches.
         */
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

        /**
         * Same search as getAlbumByType but returns the match's img; a null result can mean no
         * match or a match whose img is null.
         */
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

        /**
         * An album entry: an image, a type used as the lookup key, and an int status not
         * interpreted here.
         */
        public static class PortraitAlbum extends BaseModel {
            public String img;
            public String type;
            public int status;
        }
    }

}
