/*
 * Chat model that turns outgoing content into server-sent messages and pages conversation history
 * between the ChatManager store and IMChatNetManager. For a send, ChatManager hands an
 * IChatMessage to a function defined here. By message type, that function uploads an image or
 * audio file first, then posts the JSON content and maps the response into an IMChatMessageEntity.
 * For history loads, ChatManager decides when the server is asked, and this class keeps the paging
 * cursors lastMsgId and lastVersionId between calls. setUser must run before sending, because
 * sendMessage and sendTypedMessage return an empty Observable while userToken is empty.
 * toUiMessage converts stored messages into UiMessageEntity objects for display.
 */
package com.quavatro.cyvozo.business.imchat.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import de.greenrobot.event.EventBus;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.model.LastMessageFormatter;
import com.ralmevia.chatdata.model.ResendRequest;
import com.ralmevia.chatdata.model.SendRequest;
import com.ralmevia.chatdata.model.SyncResult;
import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatdata.entity.MessageSorter;
import com.cyvozo.gift.giftwall.delegate.model.GiftDynamicInfo;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.event.GiftSendSuccessEvent;
import com.cyvozo.gift.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.business.imchat.contract.IChatModel;
import com.quavatro.cyvozo.business.imchat.contract.MessageSendCallback;
import com.quavatro.cyvozo.business.imchat.entity.ChatUser;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageAidEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageImageContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageResult;
import com.quavatro.cyvozo.business.imchat.entity.IMChatSendEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatSendResult;
import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;
import com.quavatro.cyvozo.business.imchat.manager.IMChatAudioLoader;
import com.quavatro.cyvozo.business.imchat.manager.IMChatNetManager;
import com.quavatro.cyvozo.business.imchat.upload.ChatUploader;
import com.quavatro.cyvozo.business.imchat.upload.ImageUploadRequest;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageUtils;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.UploadResult;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 会话聊天Model
 */
public class IMChatModel implements IChatModel {

    /**
     * Id of the current user, set by setUser. loadMessages uses it both as the ChatManager key and
     * to pick the fetch flag.
     */
    private int userId;

    /**
     * toChatUser builds a ChatUser from this user for messages whose is_sender is false, and
     * returns chatUser for the others.
     */
    private UserModel user;
    private ChatUser chatUser;

    /**
     * JSON form of the user from setUser, passed to ChatManager as contactUser. While it is null
     * or empty, sends and image sends produce nothing and toChatUser returns null.
     */
    private String userToken;

    /**
     * Cursor for older history. It is set from the first sorted message of loadLatestMessages and
     * from next_msgid of each loadMessages page, and loadMessages uses it when the sync result
     * carries msgid 0.
     */
    private long lastMsgId;

    /**
     * Latest version id seen, set from the last sorted message of the latest and forward loads and
     * exposed by getLastVersionId.
     */
    private long lastVersionId = 0;

