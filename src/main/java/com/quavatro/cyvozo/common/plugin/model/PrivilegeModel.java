/*
 * Gson model of a user's privileges, each part under a JSON key equal to its field name, with
 * nested static beans that mirror the nested JSON objects and, like the outer class, extend
 * BaseModel. Absent keys leave object fields null and int fields 0, so every nested bean must be
 * null-checked before reading from it. Most parts are private behind getters and setters;
 * good_number, count_line and dialog_info are public as well.
 */
package com.quavatro.cyvozo.common.plugin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrivilegeModel extends BaseModel {

    /**
     * good_number has no accessor, so it is read directly.
     */
    @SerializedName("good_number")
    public PrettyNumberModel good_number;

    @SerializedName("chat_info")
    private ChatInfoBean chat_info;

    @SerializedName("detail")
    private DetailBean detail;

    @SerializedName("count_line")
    public CountLineBean count_line;

    /**
     * Uses DialogInfoBean.HeadLineBean, not ChatInfoBean.HeadLineBean; both hold one int icon but
     * are distinct classes, so a list of one cannot hold the other.
     */
    @SerializedName("head_line")
    private List<DialogInfoBean.HeadLineBean> head_line;

    @SerializedName("auth_privilege")
    private AuthPrivilegeBean auth_privilege;

    @SerializedName("dialog_info")
    public DialogInfoBean dialog_info;


    /**
     * 守护关系
     */
    @SerializedName("guard_relation")
    private GuardRelation guard_relation;

    public GuardRelation getGuard_relation() {
        return guard_relation;
    }

    public void setGuard_relation(GuardRelation guard_relation) {
        this.guard_relation = guard_relation;
    }

    public ChatInfoBean getChat_info() {
        return chat_info;
    }

    public void setChat_info(ChatInfoBean chat_info) {
        this.chat_info = chat_info;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public CountLineBean getCount_line() {
        return count_line;
    }

    public void setCount_line(CountLineBean count_line) {
        this.count_line = count_line;
    }

    public List<DialogInfoBean.HeadLineBean> getHead_line() {
        return head_line;
    }

    public void setHead_line(List<DialogInfoBean.HeadLineBean> head_line) {
        this.head_line = head_line;
    }

    public void setAuth_privilege(AuthPrivilegeBean auth_privilege) {
        this.auth_privilege = auth_privilege;
    }

    public AuthPrivilegeBean getAuth_privilege() {
        return auth_privilege;
    }


    public DialogInfoBean getDialog_info() {
        return dialog_info;
    }

    public void setDialog_info(DialogInfoBean dialog_info) {
        this.dialog_info = dialog_info;
    }


    /**
     * Declared after the accessors; Gson maps fields regardless of declaration order.
     */
    @SerializedName("badges")
    private List<BadgesBean> badges;

    public List<BadgesBean> getBadges() {
        return badges;
    }

    public void setBadges(List<BadgesBean> badges) {
        this.badges = badges;
    }

    /**
     * Both flags are plain ints from chat_auth and lku_auth, 0 when the key is absent; their other
     * values are not interpreted here.
     */
    public static class AuthPrivilegeBean extends BaseModel {
        @SerializedName("chat_auth")
        private int chat_auth;
        @SerializedName("lku_auth")
        private int lku_auth;

        public int getChat_auth() {
            return chat_auth;
        }

        public void setChat_auth(int chat_auth) {
            this.chat_auth = chat_auth;
        }

        public int getLku_auth() {
            return lku_auth;
        }

        public void setLku_auth(int lku_auth) {
            this.lku_auth = lku_auth;
        }
    }


    /**
     * Chat styling data: its own headline icons and a level cover icon, each an int.
     */
    public static class ChatInfoBean extends BaseModel {
        @SerializedName("head_line")
        private List<HeadLineBean> head_line;

        @SerializedName("level_cover")
        private LevelCoverBean level_cover;


        public LevelCoverBean getLevel_cover() {
            return level_cover;
        }

        public void setLevel_cover(LevelCoverBean level_cover) {
            this.level_cover = level_cover;
        }

        public List<HeadLineBean> getHead_line() {
            return head_line;
        }

        public void setHead_line(List<HeadLineBean> head_line) {
            this.head_line = head_line;
        }

        /**
         * Carries one int from icon_left, 0 when the key is absent.
         */
        public static class LevelCoverBean extends BaseModel {
            @SerializedName("icon_left")
            private int icon_left;

            public int getIcon_left() {
                return icon_left;
            }

            public void setIcon_left(int icon_left) {
                this.icon_left = icon_left;
            }
        }

        public static class HeadLineBean extends BaseModel {
            @SerializedName("icon")
            private int icon;

            public int getIcon() {
                return icon;
            }

            public void setIcon(int icon) {
                this.icon = icon;
            }
        }

    }

    /**
     * One badge with a position and an icon, both ints that default to 0 when absent.
     */
    public static class BadgesBean  extends BaseModel {
        @SerializedName("pos")
        private int pos;
        @SerializedName("icon")
        private int icon;

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }

    /**
     * A counted line made of a type, a count, a message and a link, each read from the key of the
     * same name.
     */
    public static class CountLineBean extends BaseModel{
        @SerializedName("type")
        private int type;
        @SerializedName("count")
        private int count;
        @SerializedName("msg")
        private String msg;
        @SerializedName("href")
        private String href;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class DialogInfoBean extends BaseModel {
        @SerializedName("head_line")
        private List<HeadLineBean> head_line;

        /**
         * Public as well as reachable through getTitle.
         */
        @SerializedName("title")
        public TitleBean title;

        public TitleBean getTitle() {
            return title;
        }

        public void setTitle(TitleBean title) {
            this.title = title;
        }

        public List<HeadLineBean> getHead_line() {
            return head_line;
        }

        public void setHead_line(List<HeadLineBean> head_line) {
            this.head_line = head_line;
        }

        public static class HeadLineBean extends BaseModel {
            @SerializedName("icon")
            private int icon;

            public int getIcon() {
                return icon;
            }

            public void setIcon(int icon) {
                this.icon = icon;
            }
        }

        public static class TitleBean extends BaseModel {
            @SerializedName("title_icon")
            private int title_icon;

            /**
             * getIcon and setIcon read and write the field mapped to title_icon, so the accessor
             * names differ from the JSON key.
             */
            public int getIcon() {
                return title_icon;
            }

            public void setIcon(int icon) {
                this.title_icon = icon;
            }
        }

    }

    /**
     * Wraps the vip object; getVip returns null when the key is absent.
     */
    public static class DetailBean extends BaseModel {

        @SerializedName("vip")
        private VipBean vip;

        public VipBean getVip() {
            return vip;
        }

        public void setVip(VipBean vip) {
            this.vip = vip;
        }

        /**
         * VIP name and level; level is 0 when the key is absent.
         */
        public static class VipBean extends BaseModel {
            @SerializedName("name")
            private String name;

            @SerializedName("level")
            private int level;

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }


    }

}
