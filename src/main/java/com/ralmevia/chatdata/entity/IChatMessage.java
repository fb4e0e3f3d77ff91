/*
 * Declares the accessors a chat message must offer: the stored id, the msgid and the sender's
 * seq_id; the peer, content, type and status; the read and delete flags; timestamps, version and
 * sort key; and an error text. isNormalStatus is the only query here that is not a plain getter or
 * setter.
 */
package com.ralmevia.chatdata.entity;

/**
 * A chat message as ChatDataManager handles it: ChatMessage is the stored form, and the app's
 * entities extend it.
 */
public interface IChatMessage {

    boolean isNormalStatus();

    /**
     * A boxed Long, unlike the primitive msgid and seq_id, so it is the only id here that can be
     * null.
     */
    Long getId();

    void setId(Long id);

    long getCreate_time();

    void setCreate_time(long create_time);

    long getUpdate_time();

    void setUpdate_time(long update_time);

    long getMsgid();

    void setMsgid(long msgid);

    String getContent();

    void setContent(String content);

    int getStatus();

    void setStatus(int status);

    int getType();

    void setType(int type);

    int getHas_read();

    void setHas_read(int has_read);

    boolean getIs_sender();

    void setIs_sender(boolean is_sender);

    long getSeq_id();

    void setSeq_id(long seq_id);

    int getDelete_flag();

    void setDelete_flag(int delete_flag);

    int getPeer_id();

    void setPeer_id(int peer_id);

    long getVersion_id();

    void setVersion_id(long version_id);

    long getSort_Key();

    void setSort_key(long sort_key);

    String getMsg_error();

    void setMsg_error(String msg_error);
}
