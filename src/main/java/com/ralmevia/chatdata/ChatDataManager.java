/*
 * Keeps an in-memory copy of one conversation's messages, its failed sends and the contact list,
 * and keeps them in step with a local database and with server fetches supplied by the caller.
 * Each flow is an RxJava chain that reads or writes the database on the computation scheduler,
 * hands lists to UI callbacks on the Android main thread, and then persists or merges what the
 * server returned. Message flows share the messages and failedMessages lists: loadInitialMessages
 * resets them for a peer, and loadMessages, syncMessages, sendNewMessage and resendMessage then
 * add to them. Contact flows share the contacts list and the hasMore and retryCount fields, which
 * loadContacts uses to repeat fetchContacts page by page. Messages already held are matched by
 * msgid and seq_id and dropped before anything is appended or stored.
 */
package com.ralmevia.chatdata;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ralmevia.chatdata.model.ContactPage;
import com.ralmevia.chatdata.model.LastMessageFormatter;
import com.ralmevia.chatdata.model.ResendRequest;
import com.ralmevia.chatdata.model.SendRequest;
import com.ralmevia.chatdata.model.SyncResult;
import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatdata.entity.ContactSorter;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatdata.entity.MessageSorter;
import com.ralmevia.chatdata.entity.VersionIdSorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The type parameters are cast to ChatMessage and ChatContact wherever ChatDbManager is called, so
 * instances of other IChatMessage or IChatContact implementations fail with ClassCastException at
 * those checked casts.
 */
public class ChatDataManager<MESSAGE extends IChatMessage, CONTACT extends IChatContact> {


    /**
     * Receives each exception caught inside a pipeline step just before that step rethrows it, so
     * the handler sees the failure and the subscriber still gets onError.
     */
    public interface ErrorHandler {
        void handle(Throwable throwable);
    }