    /**
     * The content is serialised once up front, and an empty JSON or a missing token yields an
     * empty Observable. Type 6 skips ChatManager and goes straight to the gift endpoint. Other
     * types build a SendRequest with peerId taken from chatType and seqId from userId, and
     * ChatManager calls the function below with the message it produces.
     */
    @Override
    public Observable<IChatMessage> sendMessage(final IMChatContent content, final int type, int chatType, long userId, ChatManager.PeerMessageCallback callback, final MessageSendCallback msgCallback) {
        final String contentString = JsonUtils.toJson(content);
        if (TextUtils.isEmpty(contentString) || TextUtils.isEmpty(this.userToken)) {
            return Observable.empty();
        } else if (type == 6) {
            return this.sendGiftMessage(content, chatType, userId, callback, msgCallback);
        } else {
            SendRequest request = new SendRequest();
            request.peerId = chatType;
            request.seqId = userId;
            request.type = type;
            request.contactUser = this.userToken;
            request.content = contentString;
            request.type = type;
            Observable<IChatMessage> sendObservable = ChatManager.getInstance().observeMessageAt(request, new Func1<IChatMessage, Observable<IMChatMessageEntity>>() {
                @Override
                public Observable<IMChatMessageEntity> call(IChatMessage chatMessage) {
                    Observable<IMChatMessageEntity> result;
                    // Type 2 uploads the local image before sending and type 4 uploads the audio
                    // file. Type 99 only builds an entity with no network call, and every other
                    // type posts the JSON serialised above.
                    switch (type) {
                        case 2:
                            result = IMChatModel.this.loadImageMessage(chatMessage, content, type, chatType, userId, msgCallback, 0);
                            break;
                        case 4:
                            result = IMChatModel.this.loadAudioMessage(chatMessage, content, type, chatType, userId, msgCallback);
                            break;
                        case 99:
                            result = IMChatModel.this.buildMessageEntity(chatMessage, content);
                            break;
                        default:
                            result = IMChatModel.this.sendMessageRequest(chatMessage, contentString, type, chatType, userId, msgCallback);
                    }
                    return result;
                }
            }, callback);
            return sendObservable;
        }
    }

    /**
     * Wraps the message as an IMChatMessageEntity with the content re-serialised and status 0, so
     * type-99 messages show as sent without a server round-trip. The cast requires the message
     * from ChatManager to be a ChatMessage.
     */
    @NonNull
    private Observable<IMChatMessageEntity> buildMessageEntity(IChatMessage chatMessage, final IMChatContent content) {
        return Observable.just(chatMessage).map(new Func1<IChatMessage, IMChatMessageEntity>() {

            @Override
            public IMChatMessageEntity call(IChatMessage originalMsg) {
                IMChatMessageEntity entity = new IMChatMessageEntity((ChatMessage) originalMsg);
                entity.setContent(JsonUtils.toJson(content));
                entity.setStatus(0);
                return entity;
            }

        });
    }

    /**
     * Re-sends a message held by ChatManager. The long parameter named type goes into
     * ResendRequest.msgid to identify it, targetId goes into seqId, and newSeqId is taken from the
     * current time in milliseconds.
     */
    @Override
    public Observable sendTypedMessage(final int chatType, long type, final long targetId, ChatManager.PeerMessageCallback msgCallback, final MessageSendCallback callback, ChatManager.MessageCallback messageCallback) {
        if (TextUtils.isEmpty(this.userToken)) {
            return Observable.empty();
        } else {
            ResendRequest request = new ResendRequest();
            request.peerId = chatType;
            request.contactUser = this.userToken;
            request.msgid = type;
            request.seqId = targetId;
            request.newSeqId = System.currentTimeMillis();
            Observable<IChatMessage> sendObservable = ChatManager.getInstance().observeNewMessage(request, new Func1<IChatMessage, Observable<IMChatMessageEntity>>() {
                @Override
                public Observable<IMChatMessageEntity> call(IChatMessage msg) {
                    // The stored JSON is parsed back into content, and if that yields null the
                    // resend emits nothing. Branching follows the stored message's own type: image
                    // and audio re-upload their local files, and every other type, including 6 and
                    // 99, is posted through sendMessageRequest.
                    IMChatContent content = IMChatMessageEntity.getContentBean(msg);
                    Observable<IMChatMessageEntity> result;
                    if (content == null) {
                        result = Observable.empty();
                    } else {
                        int type = msg.getType();
                        result = type == 2 ?
                                loadImageMessage(msg, content, type, chatType, targetId, callback, 0) : (type == 4 ?
                                loadAudioMessage(msg, content, type, chatType, targetId, callback) :
                                sendMessageRequest(msg, msg.getContent(), type, chatType, targetId, callback));
                    }
                    return result;
                }

            }, msgCallback, messageCallback);
            return sendObservable;
        }
    }

