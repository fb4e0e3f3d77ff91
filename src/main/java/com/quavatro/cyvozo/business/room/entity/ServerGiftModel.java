/*
 * A Serializable description of a gift as sent by the server, with Gson keys equal to the field
 * names. bundle and heartColor carry no annotation and so map by field name. sub_res is created up
 * front, so it is non-null unless something replaces it. toString prints only a subset of the
 * fields for logs.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;

import java.io.Serializable;

public class ServerGiftModel implements Serializable {

    /**
     * A fixed version keeps Java-serialized instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public int id;
    @SerializedName("res_id")
    public int res_id;
    @SerializedName("name")
    public String name;
    /**
     * Gson uses the implicit no-arg constructor, so type keeps 0 when the key is absent.
     */
    @SerializedName("type")
    public int type = 0;
    @SerializedName("gold")
    public int gold;
    @SerializedName("point")
    public int point;
    @SerializedName("num")
    public int num;
    @SerializedName("repeat")
    public int repeat;
    public int bundle;
    @SerializedName("seq")
    public int seq;
    public HeartColor heartColor;
    @SerializedName("gesture_switch")
    public int gesture_switch;
    @SerializedName("gesture_resource")
    public int gesture_resource;
    @SerializedName("no_clr_sc")
    public int no_clr_sc;
    @SerializedName("show_state")
    public int show_state;

    /**
     * Created eagerly, matching FavorChatModel, so readers can reach sub_res fields without a null
     * check.
     */
    public SubResModel sub_res = new SubResModel();

    @Override
    public String toString() {
        // Leaves out type, the gesture fields, no_clr_sc, show_state and sub_res, so logs do not
        // show them.
        return "ServerGiftModel{" +
                "id=" + id +
                ", res_id=" + res_id +
                ", name='" + name + '\'' +
                ", gold=" + gold +
                ", point=" + point +
                ", num=" + num +
                ", repeat=" + repeat +
                ", bundle=" + bundle +
                ", seq=" + seq +
                ", heartColor=" + heartColor +
                '}';
    }
}
