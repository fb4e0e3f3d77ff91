/*
 * Carries one conversation's stored fields as plain mutable state behind the IChatContact
 * accessors, and no setter checks or derives anything. The two derived checks read the fields
 * directly. isNetDelete compares delete_flag with exactly 1, and isLocalDelete compares the
 * nullable status with exactly 2, so each flag can be set without the other. The fields are
 * protected, so subclasses can read and write them without the accessors.
 */
package com.ralmevia.chatdata.entity;

/**
 * The stored conversation with one peer (table CHAT_CONTACT). last_msg holds the JSON of the last
 * message, contact_user the JSON of the peer's user.
 */
public class ChatContact implements IChatContact {

    protected Long id;
    protected int peer_id;
    protected long last_msgid;
    protected String last_msg;
    protected int unread_count;
    protected int unread_gift_count;
    protected long version_id;
    protected long update_time;
    protected long local_update_time;
    protected int contact_type;
    protected String contact_user;
    protected int delete_flag;
    protected long sort_key;
    protected int top_weight;
    /**
     * This is boxed, unlike the other int fields, so it can be null; isLocalDelete has to guard
     * for that.
     */
    protected Integer status;

    public ChatContact() {
    }

    /**
     * Arguments go in field declaration order. Many neighbours share a type (int with int, long
     * with long), so swapping two of them still compiles and silently stores the values in the
     * wrong fields.
     */
    public ChatContact(Long id, int peer_id, long last_msgid, String last_msg, int unread_count, int unread_gift_count, long version_id, long update_time, long local_update_time, int contact_type, String contact_user, int delete_flag, long sort_key, int top_weight, Integer status) {
        this.id = id;
        this.peer_id = peer_id;
        this.last_msgid = last_msgid;
        this.last_msg = last_msg;
        this.unread_count = unread_count;
        this.unread_gift_count = unread_gift_count;
        this.version_id = version_id;
        this.update_time = update_time;
        this.local_update_time = local_update_time;
        this.contact_type = contact_type;
        this.contact_user = contact_user;
        this.delete_flag = delete_flag;
        this.sort_key = sort_key;
        this.top_weight = top_weight;
        this.status = status;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int getPeer_id() {
        return peer_id;
    }

    @Override
    public void setPeer_id(int peer_id) {
        this.peer_id = peer_id;
    }

    @Override
    public long getLast_msgid() {
        return last_msgid;
    }

    @Override
    public void setLast_msgid(long last_msgid) {
        this.last_msgid = last_msgid;
    }

    @Override
    public String getLast_msg() {
        return last_msg;
    }

    @Override
    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    @Override
    public int getUnread_count() {
        return unread_count;
    }

    @Override
    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    @Override
    public int getUnread_gift_count() {
        return unread_gift_count;
    }

    @Override
    public void setUnread_gift_count(int unread_gift_count) {
        this.unread_gift_count = unread_gift_count;
    }

    @Override
    public long getVersion_id() {
        return version_id;
    }

    @Override
    public void setVersion_id(long version_id) {
        this.version_id = version_id;
    }

    @Override
    public long getUpdate_time() {
        return update_time;
    }

    @Override
    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    @Override
    public long getLocal_update_time() {
        return local_update_time;
    }

    @Override
    public void setLocal_update_time(long local_update_time) {
        this.local_update_time = local_update_time;
    }

    @Override
    public int getContact_type() {
        return contact_type;
    }

    @Override
    public void setContact_type(int contact_type) {
        this.contact_type = contact_type;
    }

    @Override
    public String getContact_user() {
        return contact_user;
    }

    @Override
    public void setContact_user(String contact_user) {
        this.contact_user = contact_user;
    }

    @Override
    public int getDelete_flag() {
        return delete_flag;
    }

    @Override
    public void setDelete_flag(int delete_flag) {
        this.delete_flag = delete_flag;
    }

    @Override
    public long getSort_key() {
        return sort_key;
    }

    @Override
    public void setSort_key(long sort_key) {
        this.sort_key = sort_key;
    }

    @Override
    public int getTop_weight() {
        return top_weight;
    }

    @Override
    public void setTop_weight(int top_weight) {
        this.top_weight = top_weight;
    }

    @Override
    public Integer getStatus() {
        return status;
    }

    @Override
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Only exactly 1 counts as deleted; 0, 2 or a negative value all return false.
     */
    @Override
    public boolean isNetDelete() {
        return delete_flag == 1;
    }

    /**
     * The null check must come first: status == 2 unboxes status, so a null status would otherwise
     * throw a NullPointerException instead of returning false.
     */
    @Override
    public boolean isLocalDelete() {
        return status != null && status == 2;
    }
}