    /**
     * Uploads the file at the content's local audio path, then sends the content. If the loader
     * emits a content with a url, that url is copied into the caller's content before serialising;
     * otherwise the content is sent unchanged. getAudio_content() must be non-null or the path
     * lookup throws.
     */
    private Observable<IMChatMessageEntity> loadAudioMessage(final IChatMessage chatMessage, final IMChatContent content, final int type, final int chatType, final long userId, final MessageSendCallback msgCallback) {
        String audioPath = content.getAudio_content().localurl;
        return IMChatAudioLoader.loadAudioContent(audioPath).flatMap(new Func1<IMChatContent, Observable<IMChatMessageEntity>>() {
            @Override
            public Observable<IMChatMessageEntity> call(IMChatContent loadContent) {
                if (loadContent != null && loadContent.getAudio_content().url != null) {
                    // This mutates the caller's content object, so it keeps the remote url after
                    // the send.
                    content.getAudio_content().url = loadContent.getAudio_content().url;
                }
                final String contentString = JsonUtils.toJson(content);
                return IMChatModel.this.sendMessageRequest(chatMessage, contentString, type, chatType, userId, msgCallback);
            }
        });
    }

    /**
     * Posts the JSON with the sender name from chatUser, or the literal fallback when setChatUser
     * never received a user, and maps the response onto an entity built from the local message.
     */
    @NonNull
    private Observable<IMChatMessageEntity> sendMessageRequest(final IChatMessage chatMessage, final String contentString, final int type, final int chatType, final long userId, final MessageSendCallback msgCallback) {
        return IMChatNetManager.sendMessage(contentString, this.chatUser != null ? this.chatUser.getName() : "昵称", type, chatType, userId).map(new Func1<HttpResponse2<IMChatSendResult>, IMChatMessageEntity>() {
            @Override
            public IMChatMessageEntity call(HttpResponse2<IMChatSendResult> response) {
                // The callback runs for failures too and sees the raw error text, before it is
                // replaced below.
                if (msgCallback != null) {
                    msgCallback.onSendResult(chatMessage, response.getData(), response.getErrorCode(), response.getErrorMessage());
                }

                IMChatMessageEntity entity = new IMChatMessageEntity((ChatMessage) chatMessage);
                entity.setContent(contentString);
                // Status 0 marks success and 5 marks failure. An error code of -1 swaps in the
                // localized network-error text, and that text is stored as the entity's msg_error.
                entity.setStatus(response.isSuccess() ? 0 : 5);
                if (!response.isSuccess() && response.getErrorCode() == -1) {
                    response.setErrorMessage(ResourceUtils.getString(R.string.network_error));
                }
                entity.setMsg_error(response.getErrorMessage());
                // When data is present, the server's msgid, update time, seq id and version id are
                // written onto the entity.
                if (response.getData() != null) {
                    IMChatSendEntity entity3 = response.getData().msg;
                    entity.setMsgid(entity3.msgid);
                    entity.setUpdate_time(entity3.update_time);
                    entity.setSeq_id(entity3.seq_id);
                    entity.setVersion_id(entity3.version_id);
                }
                return entity;
            }
        });
    }

