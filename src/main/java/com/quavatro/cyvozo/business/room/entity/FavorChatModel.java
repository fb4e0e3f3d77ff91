/*
 * Holds one favorite chat item as a Serializable, Gson-mapped record and can fill itself from the
 * servicecenter chat model of the same name. copyFrom assigns each scalar field, then passes the
 * nested sub-resource on to SubResModel.copyFrom. toString joins all fields, including the nested
 * model's own text, for logging.
 */
package com.quavatro.cyvozo.business.room.entity;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavorChatModel implements Serializable {
    public String c;
    public boolean cl;
    public int id; //聊天条的id
    public String name; //名字
    public int num;
    public int repeat; //是否循环
    public int res_id; //礼物id（默认是0）
    /**
     * Gson reads the JSON key "sub_res" into this field. The instance is created up front so
     * copyFrom can fill it without a null check.
     */
    @SerializedName("sub_res")
    public SubResModel subResModel = new SubResModel();


    public void copyFrom(@NonNull com.quavatro.cyvozo.mechanism.servicecenter.chat.FavorChatModel favorChatModel) {
        c = favorChatModel.c;
        cl = favorChatModel.cl;
        id = favorChatModel.id;
        name = favorChatModel.name;
        num = favorChatModel.num;
        repeat = favorChatModel.repeat;
        res_id = favorChatModel.res_id;
        // Fills the existing nested instance rather than replacing it. The source's subResModel
        // must be non-null, because SubResModel.copyFrom reads its fields.
        subResModel.copyFrom(favorChatModel.subResModel);
    }

    @Override
    public String toString() {
        String text = "FavorChatModel:c=" + c + ", cl=" + cl + ", id=" + id + ", name=" + name + ", num=" +
                num + ", repeat=" + repeat + ", res_id=" + res_id + ", " + subResModel.toString();
        return text;
    }
}
