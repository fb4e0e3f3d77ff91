/*
 * Holds one barrage item: two text lines, the avatar, level icon and badge urls, the sender's
 * UserModel and an optional BarragePushModel. Every field is set once in the constructor.
 * BarrageView reads the item through the getters, and BarrageManager matches queued items by
 * getUser().id.
 */
package com.cyvozo.gift.barrage;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class BarrageData {
    private String topText;
    private String bottomText;
    private String avatarUrl;
    private int type;
    private UserModel user;
    private int count;
    private String levelIconUrl;
    private String badgeUrl;
    /**
     * A null push model makes BarrageView use its default look.
     */
    private BarragePushModel pushModel;

    public BarrageData(String topText, String bottomText, String avatarUrl, int type, UserModel user, int count, String levelIconUrl, String badgeUrl, BarragePushModel pushModel) {
        this.topText = topText;
        this.bottomText = bottomText;
        this.avatarUrl = avatarUrl;
        this.type = type;
        this.user = user;
        this.count = count;
        this.levelIconUrl = levelIconUrl;
        this.badgeUrl = badgeUrl;
        this.pushModel = pushModel;
    }

    public BarragePushModel getPushModel() {
        return pushModel;
    }

    public String getTopText() {
        return topText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }




    /**
     * Must be non-null for BarrageManager.removeById and for the rank icon, because both read
     * fields of this user without a null check.
     */
    public UserModel getUser() {
        return user;
    }

    public String getLevelIconUrl() {
        return levelIconUrl;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }
}