    /**
     * Sends gift content straight to the gift endpoint and observes on the Android main thread, so
     * the callback and the EventBus posts run there. The callback gets a blank entity and an empty
     * send result rather than a stored message, and the mapped item is always null.
     */
    public Observable<IChatMessage> sendGiftMessage(IMChatContent content, int chatType, final long targetId, ChatManager.PeerMessageCallback callback, final MessageSendCallback msgCallback) {
        return IMChatNetManager.sendGift(content, chatType, null).observeOn(AndroidSchedulers.mainThread()).map(new Func1<HttpResponse2<GiftSendModel>, IChatMessage>() {
            @Override
            public IChatMessage call(HttpResponse2<GiftSendModel> response) {
                ChatMessage message = new ChatMessage();
                IMChatMessageEntity entity = new IMChatMessageEntity(message);
                IMChatSendResult result = new IMChatSendResult();
                result.msg = new IMChatSendEntity();
                if (msgCallback != null) {
                    msgCallback.onSendResult(entity, result, response.getErrorCode(), response.getErrorMessage());
                }
                GiftSendModel model = response.getData();
                // Only a response with data and dm_error 0 counts as success. It posts
                // GiftSendSuccessEvent and, when the gift was upgraded, also a RoomGiftWallUpdate
                // holding one GiftModel with the gift id, new level, and current and full-level
                // experience.
                if (model != null && model.dm_error == 0) {
                    EventBus.getDefault().post(new GiftSendSuccessEvent());
                    GiftDynamicInfo gift = model.getUpgradeGift();
                    if (gift != null) {
                        RoomGiftWallUpdate update = new RoomGiftWallUpdate();
                        update.tp = 62;
                        update.gifts = new ArrayList<GiftModel>();
                        GiftModel giftModel = new GiftModel();
                        giftModel.id = gift.gift_id;
                        giftModel.level_info.level = gift.gift_level;
                        giftModel.level_info.currentExp = gift.cur_level_exp;
                        giftModel.level_info.nextExp = gift.full_level_exp;
                        update.gifts.add(giftModel);
                        EventBus.getDefault().post(update);
                    }
                }

                return null;
            }
        });

    }

    /**
     * Loads an older page for the conversation keyed by userId, and the fetch flag is 100 only
     * when userId is 1. ChatManager decides from its SyncResult whether the server is asked, and
     * the observer is passed through to it.
     */
    @Override
    public Observable<List<IChatMessage>> loadMessages(Action1<List<IChatMessage>> observer) {
        final int flag = this.toFetchFlag(this.userId);
        return ChatManager.getInstance().observeMessageBatch(this.userId, new Func1<SyncResult, Observable<List<IMChatMessageEntity>>>() {
            @Override
            public Observable<List<IMChatMessageEntity>> call(SyncResult syncRet) {
                Observable<List<IMChatMessageEntity>> fetchObservable;
                // When the database held the older page (no fetch needed), nothing is requested.
                if (syncRet == null || !syncRet.needFetch) {
                    fetchObservable = Observable.empty();
                } else {
                    // When the sync result has msgid 0, the cursor falls back to lastMsgId, saved
                    // from the previous page or the latest load.
                    long msgId = syncRet.msgid == 0 ? lastMsgId : syncRet.msgid;
                    fetchObservable = IMChatNetManager.fetchMessagesBefore(IMChatModel.this.userId, msgId, syncRet.versionId, flag).map(new Func1<HttpResponse2<IMChatMessageResult>, List<IMChatMessageEntity>>() {
                        @Override
                        public List<IMChatMessageEntity> call(HttpResponse2<IMChatMessageResult> response) {
                            List<IMChatMessageEntity> messages = null;
                            if (response.isSuccess() && response.getData() != null) {
                                IMChatMessageResult result = response.getData();
                                // next_msgid becomes the cursor for the next older page.
                                IMChatModel.this.lastMsgId = result.next_msgid;
                                messages = new ArrayList<>();
                                if (result.msgs != null) {
                                    for (IMChatMessageAidEntity entity : result.msgs) {
                                        messages.add(new IMChatMessageEntity(entity));
                                    }
                                }
                                // The page is sorted with MessageSorter. A failed response or one
                                // without data maps to null rather than an empty list.
                                Collections.sort(messages, new MessageSorter());
                            }
                            return messages;
                        }
                    });
                }
                return fetchObservable;
            }
        }, observer);

    }

