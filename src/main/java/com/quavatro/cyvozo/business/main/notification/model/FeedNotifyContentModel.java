/*
 * Holds one notification-type entry of a feed: its type, total and read counts, update time, the
 * last text and the last user. DynamicNotifyDaoModel reads each entry to build one row.
 */
package com.quavatro.cyvozo.business.main.notification.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

/**
 * 动态通知的内容的实体
 */

public class FeedNotifyContentModel implements ProguardKeep {
    private String type;  //通知类型
    private int total_count;  //消息总数量:
    private int read_count;//已读数:
    private long update_time;  //更新时间:
    private String last_text;  //第一条提示文本:
    private FeedNotifyUserBean last_user; //最后一个用户

    /**
     * Any type that StringUtils.isEmpty reports as empty comes back as "", so ids built by
     * concatenating it never gain extra text from a missing type.
     */
    public String getType() {
        return StringUtils.isEmpty(type) ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public long getUpdate_time() {
        return update_time;
    }

    /**
     * Takes an int, which widens into the long field, so values set through here stay within the
     * int range.
     */
    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public String getLast_text() {
        return last_text;
    }

    public void setLast_text(String last_text) {
        this.last_text = last_text;
    }

    public FeedNotifyUserBean getLast_user() {
        return last_user;
    }

    public void setLast_user(FeedNotifyUserBean last_user) {
        this.last_user = last_user;
    }
}
