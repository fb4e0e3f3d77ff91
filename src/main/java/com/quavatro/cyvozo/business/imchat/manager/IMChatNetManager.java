package com.quavatro.cyvozo.business.imchat.manager;

import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactResult;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageResult;
import com.quavatro.cyvozo.business.imchat.entity.IMChatSendResult;
import com.quavatro.cyvozo.business.imchat.entity.UserConfigEntity;
import com.quavatro.cyvozo.business.imchat.model.GiftSendModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * The private-chat requests. The server keeps the messages of each pair of users: peer_id is the
 * other user, the session names this side. contact_type 100 asks for the system conversation.
 */
public class IMChatNetManager {

    public static Observable<HttpResponse2<IMChatSendResult>> sendMessage(String content, String nick, int type, int peerId, long seqId) {
        SendMessageParam param = new SendMessageParam();
        param.peer_id = peerId;
        param.seq_id = seqId;
        param.type = type;
        param.content = content;
        param.nick = nick;
        return HttpRequestHelper.request(param, new HttpResponse2<>(IMChatSendResult.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<GiftSendModel>> sendGift(IMChatContent content, int peerId, HttpCallback<HttpResponse2<GiftSendModel>> callback) {
        SendGiftParam param = new SendGiftParam();
        param.peer_id = peerId;
        param.gift_id = content.getGift_content() != null ? content.getGift_content().gift_id : 0;
        param.content = JsonUtils.toJson(content);
        return HttpRequestHelper.request(param, new HttpResponse2<>(GiftSendModel.class), callback, (byte) 0);
    }

    /** The newest page of the peer's messages. */
    public static Observable<HttpResponse2<IMChatMessageResult>> fetchBackwardMessages(int peerId, int contactType) {
        MessagesParam param = new MessagesParam();
        param.peer_id = peerId;
        param.contact_type = contactType;
        return HttpRequestHelper.request(param, new HttpResponse2<>(IMChatMessageResult.class), null, (byte) 0);
    }

    /** The page before msgid (its next_msgid continues the paging). */
    public static Observable<HttpResponse2<IMChatMessageResult>> fetchMessagesBefore(int peerId, long msgid, long versionId, int contactType) {
        HistoryParam param = new HistoryParam();
        param.peer_id = peerId;
        param.msgid = msgid;
        param.version_id = versionId;
        param.contact_type = contactType;
        return HttpRequestHelper.request(param, new HttpResponse2<>(IMChatMessageResult.class), null, (byte) 0);
    }

    /** The messages changed after the given version. */
    public static Observable<HttpResponse2<IMChatMessageResult>> fetchForwardMessages(int peerId, long versionId, int contactType) {
        NewerParam param = new NewerParam();
        param.peer_id = peerId;
        param.version_id = versionId;
        param.contact_type = contactType;
        return HttpRequestHelper.request(param, new HttpResponse2<>(IMChatMessageResult.class), null, (byte) 0);
    }

    /** The conversations changed after the given contact version. */
    public static Observable<HttpResponse2<IMChatContactResult>> fetchContacts(long versionId) {
        ContactsParam param = new ContactsParam();
        param.version_id = versionId;
        return HttpRequestHelper.request(param, new HttpResponse2<>(IMChatContactResult.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> cleanUnread(int peerId, int r_ids) {
        CleanUnreadParam param = new CleanUnreadParam();
        param.peer_id = peerId;
        param.r_ids = r_ids;
        return HttpRequestHelper.request(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> deleteMessage(long msgid, long fromId, long toId) {
        DeleteMessageParam param = new DeleteMessageParam();
        param.msgid = msgid;
        param.from_id = fromId;
        param.to_id = toId;
        return HttpRequestHelper.request(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> markMessageRead(long msgid, int peerId, long selfId) {
        ReadParam param = new ReadParam();
        param.msgid = msgid;
        param.peer_id = peerId;
        param.uid = selfId;
        return HttpRequestHelper.request(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    /** Deletes the caller's conversations of a contact type (1: the greetings). */
    public static Observable<HttpResponse2<BaseModel>> deleteSessionList(int contactType) {
        DeleteSessionParam param = new DeleteSessionParam();
        param.contact_type = contactType;
        return HttpRequestHelper.request(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> deleteSession(int peerId) {
        DeleteSessionParam param = new DeleteSessionParam();
        param.peer_id = peerId;
        return HttpRequestHelper.request(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    /** From whom greetings are received. */
    public static Observable<HttpResponse2<BaseModel>> setReceiveRange(int type, int r_ids) {
        ReceiveRangeParam param = new ReceiveRangeParam();
        param.type = type;
        param.r_ids = r_ids;
        return HttpRequestHelper.request(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> setRemind(int type, int value) {
        RemindParam param = new RemindParam();
        param.type = type;
        param.value = value;
        return HttpRequestHelper.request(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<UserConfigEntity>> fetchUserConfig() {
        return HttpRequestHelper.request(new UserConfigParam(), new HttpResponse2<>(UserConfigEntity.class), null, (byte) 0);
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "IMCHAT_MSG_SEND", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class SendMessageParam extends ParamEntity {
        int peer_id;
        long seq_id;
        int type;
        String content;
        String nick;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "IMCHAT_GIFT_SEND", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class SendGiftParam extends ParamEntity {
        int peer_id;
        int gift_id;
        String content;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "IMCHAT_MSG_LATEST", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class MessagesParam extends ParamEntity {
        int peer_id;
        int contact_type;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "IMCHAT_MSG_HISTORY", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class HistoryParam extends ParamEntity {
        int peer_id;
        long msgid;
        long version_id;
        int contact_type;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "IMCHAT_MSG_NEWER", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class NewerParam extends ParamEntity {
        int peer_id;
        long version_id;
        int contact_type;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "IMCHAT_CONTACTS", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class ContactsParam extends ParamEntity {
        long version_id;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "IMCHAT_UNREAD_CLEAN", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class CleanUnreadParam extends ParamEntity {
        int peer_id;
        int r_ids;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "IMCHAT_MSG_DELETE", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class DeleteMessageParam extends ParamEntity {
        long msgid;
        long from_id;
        long to_id;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "IMCHAT_MSG_READ", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class ReadParam extends ParamEntity {
        long msgid;
        int peer_id;
        long uid;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "IMCHAT_SESSION_DELETE", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class DeleteSessionParam extends ParamEntity {
        int peer_id;
        int contact_type;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "IMCHAT_RECEIVE_RANGE", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class ReceiveRangeParam extends ParamEntity {
        int type;
        int r_ids;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "IMCHAT_REMIND_SET", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class RemindParam extends ParamEntity {
        int type;
        int value;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "IMCHAT_USER_CONFIG", builder = InkeDefaultURLBuilder.class, needSession = true)
    private static class UserConfigParam extends ParamEntity {
    }
}
