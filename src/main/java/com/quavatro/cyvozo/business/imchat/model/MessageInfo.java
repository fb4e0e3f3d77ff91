/*
 * Holds one chat message record: ids, timestamps, peer and state codes, text and a typed
 * MessageBody. Two records count as the same message when their messageId matches, so sets and
 * maps keyed by MessageInfo collapse them whatever their other fields hold.
 */
package com.quavatro.cyvozo.business.imchat.model;

import com.quavatro.cyvozo.business.imchat.model.body.MessageBody;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * 消息记录
 */
public class MessageInfo {
    public int       id;
    public long      createTime;//创建时间
    public long      messageId;//消息id
    public int       peerId;//会话者id
    public int       peerType;//会话类型
    public int       messageType;//消息类型
    public int       sendState;//发送状态
    public int       readState;
    public int       isSend;
    public boolean   isFirst     = false;
    public UserModel receiveUserInfo;
    public String    message;
    public MessageBody messageBody;

    /**
     * Starts receiveUserInfo as an empty UserModel so it is not null by default.
     */
    public MessageInfo() {
        receiveUserInfo = new UserModel();
    }

    @Override
    public String toString() {
        return "MessageInfo [id=" + id + ", createtime=" + createTime + ", messageId=" + messageId
                + ", peerId=" + peerId + ", peerType=" + peerType + ", messageType="
                + messageType + ", sendState=" + sendState + ", isSend=" + isSend + ", isFirst="
                + isFirst + ", receiveUserInfo=" + receiveUserInfo + ", message=" + message
                + ", _messageBody=" + messageBody + "]";
    }

    /**
     * Compares messageId alone, so two records that differ only in id, sendState or content are
     * still equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MessageInfo)) return false;
        MessageInfo other = (MessageInfo) obj;
        if (messageId != other.messageId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits as Long.hashCode does, matching equals; e.g.
        // 0x100000002 gives 0x100000002 ^ 1 = 0x100000003, which truncates to 3.
        return (int) (messageId ^ (messageId >>> 32));
    }
}
