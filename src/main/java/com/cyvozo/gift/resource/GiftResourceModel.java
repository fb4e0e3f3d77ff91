/*
 * Base type for every entry stored in the gift resource map, holding the fields shared by all
 * resource kinds. Subclasses supply type() as an int, for which the constants below are the
 * defined values, and getExtraModel(), which yields the typed T.
 */
package com.cyvozo.gift.resource;

import com.google.gson.JsonObject;

import java.io.Serializable;

public abstract class GiftResourceModel<T> implements Serializable {
    public static final int NOM_GIFT_RESOURCE = 0;//普通礼物
    public static final int SPINE_GIFT_RESOURCE = 1;//SPINE礼物
    public static final int WEBP_GIFT_RESOURCE = 2;//GIF WEBP APNG
    public static final int FACE_GIFT_RESOURCE = 3;//换脸
    public static final int SENSE_TIME_GUESTURE_RESOURCE = 4;//手势
    public static final int SENSE_TIME_FACE_RESOURCE = 5;//Sense_Time引擎

    public static final int SVGA_RESOURCE = 6;//SVGA礼物


    public int id;

    public int aid;

    public String gif;

    public int animation_id;

    /**
     * Raw JSON for type-specific data, exposed typed through getExtraModel.
     */
    public JsonObject extra;

    public String pic;

    public String link;

    public abstract int type();

    public abstract T getExtraModel();
}
