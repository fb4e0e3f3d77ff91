/*
 * Flattens one feed's notification data into per-type rows. The static converter copies the
 * feed-level fields of a FeedDataModel onto one row per FeedNotifyContentModel entry, then adds
 * that entry's counts, text and last-user details, so each row stands alone. Fields are
 * package-private, so the converter assigns them directly, while the getters and setters serve
 * other callers.
 */
package com.quavatro.cyvozo.business.main.notification.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态通知列表实体模型转换类模型
 */

public class DynamicNotifyDaoModel implements ProguardKeep {
    /**
     * Built by the converter as the feed id followed by the notification type string, so one feed
     * with several types yields several distinct ids.
     */
    String id;  //feed_id + type
    long feed_id;//动态ID
    String feed_text;//动态文本
    int feed_type;  //动态类型
    String feed_cover;  //动态封面地址
    String notify_type;  //通知类型
    int total_count;  //消息总数量:
    int read_count;//已读数:
    long update_time;  //更新时间:
    String last_text;  //第一条提示文本:
    long last_user_id;//最后一个用户的ID:
    int last_user_gender;  //最后一个用户的性别:
    int last_user_level;  //最后一个用户的等级
    String last_user_location; //地区
    String last_user_nick;  //用户昵称:
    String last_user_portrait;//用户头像地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(long feed_id) {
        this.feed_id = feed_id;
    }

    public String getFeed_text() {
        return feed_text;
    }

    public void setFeed_text(String feed_text) {
        this.feed_text = feed_text;
    }

    public int getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    public String getFeed_cover() {
        return feed_cover;
    }

    public void setFeed_cover(String feed_cover) {
        this.feed_cover = feed_cover;
    }

    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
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

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getLast_text() {
        return last_text;
    }

    public void setLast_text(String last_text) {
        this.last_text = last_text;
    }

    public int getLast_user_gender() {
        return last_user_gender;
    }

    public void setLast_user_gender(int last_user_gender) {
        this.last_user_gender = last_user_gender;
    }

    public long getLast_user_id() {
        return last_user_id;
    }

    public void setLast_user_id(long last_user_id) {
        this.last_user_id = last_user_id;
    }

    public int getLast_user_level() {
        return last_user_level;
    }

    public void setLast_user_level(int last_user_level) {
        this.last_user_level = last_user_level;
    }

    public String getLast_user_location() {
        return last_user_location;
    }

    public void setLast_user_location(String last_user_location) {
        this.last_user_location = last_user_location;
    }

    public String getLast_user_nick() {
        return last_user_nick;
    }

    public void setLast_user_nick(String last_user_nick) {
        this.last_user_nick = last_user_nick;
    }

    public String getLast_user_portrait() {
        return last_user_portrait;
    }

    public void setLast_user_portrait(String last_user_portrait) {
        this.last_user_portrait = last_user_portrait;
    }

    /**
     * Returns null only for a null input. Otherwise it returns a new list with one row per content
     * entry, in the same order, and an empty list when the entry list is null. The feed's id,
     * text, type and cover are copied into every row. Two entries with the same type under one
     * feed give two rows with the same id.
     */
    public static List<DynamicNotifyDaoModel> SwitchModelTypeByFeedNotifyListModel(FeedDataModel feedNotifyListModel){
        if (feedNotifyListModel==null) {
            return null;
        }else {
            List<FeedNotifyContentModel> modelList=feedNotifyListModel.getNotifyContentModels();
            List<DynamicNotifyDaoModel> list=new ArrayList<DynamicNotifyDaoModel>();
            if (modelList!=null) {
                for (FeedNotifyContentModel model: modelList){
                    DynamicNotifyDaoModel daoModel=new DynamicNotifyDaoModel();
                    // The numeric feed id plus a String is string concatenation, not addition.
                    // getType substitutes "" for an empty type, so feed 42 with type "c" gives
                    // "42c", and with an empty type gives "42".
                    daoModel.id=feedNotifyListModel.getFeed_id()+model.getType();
                    daoModel.feed_id=feedNotifyListModel.getFeed_id();
                    daoModel.feed_text=feedNotifyListModel.getText();
                    daoModel.feed_type=feedNotifyListModel.getType();
                    daoModel.feed_cover=feedNotifyListModel.getCover();
                    daoModel.notify_type=model.getType();
                    daoModel.total_count=model.getTotal_count();
                    daoModel.read_count=model.getRead_count();
                    daoModel.update_time=model.getUpdate_time();
                    daoModel.last_text= model.getLast_text();
                    // With no last user, the six last_user_* fields keep their defaults (0 for
                    // numbers, null for strings) rather than failing.
                    if (model.getLast_user()!=null) {
                        daoModel.last_user_id=model.getLast_user().getId();
                        daoModel.last_user_gender=model.getLast_user().getGender();
                        daoModel.last_user_level=model.getLast_user().getLevel();
                        daoModel.last_user_location=model.getLast_user().getLocation();
                        daoModel.last_user_nick=model.getLast_user().getNick();
                        daoModel.last_user_portrait=model.getLast_user().getPortrait();
                    }
                    list.add(daoModel);
                }
            }
            return list;
        }
    }
}
