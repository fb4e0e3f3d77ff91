package com.quavatro.cyvozo.business.imchat.contract;

import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageEntity;
import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.entity.IChatMessage;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The data side of one conversation. peerId is the other user's id; seqId the sender's own id of a
 * message.
 */
public interface IChatModel {

    Observable<IChatMessage> sendMessage(IMChatContent content, int type, int peerId, long seqId,
                                         ChatManager.PeerMessageCallback callback, MessageSendCallback msgCallback);

    /** Sends the stored message (msgid, seqId) of the peer again. */
    Observable sendTypedMessage(int peerId, long msgid, long seqId, ChatManager.PeerMessageCallback msgCallback,
                                MessageSendCallback callback, ChatManager.MessageCallback messageCallback);

    /** Older messages of the peer set by setUser. */
    Observable<List<IChatMessage>> loadMessages(Action1<List<IChatMessage>> observer);

    Observable<List<IChatMessage>> loadLatestMessages(int peerId, Action1<List<IChatMessage>> observer);

    Observable<List<IChatMessage>> loadMessagesAfter(int peerId, long startSeq, Action1<List<IChatMessage>> observer,
                                                     Func1<List<IMChatMessageEntity>, List<IMChatMessageEntity>> markAsRead);

    /** The peer. */
    void setUser(UserModel user);

    /** This side's user. */
    void setChatUser(UserModel chatUser);

    UiMessageEntity toUiMessage(IChatMessage message, long replyTime);

    int getUserId();

    long getLastVersionId();

    Observable<HttpResponse2<BaseModel>> fetchChatConfig(int targetId, int r_ids);

    Observable deleteMessage(long seqId, String msgId, boolean remote);

    Observable deleteMessageWithIds(long seqId, String msgId, boolean remote, String fromId, String toId);

    void markVoiceRead(int peerId, String msgId, long seqId);
}