    /**
     * Uploads the local image and, if the upload produced image content, replaces the caller's
     * image_content with it. The token is checked again after the upload, and if it or the JSON is
     * empty nothing is sent.
     */
    private Observable<IMChatMessageEntity> loadImageMessage(final IChatMessage chatMessage, final IMChatContent content, final int type, final int chatType, final long userId, final MessageSendCallback msgCallback, int retryTime) {
        final String imagePath = content.getImage_content().localUrl;
        return this.uploadImage(imagePath).flatMap(new Func1<IMChatContent, Observable<IMChatMessageEntity>>() {
            @Override
            public Observable<IMChatMessageEntity> call(IMChatContent loadContent) {
                if (loadContent != null && loadContent.image_content != null) {
                    content.image_content = loadContent.image_content;
                    // The uploaded content has no localUrl, so the original path is set back on it
                    // and the sent JSON holds both the remote url and the local file.
                    content.image_content.localUrl = imagePath;
                }
                final String contentString = JsonUtils.toJson(content);
                Observable<IMChatMessageEntity> result;
                if (TextUtils.isEmpty(contentString) || TextUtils.isEmpty(IMChatModel.this.userToken)) {
                    result = Observable.empty();
                } else {
                    result = IMChatModel.this.sendMessageRequest(chatMessage, contentString, type, chatType, userId, msgCallback);
                }
                return result;
            }
        });
    }

    /**
     * Uploads the file and builds a content holding the remote url plus the width and height read
     * from the local file. For a null upload result image_content stays unset, so loadImageMessage
     * keeps the caller's original image content and sends it without a remote url.
     */
    private Observable<IMChatContent> uploadImage(String localPath) {
        final ImageUploadRequest request = new ImageUploadRequest(localPath);
        Observable<UploadResult> uploadObservable = ChatUploader.getInstance().uploadImage(request);

        return uploadObservable.map(new Func1<UploadResult, IMChatContent>() {
            @Override
            public IMChatContent call(UploadResult result) {
                IMChatContent content = new IMChatContent();
                IMChatMessageImageContent imageContent = new IMChatMessageImageContent();

                // Expects at least two entries, width then height.
                int[] size = ImageUtils.getImageSize(request.path);
                imageContent.width = size[0];
                imageContent.height = size[1];

                if (result == null) {
                    imageContent.url = "";
                } else {
                    imageContent.url = ChatUploader.getInstance().extractUrl(result);
                    content.image_content = imageContent;
                }
                return content;
            }
        });
    }

    /**
     * Fetches the newest page through ChatManager.observeMessages, and the last argument is true
     * only when chatType is 1. On a non-empty page the list is sorted, the msgid at index 0
     * becomes lastMsgId and the version id at the last index becomes lastVersionId. For example,
     * with three messages the cursor comes from index 0 and the version from index 2.
     */
    @Override
    public Observable<List<IChatMessage>> loadLatestMessages(final int chatType, final Action1<List<IChatMessage>> observer) {
        final int flag = this.toFetchFlag(chatType);
        Observable observable = ChatManager.getInstance().observeMessages(chatType, new Func1<List<IChatMessage>, Observable<List<IMChatMessageEntity>>>() {
            @Override
            public Observable<List<IMChatMessageEntity>> call(List<IChatMessage> chatMessages) {
                return IMChatNetManager.fetchBackwardMessages(chatType, flag).map(new Func1<HttpResponse2<IMChatMessageResult>, List<IMChatMessageEntity>>() {
                    @Override
                    public List<IMChatMessageEntity> call(HttpResponse2<IMChatMessageResult> response) {
                        List<IMChatMessageEntity> messages = null;
                        if (response.isSuccess() && response.getData() != null) {
                            messages = new ArrayList<>();
                            if (response.getData().msgs != null && response.getData().msgs.size() > 0) {
                                for (IMChatMessageAidEntity entity : response.getData().msgs) {
                                    messages.add(new IMChatMessageEntity(entity));
                                }
                                Collections.sort(messages, new MessageSorter());
                                IMChatMessageEntity entity1 = messages.get(0);
                                IMChatModel.this.lastMsgId = entity1.getMsgid();
                                IMChatMessageEntity resultEntity = messages.get(response.getData().msgs.size() - 1);
                                IMChatModel.this.lastVersionId = resultEntity.getVersion_id();
                            }
                            // Any successful response leaves lastVersionId at least 1, even an
                            // empty page when no version was recorded before.
                            if (IMChatModel.this.lastVersionId == 0) {
                                IMChatModel.this.lastVersionId = 1;
                            }
                        }

                        return messages;
                    }
                });
            }
        }, observer, flag == 100);
        return observable;

    }

