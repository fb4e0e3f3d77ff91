/*
 * Describes one photo or video item in a media picker. Equality and hashing use only type and
 * picUrl, so lists and hash sets treat items with the same type and URL as one item whatever their
 * selection or size state.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import java.io.Serializable;

public class IssueMediaItem implements Serializable {

    public static final int VIDEO_RECORD = 1;//视频自录
    public static final int VIDEO_LOCAL = 2;//视频本地
    public String date;
    public String picUrl;
    public int type;
    public boolean isSelected;
    public boolean disable;

    public int videoType;
    public int thumbnailId;
    public boolean durationLimit;
    public int picW;
    public int picH;

    public IssueMediaItem(int type) {
        this.type = type;
    }

    /**
     * Two items with the same type and both URLs null are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IssueMediaItem)) {
            return false;
        }
        IssueMediaItem that = (IssueMediaItem) obj;
        if (this.type != that.type) {
            return false;
        }
        if (this.picUrl != null) {
            return this.picUrl.equals(that.picUrl);
        }
        return that.picUrl == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals; e.g. type 2 with a null URL hashes to 62.
        int result = type * 31;
        result += picUrl != null ?  picUrl.hashCode() : 0;
        return result;
    }
}
