/*
 * Generic singleton facade over chat data. Each load, send and save method hands its arguments to
 * ChatDataManager and returns that call's Observable or result. release and reset also clear
 * ChatMsgBlockManager.
 */
package com.ralmevia.chatdata;

import android.support.annotation.NonNull;

import com.ralmevia.chatdata.model.ContactPage;
import com.ralmevia.chatdata.model.LastMessageFormatter;
import com.ralmevia.chatdata.model.ResendRequest;
import com.ralmevia.chatdata.model.SendRequest;
import com.ralmevia.chatdata.model.SyncResult;
import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.chatdata.entity.IChatMessage;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ChatManager<MESSAGE extends IChatMessage, CONTACT extends IChatContact> {

    /**
     * Declared raw, so getInstance returns an unparameterized ChatManager and callers pick MESSAGE
     * and CONTACT through unchecked assignment.
     */
    private volatile static ChatManager instance;

    public static ChatManager getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that pass the first null check without locking.
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * load contacts
     */
    public Observable<List<CONTACT>> observeContacts(@NonNull Func1<ContactPage, Observable<List<CONTACT>>> syncRequest, final Action1<List<CONTACT>> callback) {
        return ChatDataManager.getInstance().loadContacts(syncRequest, callback);
    }

    /**
     * load messages of the peer
     */
    public Observable<List<MESSAGE>> observeMessages(int peerId, Func1<List<MESSAGE>, Observable<List<MESSAGE>>> syncRequest, Action1<List<MESSAGE>> callback, boolean force_load) {
        return ChatDataManager.getInstance().loadInitialMessages(peerId, syncRequest, callback, force_load);
    }

    /**
     * send new message
     */
    public Observable<MESSAGE> observeMessageAt(@NonNull SendRequest req, Func1<MESSAGE, Observable<MESSAGE>> newMessageRequest, final PeerMessageCallback<MESSAGE> messageCallback) {
        // Always passes false as the first argument of sendNewMessage; the remaining arguments are
        // forwarded unchanged.
        return ChatDataManager.getInstance().sendNewMessage(false, req, newMessageRequest, messageCallback);
    }

    /**
     * resend message in list
     */
    public Observable<MESSAGE> observeNewMessage(@NonNull ResendRequest req, @NonNull Func1<MESSAGE, Observable<MESSAGE>> resendMsgRequest, final PeerMessageCallback<MESSAGE> messageCallback, final MessageCallback<MESSAGE> messageCallbackout) {
        return ChatDataManager.getInstance().resendMessage(req, resendMsgRequest, messageCallback, messageCallbackout);
    }

    public Observable<List<MESSAGE>> observeMessageList(@NonNull LastMessageFormatter formatter, @NonNull Func1<List<MESSAGE>, Observable<List<MESSAGE>>> syncRequest, final Action1<List<MESSAGE>> messageCallback) {
        return ChatDataManager.getInstance().syncMessages(formatter, syncRequest, messageCallback);
    }

    /**
     * load more messages of the peer
     */
    public Observable<List<MESSAGE>> observeMessageBatch(int peerId, Func1<SyncResult, Observable<List<MESSAGE>>> loadAfterRequest, final Action1<List<MESSAGE>> loadCallback) {
        return ChatDataManager.getInstance().loadMessages(peerId, loadAfterRequest, loadCallback);
    }

    public void deleteMessagesByPeer(int peerId) {
        ChatDataManager.getInstance().deleteContact(peerId);
    }

    public void saveMessage(ChatMessage message) {
        ChatDataManager.getInstance().saveMessage(message);
    }

    /**
     * save contacts
     */
    public Observable<List<CONTACT>> saveContacts(@NonNull List<CONTACT> contacts) {
        return ChatDataManager.getInstance().saveContacts(contacts);
    }

    /**
     * save messages of the peer
     */
    public Observable<List<MESSAGE>> saveMessages(int peerId, @NonNull List<MESSAGE> messages) {
        return ChatDataManager.getInstance().saveMessages(peerId, messages);
    }

    public Observable<ChatMessage> findMessage(int peerId, long messageU, long seqId) {
        return ChatDataManager.getInstance().loadMessage(peerId, messageU, seqId);
    }

    /**
     * Clears cached messages and the current peer's block ranges but keeps contacts. reset also
     * clears contacts and is the call ChatDbHolder.init makes after opening a database.
     */
    public void release() {
        ChatDataManager.getInstance().clearMessages();
        ChatMsgBlockManager.getInstance().release();
    }

    public void reset() {
        release();
        ChatDataManager.getInstance().clearContacts();
    }

    /**
     * Receives single message results; PeerMessageCallback below also passes the peer id the
     * message belongs to.
     */
    public interface MessageCallback<MESSAGE extends IChatMessage> {

        void onMessage(MESSAGE message);
    }

    public interface PeerMessageCallback<MESSAGE extends IChatMessage> {

        void onMessage(MESSAGE message, int peerId);
    }
}