    /**
     * Maps chatType 1 to flag 100 and every other value to 0, and the flag goes with each history
     * request.
     */
    private int toFetchFlag(int chatType) {
        return chatType == 1 ? 100 : 0;
    }

    /**
     * Fetches messages forward from startSeq, using a LastMessageFormatter keyed by chatType and
     * the user token. On success the sorted list, possibly empty, goes through markAsRead and its
     * return value is emitted. On failure null is emitted and markAsRead is not called.
     */
    @Override
    public Observable<List<IChatMessage>> loadMessagesAfter(final int chatType, final long startSeq, final Action1<List<IChatMessage>> observer, final Func1<List<IMChatMessageEntity>, List<IMChatMessageEntity>> markAsRead) {
        final int flag = toFetchFlag(chatType);

        LastMessageFormatter formatter = new LastMessageFormatter();
        formatter.peerId = chatType;
        formatter.contactUser = this.userToken;
        Observable<List<IChatMessage>> fetchObservable = ChatManager.getInstance().observeMessageList(formatter, new Func1<List<IChatMessage>, Observable<List<IMChatMessageEntity>>>() {
            @Override
            public Observable<List<IMChatMessageEntity>> call(List<IChatMessage> chatMessageEntities) {
                Observable networkObservable = IMChatNetManager.fetchForwardMessages(chatType, startSeq, flag).map(new Func1<HttpResponse2<IMChatMessageResult>, List<IMChatMessageEntity>>() {
                    @Override
                    public List<IMChatMessageEntity> call(HttpResponse2<IMChatMessageResult> response) {
                        List<IMChatMessageEntity> messages = new ArrayList<>();
                        List<IMChatMessageEntity> result = null;
                        IMChatMessageResult data = response.getData();
                        if (response.isSuccess() && data != null) {
                            if (data.msgs != null && !data.msgs.isEmpty()) {
                                for (IMChatMessageAidEntity entity : response.getData().msgs) {
                                    messages.add(new IMChatMessageEntity(entity));
                                }
                                Collections.sort(messages, new MessageSorter());
                                // The last sorted message's version id updates lastVersionId. The
                                // index stays in range because messages holds one entry per server
                                // message.
                                IMChatMessageEntity messageEntity = messages.get(data.msgs.size() - 1);
                                IMChatModel.this.lastVersionId = messageEntity.getVersion_id();
                            }
                            result = markAsRead.call(messages);
                        }

                        return result;
                    }
                });
                return networkObservable;
            }
        }, observer);
        return fetchObservable;
    }

    /**
     * A null user leaves the previous token and id untouched. Otherwise the user is serialised to
     * JSON and kept as the token.
     */
    @Override
    public void setUser(UserModel user) {
        this.user = user;
        if (this.user != null) {
            this.userToken = JsonUtils.toJson(user);
            this.userId = this.user.id;
        }

    }

    /**
     * Builds the ChatUser from the current uid in UserManager together with the given user's nick
     * and portrait. A null argument keeps the previous chatUser.
     */
    @Override
    public void setChatUser(UserModel chatUser) {
        if (chatUser != null) {
            this.chatUser = new ChatUser(String.valueOf(UserManager.getInstance().getUid()), chatUser.nick, chatUser.portrait, true);

        }
    }

    /**
     * Returns null while no token is set. Messages whose is_sender is false get a fresh ChatUser
     * from the setUser user, or null if there is none, and the others get chatUser, which may
     * itself be null.
     */
    public ChatUser toChatUser(@NonNull IChatMessage message) {
        ChatUser user = null;
        if (userToken != null) {
            if (!message.getIs_sender()) {
                user = this.user != null ? new ChatUser(String.valueOf(this.user.id), this.user.nick, this.user.portrait, true) : null;
            } else {
                user = chatUser;
            }
        }
        return user;
    }

