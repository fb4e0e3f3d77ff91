/*
 * Holds one titled group of liked tags with its items, plus two display fields that the list view
 * fills in: a resolved color and whether the group is the last one shown. toString prints all four
 * fields.
 */
package com.quavatro.cyvozo.business.user.mineliked.model;

import android.support.annotation.ColorInt;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

public class LikedModel extends BaseModel {

    private String title;

    private List<LikeItemModel> contents;

    /**
     * Holds a resolved color value rather than a resource id, as the ColorInt annotation on its
     * setter marks.
     */
    private int colorRes;
    /**
     * Set by LikedAllControlLayout for the final group so that LikedItemLayout can hide that row's
     * divider.
     */
    private boolean isLast;


    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LikeItemModel> getContents() {
        return contents;
    }

    public void setContents(List<LikeItemModel> contents) {
        this.contents = contents;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(@ColorInt int colorRes) {
        this.colorRes = colorRes;
    }

    @Override
    public String toString() {
        return "LikedModel{" +
                "title='" + title + '\'' +
                ", contents=" + contents +
                ", colorRes=" + colorRes +
                ", isLast=" + isLast +
                '}';
    }
}
