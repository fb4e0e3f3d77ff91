/*
 * Drives one conversation. setChatUsers must run first, because peerId is read from the model
 * after setUser. attachView sets the screen that receives results, and every Rx chain goes into
 * one CompositeSubscription, so release cancels them all together. A send is keyed by the current
 * time in milliseconds as its seqId, and both PeerCallback and SendResultCallback carry that key,
 * so the store's updates and the server's refusal reach the same row. Callbacks that arrive after
 * release find view null and do nothing.
 */
package com.quavatro.cyvozo.business.imchat.greeting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavatro.cyvozo.business.imchat.ChatManager;
import com.quavatro.cyvozo.business.imchat.contract.IChatModel;
import com.quavatro.cyvozo.business.imchat.contract.MessageSendCallback;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatSendResult;
import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;
import com.quavatro.cyvozo.business.imchat.manager.IMChatContactSyncer;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.business.imchat.model.IMChatModel;
import com.quavatro.cyvozo.business.imchat.ui.dialogs.IMScanImageDialog;
import com.quavatro.cyvozo.business.user.blacklist.model.BlackManager;
import com.quavatro.cyvozo.business.user.blacklist.model.BlackStateItem;
import com.quavatro.cyvozo.business.user.blacklist.model.RootBlackStateModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.chatdata.entity.IChatMessage;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Drives one conversation: loads and pages the messages of the peer through IMChatModel, sends,
 * resends and deletes, and reports each change to the ChatView on the main thread.
 */
public class ChatMessagePresenter implements ChatManager.ChatPresenter {

    /**
     * Status of a message that failed to send: tapping it resends it, and deleting it does not ask
     * the server to delete it.
     */
    private static final int STATUS_FAILED = 5;

    /**
     * Created per presenter; it keeps the peer and this user set in setChatUsers, and loadMessages
     * (used by loadHistory) pages from them.
     */
    private final IChatModel model = new IMChatModel();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Null before attachView and after release, and every callback checks it before using it.
     */
    private ChatManager.ChatView view;
    /**
     * 0 until setChatUsers runs.
     */
    private int peerId;

    @Override
    public void attachView(ChatManager.ChatView view) {
        this.view = view;
    }

    @Override
    public void setChatUsers(UserModel peer, UserModel self) {
        model.setUser(peer);
        model.setChatUser(self);
        // Must come after setUser, since the id is read back from the model.
        peerId = model.getUserId();
    }

    @Override
    public void loadMessages() {
        // The observer receives the stored conversation; cleanUnread runs only in onCompleted, so
        // a load that ends in an error leaves the unread count alone.
        addSubscription(model.loadLatestMessages(peerId, new Action1<List<IChatMessage>>() {
            @Override
            public void call(List<IChatMessage> messages) {
                if (view != null) {
                    view.updateMessages(messages);
                }
            }
        }).subscribe(new DefaultSubscriber<List<IChatMessage>>("chat load messages error") {
            @Override
            public void onCompleted() {
                cleanUnread();
            }
        }));
    }

    @Override
    public void loadHistory() {
        // Passes no peer id; the model pages backwards through the peer given to setUser.
        addSubscription(model.loadMessages(new Action1<List<IChatMessage>>() {
            @Override
            public void call(List<IChatMessage> messages) {
                if (view != null) {
                    view.loadOlderMessages(messages);
                }
            }
        }).subscribe(new DefaultSubscriber<List<IChatMessage>>("chat load history error")));
    }

    @Override
    public void refreshMessages() {
        // Asks for messages after the model's last version id. The Func1 returns the list
        // unchanged and calls cleanUnread only when it is non-empty, so a refresh that brings
        // nothing new sends no request.
        addSubscription(model.loadMessagesAfter(peerId, model.getLastVersionId(), new Action1<List<IChatMessage>>() {
            @Override
            public void call(List<IChatMessage> messages) {
                if (view != null) {
                    view.loadNewerMessages(messages);
                }
            }
        }, new Func1<List<IMChatMessageEntity>, List<IMChatMessageEntity>>() {
            @Override
            public List<IMChatMessageEntity> call(List<IMChatMessageEntity> messages) {
                if (!messages.isEmpty()) {
                    cleanUnread();
                }
                return messages;
            }
        }).subscribe(new DefaultSubscriber<List<IChatMessage>>("chat refresh error")));
    }