    /**
     * Returns null for a null message, when toChatUser yields no user, and for any type not
     * handled in the switch. A null id is set to 0 on the message itself before conversion.
     */
    @Override
    public UiMessageEntity toUiMessage(IChatMessage message, long replyTime) {
        UiMessageEntity entity = null;
        if (message == null) {
            entity = null;
        } else {
            if (message.getId() == null) {
                message.setId(0L);
            }
            ChatUser user = this.toChatUser(message);
            if (user == null) {
                entity = null;
            } else {
                int type = message.getType();

                IMChatContent content = IMChatMessageEntity.getContentBean(message);
                // Only type 1 shows this text. The other types pass null text and read their
                // payload from the parsed content or the raw JSON.
                String contentString = content != null ? content.getText().content : message.getContent();
                long msgId = message.getId() != null ? message.getId() : -1;
                switch (type) {
                    case 1:
                        entity = new UiMessageEntity(msgId, String.valueOf(message.getMsgid()), replyTime, user, contentString, toDate(message.getCreate_time()), message.getStatus(),
                                message.getMsg_error());
                        break;
                    case 2:
                        entity = new UiMessageEntity(msgId, String.valueOf(message.getMsgid()), replyTime, user, null, toDate(message.getCreate_time()), message.getStatus(),
                                message.getMsg_error());
                        if (content != null) {
                            entity.setImage(new UiMessageEntity.Image(JsonUtils.toJson(content.getImage_content())));
                        }
                        break;
                    case 3:
                        entity = new UiMessageEntity(msgId, String.valueOf(message.getMsgid()), replyTime, user, null, toDate(message.getCreate_time()), message.getStatus(),
                                message.getMsg_error());
                        entity.setUiBusinessCard(new UiMessageEntity.BusinessCard(message.getContent()));
                        if (content != null) {
                            // Type 3 carries both the business card built from the raw JSON and a
                            // tip made of content.tips and the message seq id.
                            entity.setUiTip(new UiMessageEntity.UiTip(content.tips, message.getSeq_id()));
                        }
                        break;
                    case 4:
                        entity = new UiMessageEntity(msgId, String.valueOf(message.getMsgid()), replyTime, user, null, toDate(message.getCreate_time()), message.getStatus(),
                                message.getMsg_error());
                        // The voice keeps the raw JSON and the has_read flag, which markVoiceRead
                        // sets to 1.
                        entity.setVoice(new UiMessageEntity.Voice(message.getContent(), message.getHas_read()));
                        break;
                    case 6:
                        entity = new UiMessageEntity(msgId, String.valueOf(message.getMsgid()), replyTime, user, null, toDate(message.getCreate_time()), message.getStatus(),
                                message.getMsg_error());
                        if (content != null) {
                            entity.setGift(new UiMessageEntity.Gift(message.getContent()));
                        }
                        break;
                    case 7:
                        entity = new UiMessageEntity(msgId, String.valueOf(message.getMsgid()), replyTime, user, null, toDate(message.getCreate_time()), message.getStatus(),
                                message.getMsg_error());
                        entity.setUiCard(new UiMessageEntity.Card(message.getContent()));
                        break;
                    case 99:
                        entity = new UiMessageEntity(msgId, String.valueOf(message.getMsgid()), replyTime, user, null, toDate(message.getCreate_time()), message.getStatus(),
                                message.getMsg_error());
                        if (content != null) {
                            entity.setUiGiftRemind(new UiMessageEntity.GiftRemind(content.getGiftRemind_Conent().content));
                        }
                        break;
                }
            }
        }
        return entity;
    }

