/*
 * Holds one feed item as a flat set of public fields for its author, content, counters and
 * location, plus category and source codes that isDemo and isOfficial test. Two instances count as
 * the same item when uid and feedId match, and hashCode folds the same two values, so hash-based
 * collections treat an updated copy of an item as the same entry. The inner FeedInfo copies feedId
 * and uid from its enclosing model when it is constructed.
 */
package com.quavatro.cyvozo.business.main.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class FeedUserInfoModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Holds one of the Category codes, but as a plain int it is not limited to them; only DEMO is
     * tested in this class.
     */
    public int category;

    public static class Category {
        public static final int COMMON = 0; // 普通的，没有一点特殊状态的视频
        public static final int RECOMMEND = 5;
        public static final int TOP = 9;
        public static final int DEMO = 10; // 用于展示的DEMO视频
    }

    public UserModel owner_info;
    public int uid = 0;
    public String nickname = "";
    public long feedId = 0;
    public String portrait = "";
    public boolean is_del = false;
    public String content = "";
    public long ctime = 0;
    public long viewCount = 0;
    public long likeCount = 0;
    public String distance;
    public int is_liked;
    public String relation = "";
    public int rotate;
    public String liveId = "";
    public String title = "";   // 直播标题
    public String location ="";
    public String tokenId = "";
    /**
     * A string flag defaulting to "0", unlike int flags such as is_liked, so compare it as text.
     */
    public String is_recommend = "0";
    public String desc = "";
    public int verified; // 是否认证用户
    public int type = 0;
    public int commentsCount = 0; // 评论数
    public int income = 0; // 魅力值
    public int feed_type;
    public String topicId;
    public String topicName;
    public int source;
    public String origin_nickname;
    public String origin_uid;
    public String color;

    public boolean isDemo() {
        return Category.DEMO == category;
    }

    /**
     * True only for source 1; any other value, including the default 0, counts as not official.
     */
    public boolean isOfficial() {

        return source == 1;
    }

    /**
     * A non-static inner class, so each FeedInfo keeps a reference to the model that created it.
     * feed_id and uid are copied at construction, so later changes to the outer model do not reach
     * an existing FeedInfo.
     */
    public class FeedInfo implements Serializable {
        public long feed_id = feedId;
        public int uid = FeedUserInfoModel.this.uid;
        public String gif_url;
        public int channel;
        public int bundle;
        public int bundle_effect_id;

        public FeedInfo(String gif_url) {
            this.gif_url = gif_url;
        }
    }

    @Override
    public String toString() {
        // Lists every instance field except source, origin_nickname and origin_uid.
        return "FeedUserInfoModel{" +
                "owner_info=" + owner_info +
                ", uid=" + uid +
                ", nickname='" + nickname + '\'' +
                ", feedId=" + feedId +
                ", portrait='" + portrait + '\'' +
                ", is_del=" + is_del +
                ", content='" + content + '\'' +
                ", ctime=" + ctime +
                ", viewCount=" + viewCount +
                ", likeCount=" + likeCount +
                ", distance='" + distance + '\'' +
                ", is_liked=" + is_liked +
                ", relation='" + relation + '\'' +
                ", rotate=" + rotate +
                ", liveId='" + liveId + '\'' +
                ", title='" + title + '\'' +
                ", location='" + location + '\'' +
                ", tokenId='" + tokenId + '\'' +
                ", is_recommend='" + is_recommend + '\'' +
                ", desc='" + desc + '\'' +
                ", verified=" + verified +
                ", type=" + type +
                ", commentsCount=" + commentsCount +
                ", income=" + income +
                ", feed_type=" + feed_type +
                ", topicId='" + topicId + '\'' +
                ", topicName='" + topicName + '\'' +
                ", category=" + category +
                ", color='" + color + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Uses instanceof rather than a class comparison, so a subclass instance can equal a plain
        // FeedUserInfoModel.
        if (!(o instanceof FeedUserInfoModel)) {
            return false;
        }

        FeedUserInfoModel that = (FeedUserInfoModel) o;

        if (uid != that.uid) {
            return false;
        }

        if (feedId != that.feedId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: uid 2 and feedId 5 give 31*2+5 = 67. For feedId 2^32+1 the halves are folded:
        // (2^32+1) ^ 1 = 2^32, which casts to int 0, so the hash is 62.
        int result = uid;
        result = 31 * result + (int) (feedId ^ (feedId >>> 32));
        return result;
    }
}