        /**
         * The default handler only prints the stack trace. The field is static, so one handler
         * serves every manager in the process.
         */
        public static ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public void handle(Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
            }
        };

    /**
     * Replaces the process-wide handler. The field is neither volatile nor guarded, so steps
     * already running on other threads may keep using the previous handler for a while.
     */
    public static void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    /**
     * Turns a message into the text stored as a contact's last_msg. It is used whenever a
     * contact's last message is rebuilt.
     */
    private MessageFormatter formatter = new DefaultMessageFormatter();
    /**
     * messageSorter gives the time order that sortMessagesByTime imposes on every list shown or
     * cached. versionIdSorter is used only in loadMessages, to pick the message it sorts first by
     * version.
     */
    private MessageSorter messageSorter = new MessageSorter();
    private VersionIdSorter versionIdSorter = new VersionIdSorter();

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile ChatDataManager instance;
    /**
     * Incremented each time a contact page from the server comes back empty, and reset by
     * loadContacts. This class never reads it.
     */
    private volatile int retryCount;
    /**
     * Read by the repeatWhen in loadContacts after each pass; fetchContacts sets it false on an
     * empty page, which ends the repetition.
     */
    private volatile boolean hasMore = false;

    /**
     * Orders contacts for display. prepareContactPage also relies on this order to take the first
     * contact's version_id as the page cursor.
     */
    private ContactSorter contactSorter = new ContactSorter();


    /**
     * Holds messages whose send ended with status 5, plus those loaded as failed from the
     * database; resendMessage searches it by peer, msgid and seq_id. The synchronized wrappers
     * make single calls atomic; loops and sorts over these lists take no lock.
     */
    private volatile List<MESSAGE> failedMessages = Collections.synchronizedList(new ArrayList<MESSAGE>());
    /**
     * The cached conversation for the current peer. Every set or append re-sorts it by time, so it
     * stays in messageSorter order.
     */
    private volatile List<MESSAGE> messages = Collections.synchronizedList(new ArrayList<MESSAGE>());
    /**
     * In-memory contact list, filled from the database on the first fetchContacts pass and then
     * patched with the results of each server merge.
     */
    @NonNull
    private volatile List<CONTACT> contacts = Collections.synchronizedList(new ArrayList<CONTACT>());

    /**
     * Creates the singleton lazily. The second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    protected static ChatDataManager getInstance() {
        if (instance == null) {
            synchronized (ChatDataManager.class) {
                if (instance == null) {
                    instance = new ChatDataManager();
                }
            }
        }
        return instance;
    }


    /**
     * Clears both message caches at once, so a resend cannot find a failed message from a
     * conversation that is no longer shown.
     */
    public void clearMessages() {
        this.failedMessages.clear();
        this.messages.clear();
    }

    /**
     * Runs on the computation scheduler once subscribed here. It drops the peer from memory, then
     * deletes the stored contact, the peer's messages and its block ranges, in that order. Errors
     * are only printed.
     */
    public void deleteContact(final int peer_id) {
        Observable.just(peer_id).observeOn(Schedulers.computation()).doOnNext(new Action1<Integer>() {
            @Override
            public void call(Integer peerId) {
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).getPeer_id() == peerId)
                        contacts.remove(i);
                }
                ChatDbManager.deletePeerContact(peerId);
                ChatDbManager.deletePeerMessages(peerId);
                ChatMsgBlockManager.getInstance().deletePeerBlocks(peerId);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
            }
        }).subscribe();
    }

    public void clearContacts() {
        this.contacts.clear();
    }


    /**
     * A null list leaves the cache untouched, so callers may pass a failed database read without
     * wiping what is shown. Any other list fully replaces the cache, which is then re-sorted by
     * time.
     */
    private void setMessages(List<MESSAGE> newMessages) {
        if (newMessages == null) {
            return;
        }
        this.messages.clear();
        this.messages.addAll(newMessages);
        sortMessagesByTime(this.messages);
    }

    /**
     * Adds without checking for duplicates, so callers run subtractMessages first to remove
     * entries already cached.
     */
    private void appendMessages(List<MESSAGE> messages) {
        if (messages == null) {
            return;
        }
        this.messages.addAll(messages);
        sortMessagesByTime(this.messages);
    }

    /**
     * A single message is added and the whole cache re-sorted, so it lands in time order, not
     * simply at the end.
     */
    private void appendMessage(MESSAGE message) {
        if (message == null) {
            return;
        }
        this.messages.add(message);
        sortMessagesByTime(this.messages);
    }

    /**
     * The list is copied before the chain starts, so later changes to the caller's list do not
     * reach the write. Nothing is written until the returned Observable is subscribed; the write
     * runs on the computation scheduler and the list is emitted on the main thread.
     */
    public Observable<List<MESSAGE>> saveMessages(final int peer_id,
                                                  @NonNull final List<MESSAGE> messages) {
        return Observable.<List<MESSAGE>>just(new ArrayList<MESSAGE>(messages)).observeOn(Schedulers.computation())
                .doOnNext(new Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> messages) {
                        ChatDbManager.updateMessages(peer_id, (List<ChatMessage>) messages);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No scheduler is set, so the database lookup by peer, msgid and seq_id runs on whichever
     * thread subscribes. The empty string only starts the chain.
     */
    public Observable<ChatMessage> loadMessage(final int peer_id,
                                               final long msgid,
                                               final long seq_id) {
        return Observable.just("").map(new Func1<String, ChatMessage>() {
            @Override
            public ChatMessage call(String s) {
                return ChatDbManager.getMessageBySeqId(peer_id, msgid, seq_id);
            }
        });

    }

    /**
     * Looks up the stored copy of the message; only when one exists does it hand it to
     * updateContactLastMessage, which deletes that row and recomputes the contact's last message.
     */
    public void saveMessage(ChatMessage message) {
        ChatMessage result = ChatDbManager.findMessage(message);
        if (result != null) {
            updateContactLastMessage(result);
        }
    }


    /**
     * On the computation scheduler, deletes the message and then rebuilds the peer's contact from
     * whatever message is now latest in the database. If no message remains, last_msg becomes the
     * empty string and last_msgid 0. A peer with no stored contact is left as is.
     */
    public void updateContactLastMessage(IChatMessage chatmessage) {
        Observable.just(chatmessage).observeOn(Schedulers.computation())
                .doOnNext(new Action1<IChatMessage>() {
                    @Override
                    public void call(IChatMessage message) {
                        // The copy holds only the identity fields (row id, peer, msgid, seq_id),
                        // which is all deleteMessage is given to find the row.
                        ChatMessage cloned = new ChatMessage();
                        cloned.setId(message.getId());
                        cloned.setPeer_id(message.getPeer_id());
                        cloned.setMsgid(message.getMsgid());
                        cloned.setSeq_id(message.getSeq_id());
                        ChatDbManager.deleteMessage(cloned);
                        ChatContact contact = ChatDbManager.findContactByPeerId(message.getPeer_id());
                        if (contact != null) {
                            ChatMessage lastMessage = ChatDbManager.getLatestMessage(message.getPeer_id());
                            if (lastMessage != null) {
                                String lastMessageText = formatter.format(lastMessage);
                                contact.setLast_msgid(lastMessage.getMsgid());
                                contact.setLast_msg(lastMessageText);
                            } else {
                                contact.setLast_msg("");
                                contact.setLast_msgid(0);
                            }
                            // saveContact replaces the in-memory entry for this peer, if there is
                            // one, and writes the contact to the database.
                            saveContact((CONTACT) contact);
                        }

                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ThrowableExtension.printStackTrace(throwable);
                    }
                }).subscribe();
    }

    /**
     * Loads older history for the peer. If the block manager knows a block for the earliest cached
     * msgid, up to 10 older messages come from the database and are shown at once. The SyncResult
     * then goes to func, which decides on a server fetch. Messages the server returns that are not
     * already cached are appended, shown through subscriber, added to block ranges and stored. The
     * SyncResult's needFetch and version fields tell func whether and from where to fetch.
     */
    @NonNull
    protected Observable<List<MESSAGE>> loadMessages(final int peer_id,
                                                     @NonNull final Func1<SyncResult,
                                                             Observable<List<MESSAGE>>> func,
                                                     final Action1<List<MESSAGE>> subscriber) {
        return Observable.just(peer_id).observeOn(Schedulers.computation())
                .map(new Func1<Integer, SyncResult>() {
                    @Override
                    public SyncResult call(Integer integer) {
                        try {
                            // The cache is re-sorted in place twice: first by version, to read
                            // whichever message VersionIdSorter puts first, then back to time
                            // order so the cache keeps its usual ordering and the earliest message
                            // can be read.
                            if (!messages.isEmpty()) {
                                sortMessagesByVersion(messages);
                                MESSAGE latestMessage = messages.get(0);

                                sortMessagesByTime(messages);
                                MESSAGE earliestMessage = messages.get(0);
                                // The database is asked for older history only when the block
                                // manager already has a block for the earliest msgid; otherwise
                                // the result asks for a server fetch.
                                if (ChatMsgBlockManager.getInstance().findBlock(peer_id,
                                        earliestMessage.getMsgid()) != null) {
                                    List<ChatMessage> history =
                                            ChatDbManager.getMessageHistory(10,
                                                    peer_id, earliestMessage.getMsgid());
                                    // The history is sorted before the emptiness check;
                                    // sortMessagesByTime ignores null, so a null history reaches
                                    // the check unharmed.
                                    sortMessagesByTime((List<MESSAGE>) history);
                                    if (history != null && !history.isEmpty()) {
                                        appendMessages((List<MESSAGE>) history);
                                        // Local history was found, so needFetch is false and msgid
                                        // and versionId point at the earliest cached message.
                                        return buildSyncResult(false, earliestMessage, (List<MESSAGE>) history);
                                    }
                                }
                                // No local history: needFetch is true, msgid and versionId come
                                // from the earliest message, and latestVersionId from the message
                                // picked by version.
                                return createSyncResult(true, earliestMessage, null, latestMessage);
                            } else {//messages is empty
                                // With an empty cache there is nothing to anchor on, so needFetch
                                // is true and msgid and versionId are both 0.
                                return buildSyncResult(true, null,
                                        null);
                            }
                        } catch (Exception e) {
                            // The same pattern appears in every step: report to errorHandler, then
                            // rethrow so the Observable terminates with onError.
                            errorHandler.handle(e);
                            throw e;
                        }
                    }


                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<SyncResult>() {
                    @Override
                    public void call(SyncResult syncResult) {
                        try {
                            // Only the local-history case carries messages, so the server-fetch
                            // cases reach func without touching the UI here.
                            if (syncResult != null && subscriber != null && syncResult.messages != null) {
                                final List<MESSAGE> result = (List<MESSAGE>) syncResult.messages;
                                sortMessagesByTime(result);
                                subscriber.call(result);
                            }
                        } catch (Exception e) {
                            errorHandler.handle(e);
                            throw e;
                        }
                    }
                }).concatMap(func)
                .observeOn(Schedulers.computation())
                .map(new Func1<List<MESSAGE>, List<MESSAGE>>() {
                    @Override
                    public List<MESSAGE> call(final List<MESSAGE> messages) {
                        // Runs on the computation scheduler with the list func produced from the
                        // server. subtractMessages removes entries already cached, mutating that
                        // list, and returns null when the list is null or empty.
                        try {
                            List<MESSAGE> newMessages = null;
                            if (messages != null && !messages.isEmpty()) {
                                newMessages = subtractMessages(ChatDataManager.this.messages, messages);
                                appendMessages(newMessages);
                                // Block ranges are updated with only the new messages, keeping the
                                // block manager in step with what the cache now holds.
                                ChatMsgBlockManager.getInstance().addMessages(peer_id, (List<IChatMessage>) newMessages);

                            }
                            // A null here flows on, and every later step checks for null before
                            // using it.
                            return newMessages;
                        } catch (Exception e) {
                            errorHandler.handle(e);
                            throw e;
                        }
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<MESSAGE>>() {//append on to the UI
                    @Override
                    public void call(final List<MESSAGE> messages) {
                        try {
                            // Only the new messages are passed to subscriber, so the UI adds them
                            // to what it already shows instead of replacing it.
                            if (messages != null && subscriber != null) {
                                sortMessagesByTime(messages);
                                subscriber.call(messages);

                            }
                        } catch (Exception e) {
                            errorHandler.handle(e);
                            throw e;
                        }
                    }
                }).observeOn(Schedulers.computation()).doOnNext(new Action1<List<MESSAGE>>() {
            @Override
            public void call(final List<MESSAGE> messages) {
                try {
                    // Persistence runs last, after the UI has the messages; an empty or null batch
                    // skips both the block update and the database write.
                    if (messages != null && !messages.isEmpty()) {
                        ChatMsgBlockManager.getInstance().addMessages(peer_id, (List<IChatMessage>) messages);
                        ChatDbManager.insertOrUpdateMessages((List<ChatMessage>) messages, peer_id);
                    }
                } catch (Exception e) {
                    errorHandler.handle(e);
                    throw e;
                }
            }
        });


    }

    /**
     * Same as buildSyncResult, with latestVersionId also set from target's version_id, or 0 when
     * target is null.
     */
    private SyncResult createSyncResult(boolean isLatest, @Nullable MESSAGE last,
                                        List<MESSAGE> newMessages, @Nullable MESSAGE target) {
        SyncResult result = buildSyncResult(isLatest, last, newMessages);
        result.latestVersionId = target != null ? target.getVersion_id() : 0;
        return result;
    }

    /**
     * Example: a target with msgid 120 and version_id 7 gives msgid 120 and versionId 7; a null
     * target gives 0 for both. needFetch is copied from isTargetLatest unchanged.
     */
    @NonNull
    private SyncResult buildSyncResult(boolean isTargetLatest, @Nullable MESSAGE target,
                                       List<MESSAGE> newMessages) {
        SyncResult result = new SyncResult();
        result.needFetch = isTargetLatest;
        result.msgid = target != null ? target.getMsgid() : 0;
        result.messages = (List<ChatMessage>) newMessages;
        result.versionId = target != null ? target.getVersion_id() : 0;
        return result;
    }

    /**
     * Fetches messages, drops the ones already loaded and stores the rest
     * together with the updated contact.
     */
    protected Observable<List<MESSAGE>> syncMessages(@NonNull final LastMessageFormatter request,
                                                     @NonNull final Func1<List<MESSAGE>, Observable<List<MESSAGE>>> merge,
                                                     final Action1<List<MESSAGE>> next) {
        // The live cache list is passed to merge, not a copy. Whatever merge emits is reduced to
        // messages not yet cached, shown with block ranges updated on the main thread, then
        // appended to the cache and stored with the contact on the computation scheduler.
        return Observable.just(this.messages).concatMap(merge)
                .observeOn(Schedulers.computation())
                .map(new Func1<List<MESSAGE>, List<MESSAGE>>() {
                    @Override
                    public List<MESSAGE> call(List<MESSAGE> items) {
                        try {
                            // subtractMessages removes matches from items itself, so the list
                            // merge emitted is the one later appended and stored.
                            return subtractMessages(messages, items);
                        } catch (Exception e) {
                            errorHandler.handle(e);
                            throw e;
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> newMessages) {
                        try {
                            //update block ranges
                            sortMessagesByTime(newMessages);
                            // Block ranges are updated before next is called, so the UI callback
                            // already sees ranges that include the new messages.
                            ChatMsgBlockManager.getInstance()
                                    .addMessages(request.peerId, (List<IChatMessage>) newMessages);
                            if (next != null) {
                                next.call(newMessages);
                            }
                        } catch (Exception e) {
                            errorHandler.handle(e);
                            throw e;
                        }
                    }


                }).observeOn(Schedulers.computation()).doOnNext(new Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> newMessages) {
                        try {
                            // An empty or null batch skips the cache, the contact and the database
                            // alike.
                            if (newMessages != null && !newMessages.isEmpty()) {
                                appendMessages(newMessages);
                                // The list was time-sorted on the main thread in the previous
                                // step, so the tail is the last message in messageSorter order; it
                                // becomes the contact's last message.
                                IChatMessage tail = newMessages.get(newMessages.size() - 1);
                                // The version_id and sort_key written to the contact come from the
                                // latest contact in the database, not from the message.
                                long target_version_id = getLatestVersionId();
                                long latestSortKey = getLatestSortKey();
                                ChatDbManager.insertOrReplaceContact((ChatContact) updateContact(tail.getMsgid(), request.peerId, request.contactUser, request.contact, (MESSAGE) tail, target_version_id, latestSortKey));
                                ChatDbManager.insertOrUpdateMessages((List<ChatMessage>) newMessages, request.peerId);
                            }
                        } catch (Exception e) {
                            errorHandler.handle(e);
                            throw e;
                        }
                    }
                });

    }


    /**
     * Returns null when nothing was fetched, and the fetched list unchanged when the cache is
     * empty. Otherwise, for each cached message, the first fetched entry that findMessageById
     * matches is removed, and the fetched list itself is returned. Example: cache holds msgid 5
     * with seq 3, fetched holds msgid 5 seq 0 and msgid 6 seq 0; the seq-0 entry matches on msgid
     * alone, so only msgid 6 remains.
     */
    protected List<MESSAGE> subtractMessages(List<MESSAGE> currentMessages,
                                             List<MESSAGE> fetchedMessages) {
        if (fetchedMessages == null || fetchedMessages.isEmpty()) {
            return null;
        }

        if (currentMessages == null || currentMessages.isEmpty()) {
            return fetchedMessages;
        }

        for (MESSAGE item : currentMessages) {
            MatchResult<MESSAGE> result = findMessageById(fetchedMessages, item);
            if (result.found) {
                fetchedMessages.remove(result.matchedMessage);
            }
        }
        return fetchedMessages;

    }

    /**
     * Looks the message up first in failedMessages, then in the database. If found, the old row is
     * deleted, messageCallback gets its identity-only copy, and the content and type are sent
     * again through sendNewMessage under request.newSeqId. If not found, null is emitted and
     * peerMessageCallback gets code 4. messageCallback is called without a null check, so it must
     * be non-null whenever the message exists.
     */
    protected Observable<MESSAGE> resendMessage(final ResendRequest request,
                                                @NonNull Func1<MESSAGE,
                                                Observable<MESSAGE>> merge,
                                                final ChatManager.PeerMessageCallback<MESSAGE> peerMessageCallback,
                                                final ChatManager.MessageCallback<MESSAGE> messageCallback) {
        // A one-element array lets the anonymous steps share a flag that the lookup step writes
        // and the final step reads.
        final boolean[] notFoundRef = new boolean[1];
        if (request == null) {
            return Observable.empty();
        } else {

            return Observable.just("").observeOn(Schedulers.computation()).map(new Func1<String, MESSAGE>() {
                @Override
                public MESSAGE call(String s) {
                    MESSAGE pendingMessage = findPendingMessage(request.peerId, request.msgid, request.seqId);
                    MESSAGE target;
                    if (pendingMessage == null) {
                        ChatMessage chatMessage = ChatDbManager.getMessageBySeqId(request.peerId, request.msgid, request.seqId);
                        target = (MESSAGE) chatMessage;
                    } else {
                        target = pendingMessage;
                    }

                    return target;
                }
            }).concatMap(new Func1<MESSAGE, Observable<MESSAGE>>() {
                @Override
                public Observable<MESSAGE> call(MESSAGE message) {
                    Observable<MESSAGE> retryObservable;
                    // Recorded so that the last step can tell a lookup miss apart from a null that
                    // the send itself emitted.
                    notFoundRef[0] = message == null;
                    if (message != null) {

                        SendRequest sendRequest = new SendRequest();
                        sendRequest.contact = request.contact;
                        sendRequest.contactUser = request.contactUser;
                        sendRequest.peerId = request.peerId;
                        // The resend goes out under the new seq_id from the request, not the old
                        // one, so the failed message and its replacement never match each other by
                        // seq_id.
                        sendRequest.seqId = request.newSeqId;
                        sendRequest.content = message.getContent();
                        sendRequest.type = message.getType();

                        ChatMessage cloned = new ChatMessage();
                        cloned.setId(message.getId());
                        cloned.setPeer_id(message.getPeer_id());
                        cloned.setMsgid(message.getMsgid());
                        cloned.setSeq_id(message.getSeq_id());
                        ChatDbManager.deleteMessage(cloned);

                        // The callback receives only the identity fields (row id, peer, msgid,
                        // seq_id) of the deleted message, enough to locate it but without its
                        // content.
                        messageCallback.onMessage((MESSAGE) cloned);
                        retryObservable = sendNewMessage(true, sendRequest, merge,
                                peerMessageCallback);
                    } else {
                        retryObservable = Observable.just(null);
                    }

                    return retryObservable;
                }
            }).doOnNext(new Action1<MESSAGE>() {
                @Override
                public void call(MESSAGE message) {
                    // Code 4 is sent only on a lookup miss; a null emitted by a send that did run
                    // leaves the flag false and sends nothing here.
                    if (message == null && notFoundRef[0]) {
                        peerMessageCallback.onMessage(null, 4);
                    }
                }
            });
        }
    }

    /**
     * Linear scan of failedMessages returning the first entry that matches peer, msgid and seq_id
     * all at once, or null.
     */
    private MESSAGE findPendingMessage(int peer_id, long msgid, long seq_id) {
        if (failedMessages != null && !failedMessages.isEmpty()) {
            for (int i = 0; i < failedMessages.size(); i++) {
                IChatMessage item = failedMessages.get(i);
                if (item.getMsgid() == msgid && item.getSeq_id() == seq_id &&
                        item.getPeer_id() == peer_id) {
                    return (MESSAGE) item;
                }
            }
        }
        return null;
    }

    /**
     * First builds a status-4 pending message and reports it with code 2 for a new send or 0 for a
     * resend. It then stores the contact and the pending message, sends through merge, and updates
     * the cache, failedMessages and callback (code 1) from the result. Finally it writes the
     * contact and message again. A null result or status 5 counts as a failure: the stored pending
     * message is kept, moved to failedMessages and marked 5.
     */
    protected Observable<MESSAGE> sendNewMessage(final boolean isNewMessage,
                                                 final SendRequest request,
                                                 @NonNull final Func1<MESSAGE,
                                                         Observable<MESSAGE>> merge,
                                                 final ChatManager.PeerMessageCallback<MESSAGE> peerMessageCallback) {
        if (request == null) {
            return Observable.empty();
        } else {

            // merge replaces the emitted item, so these arrays carry the stored pending message
            // and its contact from the database-write step to the later steps.
            final ChatMessage[] messageRef = new ChatMessage[1];
            final ChatContact[] contactRef = new ChatContact[1];
            return Observable.just("").observeOn(Schedulers.computation()).map(new Func1<String, MESSAGE>() {
                @Override
                public MESSAGE call(String s) {
                    final long latest_msgid;
                    final long latest_version_id;
                    final long latest_sort_key;
                    // The last element of the time-sorted cache supplies msgid, version_id and
                    // sort_key; with an empty cache the newest stored message is used, or 0 for
                    // all three if there is none.
                    if (!messages.isEmpty()) {
                        IChatMessage origin = messages.get(messages.size() - 1);
                        latest_msgid = origin.getMsgid();
                        latest_version_id = origin.getVersion_id();
                        latest_sort_key = origin.getSort_Key();
                    } else {
                        ChatMessage item = ChatDbManager.getLatestMessage(request.peerId);
                        latest_msgid = item != null ? item.getMsgid() : 0;
                        latest_version_id = item != null ? item.getVersion_id() : 0;
                        latest_sort_key = item != null ? item.getSort_key() : 0;
                    }
                    // The pending message reuses the latest msgid, so its seq_id is what tells it
                    // apart. Example: if the newest cached message has msgid 120, version_id 7 and
                    // sort_key 900, the pending message gets msgid 120, version_id 7, sort_key 900
                    // and request.seqId.
                    return createPendingMessage(latest_msgid, request.seqId, request.peerId, request.type,
                            request.content, latest_version_id, latest_sort_key);
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<MESSAGE>() {
                        @Override
                        public void call(MESSAGE message) {
                            if (peerMessageCallback != null) {
                                peerMessageCallback.onMessage(message, isNewMessage ? 2 : 0);
                            }
                        }
                    })
                    .observeOn(Schedulers.computation())
                    .map(new Func1<MESSAGE, MESSAGE>() {
                        @Override
                        public MESSAGE call(MESSAGE input) {
                            // The contact's version_id and sort_key are copied from the latest
                            // contact in the database, or 0 when there is none.
                            long latest_version_id = getLatestVersionId();
                            long latest_sort_key = getLatestSortKey();
                            CONTACT contact = updateContact(input.getMsgid(),
                                    input.getPeer_id(), request.contactUser, request.contact, input, latest_version_id, latest_sort_key);
                            // The returned row id is written back so that saveContact at the end
                            // updates this same row instead of adding one.
                            long id = ChatDbManager.insertOrReplaceContact((ChatContact) contact);
                            contact.setId(id);
                            contactRef[0] = (ChatContact) contact;
                            // The database row id is written back to the pending message, since
                            // the result step copies it onto the sent message.
                            long msgRefId = ChatDbManager.insertOrUpdateMessage(isNewMessage, (ChatMessage) input, request.peerId);
                            input.setId(msgRefId);
                            messageRef[0] = (ChatMessage) input;
                            ChatMsgBlockManager.getInstance().addMessages(request.peerId,
                                    Arrays.asList(input));
                            return input;
                        }
                    }).concatMap(merge)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<MESSAGE>() {
                        @Override
                        public void call(MESSAGE next) {
                            // Status 5 marks a failed message throughout this class, matching how
                            // loadInitialMessages marks messages loaded as failed.
                            if (next != null && next.getStatus() != 5) {
                                appendMessage(next);
                                // messageRef holds the same pending object the UI got earlier, so
                                // setting status 0 updates that object in place; the result from
                                // merge is what goes into the cache.
                                messageRef[0].setStatus(0);
                                if (peerMessageCallback != null) {
                                    peerMessageCallback.onMessage(next, 1);
                                }
                            } else if (next != null && next.getStatus() == 5) {
                                // The pending message, not the result, joins failedMessages so
                                // resendMessage can later find it by peer, msgid and seq_id, and
                                // it takes the error text from the result.
                                failedMessages.add((MESSAGE) messageRef[0]);
                                messageRef[0].setStatus(5);
                                messageRef[0].setMsg_error(next.getMsg_error());
                                if (peerMessageCallback != null) {
                                    peerMessageCallback.onMessage((MESSAGE) messageRef[0], 1);
                                }
                            } else {
                                // A null result is handled like status 5, but there is no error
                                // text to copy.
                                failedMessages.add((MESSAGE) messageRef[0]);
                                messageRef[0].setStatus(5);
                                if (peerMessageCallback != null) {
                                    peerMessageCallback.onMessage((MESSAGE) messageRef[0], 1);
                                }

                            }

                        }
                    }).observeOn(Schedulers.computation()).map(new Func1<MESSAGE, MESSAGE>() {
                        @Override
                        public MESSAGE call(MESSAGE next) {
                            // The result gets the pending message's row id, so the updateMessage
                            // below overwrites the pending row rather than adding a second one.
                            ChatMessage msg = messageRef[0];
                            if (msg != null && next != null) {
                                next.setId(msg.getId());
                            }

                            if (next != null && next.getStatus() != 5) {
                                ChatContact contact = contactRef[0];
                                if (contact != null && next.getStatus() != 5) {
                                    contact.setLast_msgid(next.getMsgid());
                                    contact.setLast_msg(formatter.format(next));
                                    contactRef[0] = contact;
                                }
                            } else {
                                // On failure the contact shows the pending message's text and
                                // msgid, since the result carries nothing usable.
                                ChatContact contact = contactRef[0];
                                if (contact != null) {
                                    contact.setLast_msgid(msg.getMsgid());
                                    contact.setLast_msg(formatter.format((MESSAGE) msg));
                                    contactRef[0] = contact;
                                }
                            }
                            return next;
                        }
                    }).doOnNext(new Action1<MESSAGE>() {
                        @Override
                        public void call(MESSAGE next) {
                            // The contact is written both to memory and to the database. Then the
                            // pending row is updated on failure, or the successful result is
                            // written over it and added to block ranges.
                            saveContact((CONTACT) contactRef[0]);
                            if (next == null || next.getStatus() == 5) {
                                ChatDbManager.updateMessage(messageRef[0]);
                            } else {
                                ChatDbManager.updateMessage((ChatMessage) next);
                                ChatMsgBlockManager.getInstance().addMessages(request.peerId,
                                        Arrays.asList(next));
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread());
        }

    }

    /**
     * Reads the latest contact from the database on every call and returns 0 when there is none.
     */
    private long getLatestVersionId() {
        ChatContact contact = ChatDbManager.getLatestContact();
        return contact != null ? contact.getVersion_id() : 0;
    }

    /**
     * Same lookup as getLatestVersionId, returning sort_key instead; two calls mean two database
     * reads.
     */
    private long getLatestSortKey() {
        ChatContact contact = ChatDbManager.getLatestContact();
        return contact != null ? contact.getSort_key() : 0;
    }

    /**
     * Builds an outgoing message stamped with the current time and status 4. Its row id stays
     * unset until sendNewMessage stores it.
     */
    private MESSAGE createPendingMessage(long latest_msgid, long seq_id, int peer_id, int type,
                                         @NonNull String content, long latest_version_id, long sort_key) {
        ChatMessage latest = new ChatMessage();
        latest.setPeer_id(peer_id);
        latest.setIs_sender(true);
        latest.setContent(content);
        latest.setCreate_time(System.currentTimeMillis());
        latest.setSeq_id(seq_id);
        latest.setStatus(4);
        latest.setType(type);
        latest.setMsgid(latest_msgid);
        latest.setVersion_id(latest_version_id);
        latest.setSort_key(sort_key);

        return (MESSAGE) latest;
    }

    /**
     * Fills target_contact in place when one is given, so the caller's object is changed, or
     * builds a new ChatContact. Example: next_msgid 120, next_peerId 42 and target_version_id 7
     * set last_msgid 120, peer_id 42 and version_id 7, with last_msg taken from newMessage's
     * formatted text.
     */
    private CONTACT updateContact(long next_msgid, int next_peerId,
                                  @NonNull String next_contact_user, ChatContact target_contact,
                                  @NonNull MESSAGE newMessage, long target_version_id, long sort_key) {
        String last_msg = formatter.format(newMessage);
        ChatContact contact = target_contact == null ? new ChatContact() : target_contact;

        contact.setLast_msgid(next_msgid);
        contact.setLast_msg(last_msg);
        contact.setPeer_id(next_peerId);
        contact.setContact_user(next_contact_user);
        contact.setLocal_update_time(System.currentTimeMillis());
        contact.setVersion_id(target_version_id);
        contact.setSort_key(sort_key);
        return (CONTACT) contact;
    }

    /**
     * Opens a peer's conversation. It first shows the latest 10 stored messages and reloads failed
     * messages. Then it runs next, the server fetch, and drops local copies of failed sends that
     * the server now has. It stores new server messages, merges the two lists when they overlap or
     * updatedMessage is set, and shows the result. Both caches are cleared when this method is
     * called, not when the Observable is subscribed.
     */
    protected Observable<List<MESSAGE>> loadInitialMessages(final int peer_id,
                                                            final Func1<List<MESSAGE>, Observable<List<MESSAGE>>> next,
                                                            final Action1<List<MESSAGE>> subscriber,
                                                            final boolean updatedMessage) {
        failedMessages.clear();
        messages.clear();

        // Without a database session there is nothing to read, so an empty Observable is returned;
        // the caches have already been cleared by then.
        if (ChatDbHolder.getDaoSession() == null) {
            return Observable.empty();
        }

        // This list is captured by every step and by every subscription to the returned
        // Observable; the first step clears it before refilling it.
        final List<MESSAGE> localMessages = new ArrayList<>();
        return Observable.just("").observeOn(Schedulers.computation()).map(
                new Func1<String, List<MESSAGE>>() {
                    @Override
                    public List<MESSAGE> call(String s) {
                        try {
                            // The block manager is switched to this peer before any block lookup,
                            // and the unread count is cleared at once; it is cleared again once
                            // the server answers.
                            ChatMsgBlockManager.getInstance().switchPeer(peer_id);
                            ChatDbManager.clearUnreadCount(peer_id);

                            /**
                             * load local messages
                             */
                            List<MESSAGE> msgs = (List<MESSAGE>) ChatDbManager.getLatestMessages
                                    (10, peer_id);
                            localMessages.clear();
                            if (msgs != null) {
                                sortMessagesByTime(msgs);
                                localMessages.addAll(msgs);
                            }
                            // A null from the database passes on; setMessages ignores null, so the
                            // cache stays empty.
                            return msgs;
                        } catch (Exception e) {
                            errorHandler.handle(e);
                            throw e;
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<List<MESSAGE>>() {
            //display local messages
            @Override
            public void call(final List<MESSAGE> messages) {
                try {
                    setMessages(messages);
                    if (subscriber != null) {
                        // The emitted list and localMessages hold the same time-sorted entries, so
                        // subscriber gets the local copy.
                        sortMessagesByTime(messages);
                        subscriber.call(localMessages);
                    }
                } catch (Exception e) {
                    errorHandler.handle(e);
                    throw e;
                }
            }
        }).observeOn(Schedulers.computation())
                .doOnNext(new Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> messages) {
                        try {
                            //load local failed
                            List<ChatMessage> failedMsgs = ChatDbManager.getFailedMessages(peer_id);
                            // Every failed message is marked status 5 before replacing the whole
                            // failedMessages list, so resendMessage finds them and the UI shows
                            // them as failed.
                            if (failedMsgs != null) {
                                for (int i = 0; i < failedMsgs.size(); i++) {
                                    IChatMessage chat_msg = failedMsgs.get(i);
                                    chat_msg.setStatus(5);
                                }
                                failedMessages.clear();
                                failedMessages.addAll((List<MESSAGE>) failedMsgs);
                            }
                        } catch (Exception e) {
                            errorHandler.handle(e);
                            throw e;
                        }
                    }
                })
                .flatMap(next)
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> result) {
                        try {
                            // The result here comes from next. The unread count is cleared only
                            // when the server answered, but block ranges are updated with the
                            // result either way.
                            if (result != null) {
                                ChatDbManager.clearUnreadCount(peer_id);
                            }
                            ChatMsgBlockManager.getInstance().addMessages(peer_id, (List<IChatMessage>) result);
                        } catch (Exception e) {
                            errorHandler.handle(e);
                            throw e;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<MESSAGE>, List<MESSAGE>>() {


                    @Override
                    public List<MESSAGE> call(List<MESSAGE> result) {
                        try {
                            // Both branches can run. With a null result the local messages are
                            // shown; with no local messages the server result is shown. When the
                            // result is null and there are no local messages, the second branch
                            // leaves the cache empty and passes null to subscriber.
                            if (result == null) {
                                setMessages(localMessages);
                                if (subscriber != null) {
                                    sortMessagesByTime(localMessages);
                                    subscriber.call(localMessages);
                                }
                            }
                            if (localMessages.isEmpty()) {
                                setMessages(result);
                                if (subscriber != null) {
                                    sortMessagesByTime(result);
                                    subscriber.call(result);
                                }
                            }

                            return result;
                        } catch (Exception e) {
                            errorHandler.handle(e);
                            throw e;
                        }
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Func1<List<MESSAGE>, List<MESSAGE>>() {
                    @Override
                    public List<MESSAGE> call(List<MESSAGE> messages) {
                        try {
                            // Failed messages that the server now returns are taken out of
                            // localMessages and deleted from the database; failedMessages itself
                            // keeps them.
                            mergeMessages(failedMessages, localMessages, messages);
                            if (messages == null) {
                                return null;
                            } else if (localMessages.isEmpty()) {//first load
                                // With no local messages, every server message is inserted as is.
                                ChatDbManager.insertMessages((List<ChatMessage>) messages, peer_id);
                            } else {
                                sortMessagesByTime(localMessages);
                                // After sorting, the last local message gives the msgid threshold
                                // for inserting newer server messages.
                                MESSAGE lastMessage = localMessages.get(localMessages.size() - 1);

                                boolean foundSame = false;
                                // store fetched messages newer than the last local one and note whether any is already local
                                for (int i = 0; i < messages.size(); i++) {
                                    MESSAGE iterator = messages.get(i);
                                    if (findMessageByMsgid(localMessages, iterator).found) {
                                        foundSame = true;
                                    } else {
                                        // Example: local msgids 10 to 14 and server msgids 13 to
                                        // 18 set foundSame from 13 and 14 and insert 15 to 18; a
                                        // server message older than 14 that is not local is not
                                        // stored.
                                        if (iterator.getMsgid() > lastMessage.getMsgid()) {
                                            ChatDbManager.insertOrUpdateMessage(true,
                                                    (ChatMessage) iterator, peer_id);
                                        }
                                    }
                                }
                                // merge with local messages on overlap or when forced
                                if (foundSame || updatedMessage) {
                                    messages = mergeMessageLists(localMessages, messages);
                                }
                                // Without overlap or the updatedMessage flag, only the server list
                                // is returned and becomes the cache, replacing what was shown.
                                return messages;
                            }
                            return messages;
                        } catch (Exception e) {
                            errorHandler.handle(e);
                            throw e;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<MESSAGE>>() {
                    @Override
                    public void call(List<MESSAGE> response) {
                        try {
                            // The final list replaces the cache and the UI view; a null response
                            // leaves the cache as the earlier steps set it.
                            setMessages(response);
                            if (subscriber != null) {
                                sortMessagesByTime(response);
                                subscriber.call(response);
                            }
                        } catch (Exception e) {
                            errorHandler.handle(e);
                            throw e;
                        }
                    }
                });
    }

    /**
     * Sorts in place and ignores null, so callers can pass lists straight from the database.
     */
    private void sortMessagesByTime(List<MESSAGE> messages) {
        if (messages != null) {
            Collections.sort(messages, messageSorter);
        }
    }

    /**
     * Also in place; the order afterwards is whatever VersionIdSorter defines.
     */
    private void sortMessagesByVersion(List<MESSAGE> messages) {
        if (messages != null) {
            Collections.sort(messages, versionIdSorter);
        }
    }

    /**
     * target is the failed list and origin the local list. For each server message whose seq_id
     * matches a failed message sent by this side, the failed message is removed from origin, if
     * present, and deleted from the database. A null server list changes nothing.
     */
    private void mergeMessages(@NonNull List<MESSAGE> target,
                               List<MESSAGE> origin,
                               List<MESSAGE> messages) {

        if (messages != null) {

            for (MESSAGE message : messages) {
                MatchResult<MESSAGE> result = findMatchingMessage(target, message);
                if (result.found) {
                    int index = -1;

                    MatchResult<MESSAGE> temp = findMessageById(origin,
                            result.matchedMessage);
                    if (temp.found) {
                        // The index comes from indexOf on the failed message itself, so it stays
                        // -1, and nothing is removed, unless origin holds an object equal to it.
                        index = origin.indexOf(result.matchedMessage);
                    }

                    if (index != -1) {
                        origin.remove(index);
                    }
                    // The database delete happens whether or not the message was removed from
                    // origin.
                    ChatDbManager.deleteMessage((ChatMessage) result.matchedMessage);
                }
            }
        }
    }


    /**
     * Matches on seq_id only, and only when both messages are marked as sent by this side; msgid
     * is ignored. Example: a failed message with seq 8 matches a server message with seq 8
     * whatever their msgids are.
     */
    private MatchResult<MESSAGE> findMatchingMessage(@NonNull List<MESSAGE> target,
                                                     MESSAGE origin) {
        for (int i = 0; i < target.size(); i++) {
            IChatMessage messageFromServer = target.get(i);
            if (messageFromServer.getSeq_id() == origin.getSeq_id() &&
                    messageFromServer.getIs_sender() && origin.getIs_sender()) {
                return new MatchResult<>(true,
                        (MESSAGE) messageFromServer);
            }
        }
        return new MatchResult<MESSAGE>(false, null);
    }


    /**
     * 合并本地和服务端的消息列表,去除重复的
     */
    private List<MESSAGE> mergeMessageLists(List<MESSAGE> localMessages,
                                            List<MESSAGE> response) {
        // Returns response with every local message not found in it appended; matches are removed
        // from localMessages itself. Example: local [msgid 1, msgid 2] and response [msgid 2,
        // msgid 3] give [2, 3, 1]; the order is fixed only when setMessages later sorts.
        if (localMessages == null || localMessages.isEmpty()) {
            return response;
        }
        if (response == null || response.isEmpty()) {
            return localMessages;
        }


        for (int i = 0; i < response.size(); i++) {
            MESSAGE iterator = response.get(i);
            MatchResult<MESSAGE> result = findMessageById(localMessages, iterator);
            if (result.found) {
                localMessages.remove(result.matchedMessage);
            }
        }
        response.addAll(localMessages);
        return response;
    }


    /**
     * The rule depends on the list element: with a non-zero seq_id both msgid and seq_id must
     * match, with seq_id 0 msgid alone is enough. Example: element (msgid 5, seq 0) matches value
     * (5, 9), but element (5, 3) does not match (5, 9).
     */
    private MatchResult<MESSAGE> findMessageById(List<MESSAGE> t,
                                                 MESSAGE value) {
        for (int i = 0; i < t.size(); i++) {
            IChatMessage msg = t.get(i);
            if (msg.getSeq_id() != 0) {
                if (msg.getMsgid() == value.getMsgid() && msg.getSeq_id() == value.getSeq_id()) {
                    return new MatchResult<>(true, (MESSAGE) msg);
                }
            } else if (msg.getMsgid() == value.getMsgid()) {
                return new MatchResult<>(true, (MESSAGE) msg);
            }
        }
        return new MatchResult<>(false);
    }

    /**
     * Matches on msgid alone and treats a null list or value as no match, so messages that share a
     * msgid and differ only in seq_id count as the same.
     */
    private MatchResult<MESSAGE> findMessageByMsgid(List<MESSAGE> t,
                                                    MESSAGE value) {
        if (t == null || value == null) {
            return new MatchResult<>(false, null);
        }
        for (int i = 0; i < t.size(); i++) {
            IChatMessage msg = t.get(i);
            if (msg.getMsgid() == value.getMsgid()) {
                return new MatchResult<>(true, (MESSAGE) msg);
            }
        }
        return new MatchResult<MESSAGE>(false, null);
    }

    /**
     * Sorts the given list in place and uses the first contact's version_id as the cursor for the
     * server request; a null or empty list gives 0.
     */
    private ContactPage prepareContactPage(List<CONTACT> contacts) {
        ContactPage page = new ContactPage();
        if (contacts != null && !contacts.isEmpty()) {
            sortContacts(contacts);

            page.versionId = contacts.get(0).getVersion_id();
        } else {
            page.versionId = 0;
        }
        return page;
    }


    /**
     * Ignores null; sorts in place with the same comparator used for display.
     */
    private void sortContacts(List<CONTACT> contacts) {
        if (contacts != null) {
            Collections.sort(contacts, contactSorter);
        }
    }

    /**
     * The list is copied before the write, which runs on the computation scheduler once
     * subscribed; the list is then emitted on the main thread.
     */
    public Observable<List<CONTACT>> saveContacts(@NonNull List<CONTACT> contacts) {
        return Observable.<List<CONTACT>>just(new ArrayList<CONTACT>(contacts)).
                observeOn(Schedulers.computation()).doOnNext(new Action1<List<CONTACT>>() {
            @Override
            public void call(List<CONTACT> contacts) {
                ChatDbManager.saveContacts((List<ChatContact>) contacts);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Linear scan of the in-memory list returning the first contact with this peer_id, or null.
     */
    public CONTACT findContactByPeerId(int peer_id) {
        for (int i = 0; i < contacts.size(); i++) {
            CONTACT contact = contacts.get(i);
            if (contact.getPeer_id() == peer_id) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Replaces the in-memory contact only when one with the same peer_id is already listed; a new
     * peer is not added to memory, yet it is always written to the database.
     */
    public void saveContact(CONTACT contact) {
        try {
            CONTACT target = findContactByPeerId(contact.getPeer_id());
            int index = contacts.indexOf(target);
            if (index >= 0 && index < contacts.size()) {
                contacts.set(index, contact);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        ChatDbManager.insertOrReplaceContact((ChatContact) contact);
    }


    /**
     * Resets paging state and repeats fetchContacts after each completion while hasMore stays
     * true; the first empty page sets it false, takeWhile then ends the stream and it completes.
     */
    protected Observable<List<CONTACT>> loadContacts(@NonNull final
                                                     Func1<ContactPage, Observable<List<CONTACT>>> getContacts,
                                                     final Action1<List<CONTACT>> next) {
        hasMore = true;
        retryCount = 0;

        return fetchContacts(getContacts, next).repeatWhen(new Func1<Observable<? extends Void>,
                Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Void> observable) {
                // takeWhile is checked after each completed pass, so at least one pass always runs
                // before hasMore is read.
                return observable.takeWhile(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return hasMore;
                    }
                });
            }
        });
    }

    /**
     * fetch contact from database and response server 一个merge逻辑
     */
    protected Observable<List<CONTACT>> fetchContacts(@NonNull
                                                      final Func1<ContactPage, Observable<List<CONTACT>>> getContacts,
                                                      final Action1<List<CONTACT>> next) {
        // These lists are created once per fetchContacts call and reused by every repeated
        // subscription; each pass clears them before use.
        final List<CONTACT> response = new ArrayList<>();
        final List<CONTACT> displayed = new ArrayList<>();
        final List<ChatContact> updateTargets = new ArrayList<>();//需要更新的联系人
        final List<ChatContact> insertTargets = new ArrayList<>();//需要插入的联系人
        final List<ChatContact> removeTargets = new ArrayList<>();//需要删除的联系人

        return Observable.just("").observeOn(Schedulers.computation()).map(new Func1<String,
                List<ChatContact>>() {
            @Override
            public List<ChatContact> call(String s) {
                response.clear();
                insertTargets.clear();
                updateTargets.clear();
                displayed.clear();
                // Each pass starts from the full stored contact list, not from the in-memory one.
                return ChatDbManager.loadAllContacts();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<ChatContact>>() {
                    @Override
                    public void call(List<ChatContact> contacts) {
                        // Locally deleted contacts are dropped and the rest sorted before anything
                        // is shown or used as the paging cursor.
                        if (contacts != null) {//过滤出需要展示的
                            Iterator<ChatContact> iterator = contacts.iterator();
                            while (iterator.hasNext()) {
                                boolean isDeleted = iterator.next().isLocalDelete();
                                if (isDeleted) {
                                    iterator.remove();
                                }
                            }
                            Collections.sort(contacts, contactSorter);
                        }
                        if (contacts != null) {//如果response为空则不需要处理
                            // Memory is seeded from the database only when it is empty, so later
                            // passes do not add duplicates.
                            if (ChatDataManager.this.contacts.isEmpty()) {
                                ChatDataManager.this.contacts.addAll((List<CONTACT>) contacts);
                            }
                            displayed.clear();
                            displayed.addAll((List<CONTACT>) contacts);
                        }
                        // The database contacts are shown before the server answers, so the UI has
                        // a list while the request runs.
                        if (next != null && contacts != null) {
                            sortContacts(displayed);
                            next.call(displayed);
                        }
                    }
                }).map(new Func1<List<ChatContact>, ContactPage>() {
            @Override
            public ContactPage call(List<ChatContact> contacts) {
                // The page sent to getContacts carries the version_id of the first sorted database
                // contact, or 0.
                return prepareContactPage((List<CONTACT>) contacts);
            }
        }).flatMap(getContacts).observeOn(Schedulers.computation()).map(new Func1<List<CONTACT>,
                List<CONTACT>>() {
            @Override
            public List<CONTACT> call(List<CONTACT> theDisplayed) {
                // A non-empty server page sets hasMore to true, since this branch only runs then,
                // and is merged with the displayed contacts. An empty or null page stops paging,
                // counts a retry and emits null, which the next step skips.
                List<CONTACT> theResponse = null;
                if (theDisplayed != null && !theDisplayed.isEmpty()) {
                    hasMore = !theDisplayed.isEmpty();
                    response.clear();
                    response.addAll(theDisplayed);
                    theResponse = mergeContacts(displayed,
                            response, updateTargets, insertTargets, removeTargets);
                } else {
                    hasMore = false;
                    retryCount++;
                }
                return theResponse;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<CONTACT>>() {
                    @Override
                    public void call(List<CONTACT> contacts) {
                        if (contacts != null && next != null) {
                            sortContacts(contacts);
                            next.call(contacts);
                        }
                    }
                }).observeOn(Schedulers.computation()).doOnNext(new Action1<List<CONTACT>>() {
            @Override
            public void call(List<CONTACT> contacts) {
                // Database changes run in the order delete, update, insert; only the contacts
                // returned by insertOrReplaceContacts are added to memory.
                ChatDbManager.deleteContacts(removeTargets);
                ChatDbManager.updateContacts(updateTargets);
                List<ChatContact> insertedContacts = ChatDbManager.insertOrReplaceContacts(insertTargets);

                //在内存中进行对应的移除和添加
                for (int i = 0; i < removeTargets.size(); i++) {
                    ChatContact target = removeTargets.get(i);
                    for (int j = 0; j < ChatDataManager.this.contacts.size(); j++) {
                        if (ChatDataManager.this.contacts.get(j).getPeer_id() == target.getPeer_id()) {
                            ChatDataManager.this.contacts.remove(j);
                        }
                    }
                }

                //update contacts in memory
                for (int i = 0; i < updateTargets.size(); i++) {
                    ChatContact target = updateTargets.get(i);
                    for (int j = 0; j < ChatDataManager.this.contacts.size(); j++) {
                        if (ChatDataManager.this.contacts.get(j).getPeer_id() == target.getPeer_id()) {
                            ChatDataManager.this.contacts.set(j, (CONTACT) target);
                        }
                    }
                }
                // Inserted contacts are appended without sorting; callers sort before display.
                ChatDataManager.this.contacts.addAll((List<CONTACT>) insertedContacts);

            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * True only when some entry has the same peer, last msgid, contact type, last message text and
     * version, and origin is not marked deleted on the server. Example: the same peer with a
     * higher version gives false, so mergeContacts handles it.
     */
    private boolean containsContact(@NonNull List<CONTACT> targets, CONTACT origin) {
        boolean result = false;
        for (int i = 0; i < targets.size(); i++) {
            IChatContact iterator = targets.get(i);
            result = !origin.isNetDelete()
                    && iterator.getPeer_id() == origin.getPeer_id()
                    && iterator.getLast_msgid() == origin.getLast_msgid()
                    && iterator.getContact_type() == origin.getContact_type()
                    && TextUtils.equals(iterator.getLast_msg(), origin.getLast_msg())
                    && iterator.getVersion_id() == origin.getVersion_id();
            if (result) {
                break;
            }
        }
        return result;
    }


    /**
     * Merges server contacts into local ones and records what the database must change. With no
     * server list, locally deleted contacts are removed and queued for deletion. With a non-empty
     * local list, unchanged server contacts are skipped, new ones added, newer versions replace
     * old ones and server-deleted ones are removed. With an empty local list, the server list
     * minus server-deleted entries is inserted whole. Example: local peer 7 at version 3 and
     * server peer 7 at version 5 gives an update.
     */
    private List<CONTACT> mergeContacts(@Nullable List<CONTACT> first,
                                        @Nullable List<CONTACT> second,
                                        @NonNull List<ChatContact> resultToUpdate,
                                        @NonNull List<ChatContact> resultToInsert,
                                        @NonNull List<ChatContact> resultToDelete) {

        // The three output lists are cleared first, so they describe only this merge.
        resultToUpdate.clear();
        resultToDelete.clear();
        resultToInsert.clear();

        if (second == null) {
            if (first != null) {//过滤出本地删除的

                ListIterator<CONTACT> toDelete = first.listIterator();
                while (toDelete.hasNext()) {
                    CONTACT origin = toDelete.next();
                    if (origin.isLocalDelete()) {
                        toDelete.remove();
                        resultToDelete.add((ChatContact) origin);
                    }
                }


            }
            return first;
        } else {
            if (first != null && !first.isEmpty()) {
                for (int i = 0; i < second.size(); i++) {
                    IChatContact origin = (IChatContact) second.get(i);
                    if (!containsContact(first, (CONTACT) origin)) {
                        CONTACT target = findContactInList(origin.getPeer_id(), first);

                        if (target == null) {//如果待合并的联系人为空
                            if (!origin.isNetDelete()) {//若从服务器拉去的好友表示未删除好友则添加
                                first.add((CONTACT) origin);
                                resultToInsert.add((ChatContact) origin);
                            }
                        } else {
                            // 如果版本大于现有版本则更新
                            if (origin.getVersion_id() > target.getVersion_id()) {
                                // The server contact takes the local row id, so the database
                                // update overwrites the existing row.
                                first.set(first.indexOf(target), (CONTACT) origin);
                                origin.setId(target.getId());
                                resultToUpdate.add((ChatContact) origin);
                            }
                            // 如果服务端标记为删除则删除
                            if (origin.isNetDelete()) {
                                first.remove(target);
                                resultToDelete.add((ChatContact) target);
                            }
                        }
                    }
                }
                // A final sweep drops every contact marked deleted on the server or locally; only
                // server-deleted ones are queued for database deletion.
                Iterator<CONTACT> iterator = first.iterator();
                while (iterator.hasNext()) {
                    IChatContact contact = iterator.next();
                    if (contact.isNetDelete() || contact.isLocalDelete()) {
                        iterator.remove();
                        if (contact.isNetDelete()) {
                            resultToDelete.add((ChatContact) contact);
                        }
                    }
                }
                Collections.sort(first, contactSorter);
                return first;
            } else {
                // No local contacts to compare against, so every server contact not marked deleted
                // becomes an insert.
                Iterator<CONTACT> iterator = second.iterator();
                while (iterator.hasNext()) {
                    boolean isDeleted = iterator.next().isNetDelete();
                    if (isDeleted) {
                        iterator.remove();
                    }
                }
                resultToInsert.addAll((List<ChatContact>) second);
                return second;
            }
        }
    }

    /**
     * Linear scan returning the first contact with this peer_id, or null; mergeContacts uses it to
     * decide between insert and update.
     */
    private CONTACT findContactInList(int peer_id, @NonNull List<CONTACT> contacts) {

        for (int i = 0; i < contacts.size(); i++) {
            if (peer_id == contacts.get(i).getPeer_id()) {
                return contacts.get(i);
            }
        }
        return null;
    }


    /**
     * Pairs a found flag with the matched list element; the one-argument constructor leaves the
     * element null.
     */
    private static class MatchResult<MESSAGE extends IChatMessage> {
        boolean found;
        MESSAGE matchedMessage;

        MatchResult(boolean found, MESSAGE matchedMessage) {
            this.found = found;
            this.matchedMessage = matchedMessage;
        }

        MatchResult(boolean found) {
            this.found = found;
        }
    }
}