    /**
     * Pads the timestamp to 13 digits (milliseconds) and truncates it to whole seconds.
     */
    private Date toDate(long timestamp) {
        // Example: a 10-digit value such as 1234567890 gives count 3 and becomes 1234567890000,
        // and a value with 13 or more digits is used as is. A parse failure is printed and null is
        // returned.
        int count = 13 - String.valueOf(timestamp).length();
        long millis = count > 0 ? (long) (timestamp * (Math.pow(10, count))) : timestamp;
        Date date = null;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = format.format(millis);
        try {
            date = format.parse(dateTime);
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return date;
    }

    @Override
    public int getUserId() {
        return userId;
    }

    @Override
    public long getLastVersionId() {
        return lastVersionId;
    }

    /**
     * Forwards targetId and r_ids to IMChatNetManager.cleanUnread and returns its Observable
     * unchanged.
     */
    @Override
    public Observable<HttpResponse2<BaseModel>> fetchChatConfig(int targetId, int r_ids) {
        return IMChatNetManager.cleanUnread(targetId, r_ids);
    }

    /**
     * On subscription it first saves a ChatMessage holding only the msgid and seqId through
     * ChatManager. Only when remote is true does it then call the server delete with zero for both
     * extra ids, and concatMap keeps that call after the save. A non-numeric msgId fails inside
     * map and reaches the subscriber as an error, and without remote the stream completes with no
     * items.
     */
    @Override
    public Observable deleteMessage(final long seqId, final String msgId, final boolean remote) {
        Observable<HttpResponse2<BaseModel>> deleteOnServer = Observable.just(msgId).map(new Func1<String, Object>() {
            @Override
            public Object call(String aLong) {
                ChatMessage message = new ChatMessage();
                message.setMsgid(Long.parseLong(msgId));
                message.setSeq_id(seqId);
                ChatManager.getInstance().saveMessage(message);
                return null;
            }
        }).concatMap(new Func1<Object, Observable<HttpResponse2<BaseModel>>>() {
            @Override
            public Observable<HttpResponse2<BaseModel>> call(Object msg) {
                return remote ? IMChatNetManager.deleteMessage(Long.parseLong(msgId), 0, 0) : Observable.empty();
            }
        });
        return deleteOnServer;

    }

    /**
     * Same local save followed by a remote delete as deleteMessage, but it passes fromId and toId
     * as longs, parsed only when remote is true.
     */
    @Override
    public Observable deleteMessageWithIds(final long seqId, final String msgId, final boolean remote, final String fromId, final String toId) {
        Observable<HttpResponse2<BaseModel>> deleteOnServer = Observable.just(msgId).map(new Func1<String, Object>() {
            @Override
            public Object call(String aLong) {
                ChatMessage message = new ChatMessage();
                message.setMsgid(Long.parseLong(msgId));
                message.setSeq_id(seqId);
                ChatManager.getInstance().saveMessage(message);
                return null;
            }
        }).concatMap(new Func1<Object, Observable<HttpResponse2<BaseModel>>>() {
            @Override
            public Observable<HttpResponse2<BaseModel>> call(Object msg) {
                return remote ? IMChatNetManager.deleteMessage(Long.parseLong(msgId), Long.parseLong(fromId), Long.parseLong(toId)) : Observable.empty();
            }
        });
        return deleteOnServer;
    }

    /**
     * An empty msgId does nothing. Otherwise the stored message is found by chatType, msgid and
     * seqId, flagged has_read 1, and saved back under userId. The subscription happens here with
     * errors going to DefaultSubscriber, and a non-numeric msgId throws before it.
     */
    @Override
    public void markVoiceRead(int chatType, String msgId, long seqId) {
        if (!TextUtils.isEmpty(msgId)) {
            ChatManager.getInstance().findMessage(chatType, Long.parseLong(msgId), seqId)
                    .flatMap(new Func1<ChatMessage, Observable>() {
                        @Override
                        public Observable call(ChatMessage message) {
                            message.setHas_read(1);
                            List<IChatMessage> messageList = new ArrayList<>();
                            messageList.add(message);
                            return ChatManager.getInstance().saveMessages(userId, messageList);
                        }
                    }).subscribe(new DefaultSubscriber("voiceReading error"));
        }
    }
}