    /** The server's unread count of this conversation goes to 0 once its messages are shown. */
    private void cleanUnread() {
        // Stays 0 when the peer is not among the known contacts; the loop does not stop early, so
        // with duplicates the last match wins.
        int contactType = 0;
        for (IChatContact contact : IMChatStatisticsManager.getInstance().getContacts()) {
            if (contact.getPeer_id() == peerId) {
                contactType = contact.getContact_type();
            }
        }
        // Not added to the subscriptions, so release does not cancel this request.
        model.fetchChatConfig(peerId, contactType).subscribe(new DefaultSubscriber<HttpResponse2<BaseModel>>("chat clean unread error"));
    }

    /** Blocked means this user put the peer on the blacklist ("blacklist" or "mutual"). */
    @Override
    public void checkBlocked(int peerId, final Action1<Boolean> callback) {
        // The peer id is sent as a string, and the result is handled on the main thread.
        addSubscription(BlackManager.getInstance().queryBlackState(String.valueOf(peerId), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HttpResponse2<RootBlackStateModel>>("chat black state error") {
                    @Override
                    public void onNext(HttpResponse2<RootBlackStateModel> response) {
                        RootBlackStateModel data = response.getData();
                        // A failed answer, missing data or an empty user list returns without
                        // calling the callback at all.
                        if (!response.isSuccess() || data == null || data.getUser() == null || data.getUser().isEmpty()) {
                            return;
                        }
                        BlackStateItem item = data.getUser().get(0);
                        // Only the first entry counts: a state of "blacklist" or "mutual" gives
                        // true, and any other state gives false.
                        callback.call("blacklist".equals(item.state) || "mutual".equals(item.state));
                    }
                }));
    }

    @Override
    public void sendMessage(IMChatContent content, final int type) {
        // The send time doubles as the row key and goes to both callbacks, so answers from the
        // store and the server find the same row.
        final long seqId = System.currentTimeMillis();
        Observable<IChatMessage> send = model.sendMessage(content, type, peerId, seqId,
                new PeerCallback(seqId), new SendResultCallback(seqId));
        addSubscription(send.subscribe(new DefaultSubscriber<IChatMessage>("chat send error") {
            @Override
            public void onNext(IChatMessage message) {
                // A gift is sent outside the local store: its message comes with the newer ones.
                if (type == 6) {
                    refreshMessages();
                }
            }
        }));
    }

    /** Sends a failed message again under its seq id, with which the server answers: its old row goes and the new one follows it. */
    private void resendMessage(UiMessageEntity message) {
        // The UI id must parse as a long message id; for example "12345" gives 12345, and anything
        // else ends the resend silently.
        long msgid;
        try {
            msgid = Long.parseLong(message.getMsgUiId());
        } catch (NumberFormatException e) {
            return;
        }
        // Reuses the failed row's seq id, so the callbacks of the resend report under the same
        // key.
        long seqId = message.getMsgUiSeqId();
        Observable resend = model.sendTypedMessage(peerId, msgid, seqId,
                new PeerCallback(seqId), new SendResultCallback(seqId),
                new com.ralmevia.chatdata.ChatManager.MessageCallback() {
                    @Override
                    public void onMessage(IChatMessage old) {
                        // The old row's seq id is read here and the view is changed on the main
                        // thread, where it removes that row.
                        final long oldSeqId = old.getSeq_id();
                        onMain(new Action0() {
                            @Override
                            public void call() {
                                if (view != null) {
                                    view.onMessageDeleted(oldSeqId);
                                }
                            }
                        });
                    }
                });
        addSubscription(resend.subscribe(new DefaultSubscriber("chat resend error")));
    }

    private void onPeerMessage(IChatMessage message, int kind, long seqId) {
        if (view == null || message == null) {
            return;
        }
        // kind 1 is the server's answer for a row already shown; 0 and 2 are new rows.
        view.onMessageSent(message, kind == 1, seqId != 0 ? seqId : message.getSeq_id());
        if (kind == 1) {
            updateConversation();
        }
    }

