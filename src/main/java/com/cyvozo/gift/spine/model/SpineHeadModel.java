/*
 * Gson-mapped head-effect configuration. The top level holds action, timeout, version and
 * haveoccasion, all as strings, plus a list of entries that each name a spine animation, textures
 * and a mask. Annotated fields read the named JSON keys, and unannotated fields are matched by
 * their field names.
 */
package com.cyvozo.gift.spine.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

public class SpineHeadModel extends BaseModel {

    /**
     * Numeric-looking values such as timeout and version arrive as strings, so callers must parse
     * them before using them as numbers.
     */
    @SerializedName("action")
    public String action;
    @SerializedName("timeout")
    public String timeout;
    @SerializedName("version")
    public String version;
    @SerializedName("haveoccasion")
    public String haveoccasion;
    @SerializedName("param")
    public List<SpineTextHeadModel> param;

    @Override
    public String toString() {
        return "SpineHeadModel{" +
                "action='" + action + '\'' +
                ", timeout='" + timeout + '\'' +
                ", version='" + version + '\'' +
                ", haveoccasion='" + haveoccasion + '\'' +
                ", param=" + param +
                '}';
    }

    /**
     * One param entry. texMaskSrcPath, resourcePath, resourceType and triggeredBy carry no
     * annotation, so Gson fills them only when the JSON uses those exact names.
     */
    public static class SpineTextHeadModel extends BaseModel {

        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("type")
        public String type;
        @SerializedName("subType")
        public String subType;
        @SerializedName("spine")
        public SpineBean spine;
        @SerializedName("loop")
        public String loop;
        @SerializedName("texHead")
        public List<TexHeadBean> texHead;
        @SerializedName("texMask")
        public String texMask;


        public String texMaskSrcPath;

        public String resourcePath;
        public String resourceType;

        public List<TriggeredByBean> triggeredBy;


    }

    /**
     * Names the spine and animation to play. boneMap maps to a class with no fields.
     */
    public static class SpineBean extends BaseModel {

        @SerializedName("spine_name")
        public String spine_name;
        @SerializedName("animation")
        public String animation;
        @SerializedName("boneMap")
        public BoneMapBean boneMap;

        /**
         * Declares no fields, so any boneMap content is read and discarded.
         */
        public static class BoneMapBean extends BaseModel {

        }
    }

    /**
     * One head texture; frame gives its size, and spineName and boneName are matched by field
     * name.
     */
    public static class TexHeadBean extends BaseModel {

        public String mask; //遮罩资源solt路径
        public String frameName;

        @SerializedName("id")
        public String id;
        @SerializedName("frame")
        public FrameBean frame;
        public String spineName;
        public String boneName;

        /**
         * Width and height kept as strings under the keys w and h.
         */
        public static class FrameBean extends BaseModel {

            @SerializedName("w")
            public String w;
            @SerializedName("h")
            public String h;
        }
    }

    /**
     * Holds one category string, read by field name.
     */
    public static class TriggeredByBean extends BaseModel {

        public String category;
    }
}
