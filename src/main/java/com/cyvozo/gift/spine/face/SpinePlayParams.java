/*
 * Carries what the face-gift player needs for one playback; SpineGiftQueue builds it from the
 * current gift. The constructor sets the display fields, and two chaining setters add loop count
 * and tag to the ids inherited from SpineGiftParams.
 */
package com.cyvozo.gift.spine.face;

import com.cyvozo.gift.spine.model.SpineGiftParams;

public class SpinePlayParams extends SpineGiftParams {

    public String zipPath;
    public String avatarUrl;
    public String picUrl;
    public String nickname;
    public String displayName;
    public int duration;
    public boolean special;
    public int priority;
    /**
     * SpineGiftQueue fills this with the gift's resource id.
     */
    public int loopCount;
    /**
     * SpineGiftQueue stores the gesture prompt URL here.
     */
    public String tag;
    /** Whether the gift picture card is shown while the face gift plays. */
    public boolean showCard;
    /** Values reported with the gift's action statistics. */
    public int giftType;
    public int positionX;
    public int giftCount;
    public int level;

    public SpinePlayParams(String zipPath, String avatarUrl, String picUrl, String nickname, String displayName, int duration, boolean special, int priority) {
        this.zipPath = zipPath;
        this.avatarUrl = avatarUrl;
        this.picUrl = picUrl;
        this.nickname = nickname;
        this.displayName = displayName;
        this.duration = duration;
        this.special = special;
        this.priority = priority;
    }

    /**
     * Returns SpinePlayParams, unlike the inherited setters, so in a chain these must come before
     * any SpineGiftParams setter.
     */
    public SpinePlayParams setLoopCount(int loopCount) {
        this.loopCount = loopCount;
        return this;
    }

    public SpinePlayParams setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
