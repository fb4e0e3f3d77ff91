package com.quavatro.cyvozo.business.user.mineliked.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * One liked tag: its text and type (1 for a tag from the default list). selected is local to the
 * picking dialog and never sent.
 */
public class LikeItemModel extends BaseModel {
    private String content;
    private int content_type;
    private transient boolean selected;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
