package com.quavatro.cyvozo.mechanism.newshare.entity;

/**
 * One share text of the template: its share type (a platform, or "title_block"), title, content and id.
 */
public class TipsModel {
    private String type;
    private String title;
    private String content;
    private String tip_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTip_id() {
        return tip_id;
    }
}