    @Override
    public void deleteMessage(final UiMessageEntity message) {
        if (message == null) {
            return;
        }
        final long seqId = message.getMsgUiSeqId();
        // remote is false only for a message whose status is STATUS_FAILED.
        boolean remote = message.getMsgUiStatus() != STATUS_FAILED;
        Observable delete;
        // The variant with sender and receiver ids is used only when both are non-empty; otherwise
        // the plain delete is used.
        if (!TextUtils.isEmpty(message.getSend_user_id()) && !TextUtils.isEmpty(message.getReceive_user_id())) {
            delete = model.deleteMessageWithIds(seqId, message.getMsgUiId(), remote,
                    message.getSend_user_id(), message.getReceive_user_id());
        } else {
            delete = model.deleteMessage(seqId, message.getMsgUiId(), remote);
        }
        // The delete runs on the io scheduler, and the row is removed on the main thread only when
        // it completes, so an error leaves the row on screen.
        addSubscription(delete.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        if (view != null) {
                            view.onMessageDeleted(seqId);
                        }
                    }
                }).subscribe(new DefaultSubscriber("chat delete error")));
    }

    @Override
    public void markVoiceRead(String msgId, long seqId) {
        model.markVoiceRead(peerId, msgId, seqId);
    }

    @Override
    public void onMessageContentClick(Context context, UiMessageEntity message) {
        // A tap on content does something only for a failed message, and that is a resend.
        if (message != null && message.getMsgUiStatus() == STATUS_FAILED) {
            resendMessage(message);
        }
    }

    @Override
    public void onMessageMediaClick(Context context, View view, UiMessageEntity message, List<UiMessageEntity> messages) {
        // A message with no image content does nothing, so only picture messages open the viewer.
        if (message == null || TextUtils.isEmpty(message.getImageContent())) {
            return;
        }
        int[] location = new int[2];
        // The tapped view's screen position and size are where the viewer's animation starts.
        view.getLocationOnScreen(location);
        new IMScanImageDialog(context, messages, message).showWithAnimation(view.getWidth(), view.getHeight(), location);
    }

    @Override
    public UiMessageEntity toUiMessage(IChatMessage message, long seqId) {
        return model.toUiMessage(message, seqId);
    }

    /** The conversation list takes the new last message from the server. */
    @Override
    public void updateConversation() {
        IMChatContactSyncer.getInstance().sync();
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // A null subscription is ignored, so callers can pass a result without checking it.
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void release() {
        // clear unsubscribes everything but leaves the composite usable for later subscriptions.
        // The shared chatdata ChatManager singleton is released as well.
        subscriptions.clear();
        view = null;
        com.ralmevia.chatdata.ChatManager.getInstance().release();
    }

    private static void onMain(Action0 action) {
        // Each call makes its own main-thread worker and schedules the action on it once.
        AndroidSchedulers.mainThread().createWorker().schedule(action);
    }

    /** The store reports each stage of a send on the main thread. */
    private class PeerCallback implements com.ralmevia.chatdata.ChatManager.PeerMessageCallback<IChatMessage> {
        private final long seqId;

        PeerCallback(long seqId) {
            this.seqId = seqId;
        }

        @Override
        public void onMessage(IChatMessage message, int kind) {
            onPeerMessage(message, kind, seqId);
        }
    }

    /** The server's answer to a send arrives off the main thread; a refusal is shown there. */
    private class SendResultCallback implements MessageSendCallback {
        private final long seqId;

        SendResultCallback(long seqId) {
            this.seqId = seqId;
        }

        @Override
        public void onSendResult(final IChatMessage message, IMChatSendResult result, final int code, final String errorMessage) {
            // Code 0 shows nothing here; any other code reaches onSendFailed on the main thread
            // with the send's seqId.
            if (code == 0) {
                return;
            }
            onMain(new Action0() {
                @Override
                public void call() {
                    if (view != null) {
                        view.onSendFailed(message, code, errorMessage, seqId);
                    }
                }
            });
        }
    }
}
