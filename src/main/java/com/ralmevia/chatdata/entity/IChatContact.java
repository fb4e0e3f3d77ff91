package com.ralmevia.chatdata.entity;

/**
 * A conversation with one peer: ChatContact is the stored form, and the app's entities extend it.
 */
public interface IChatContact {

    Long getId();

    void setId(Long id);

    int getPeer_id();

    void setPeer_id(int peer_id);

    long getLast_msgid();

    void setLast_msgid(long last_msgid);

    String getLast_msg();

    void setLast_msg(String last_msg);

    int getUnread_count();

    void setUnread_count(int unread_count);

    int getUnread_gift_count();

    void setUnread_gift_count(int unread_gift_count);

    long getVersion_id();

    void setVersion_id(long version_id);

    long getUpdate_time();

    void setUpdate_time(long update_time);

    long getLocal_update_time();

    void setLocal_update_time(long local_update_time);

    int getContact_type();

    void setContact_type(int contact_type);

    String getContact_user();

    void setContact_user(String contact_user);

    int getDelete_flag();

    void setDelete_flag(int delete_flag);

    long getSort_key();

    void setSort_key(long sort_key);

    int getTop_weight();

    void setTop_weight(int top_weight);

    Integer getStatus();

    void setStatus(Integer status);

    /**
     * The server marked the conversation deleted (delete_flag 1).
     */
    boolean isNetDelete();

    /**
     * The conversation was hidden on this device (status 2).
     */
    boolean isLocalDelete();
}
