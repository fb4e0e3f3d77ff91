/*
 * Owns the single per-user socket connection and routes messages through it. connect, keepAlive
 * and disconnect create, revive or tear down that connection under one static lock, keyed by the
 * logged-in user's id. sendToConnection wraps a JSON payload in a Message2 and writes it either
 * once or with a timed retry loop. It returns the stream of SendResult events for the message's
 * key. Server replies (state 2) are unpacked by dispatchPayload into individual JSON objects
 * published on messages(). Retried sends stop on the first reply or when the key's retry flag in
 * Message2 is cleared.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.socketio.connection.core.BusMessageCodec;
import com.quavatro.cyvozo.business.room.socketio.connection.core.MessageListener;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.RemoteSocketAddr;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class ConnectionHub {
    /**
     * Guards currentConnection. Java monitors are reentrant, so methods already holding the lock
     * can still call currentConnection().
     */
    private static final Object lock = new Object();
    private static UserConnection currentConnection = null;

    /**
     * @param output 服务器返回的消息
     */
    static void dispatchPayload(InkeProtocolMessage output) {
        // The reply's bus payload is read as a JSON array. A null array publishes nothing, and
        // entries that are not JSON objects are skipped; an array of three objects produces three
        // onNext calls.
        JSONArray array = BusMessageCodec.getBusBufArray(output);
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i += 1) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    messageSubject.onNext(jsonObject);
                }
            }
        }
    }

    public static Observable<JSONObject> messages() {
        // messageSubject is a PublishSubject, so subscribers see only payloads dispatched after
        // they subscribe. The buffer holds payloads for slow consumers instead of failing on
        // backpressure.
        return messageSubject.asObservable().onBackpressureBuffer();
    }

    public static void connect() {
        // Without a logged-in user, no connection is created or changed.
        boolean logged = UserManager.getInstance().isLogin();
        if (!logged) {
            return;
        }

        synchronized (lock) {
            UserConnection conn = currentConnection();
            // The connection's protocol field holds the user id. A match means the same user, so
            // the existing connection is reconnected rather than replaced.
            UInt32 protocol = UInt32.fromLong(UserManager.getInstance().getUid());
            boolean sameProtocol = conn != null && conn.protocol.equals(protocol);
            if (sameProtocol) {
                conn.reconnect();
                return;
            }

            // For a different user, the old connection is shut down before the new one is created,
            // so two user connections are not kept side by side.
            if (conn != null) {
                conn.shutdown();
            }
            conn = new UserConnection(protocol);
            conn.connect();

            // Set only after connect() has started. The lock is held throughout, so no other
            // caller sees the old, already shut down connection in between.
            currentConnection = conn;
        }
    }

    public static void keepAlive() {
        synchronized (lock) {
            UserConnection conn = currentConnection();
            // Revives an existing but inactive connection; with no connection it does nothing and
            // does not create one.
            if (conn != null && !conn.isChannelActive()) {
                conn.reconnect();
            }
        }
    }

    public static void disconnect() {
        synchronized (lock) {
            UserConnection connection = currentConnection();
            if (connection != null) {
                connection.shutdown();
            }
            // Cleared even when nothing was connected, so the next connect() builds a fresh
            // connection.
            currentConnection = null;
        }
    }

    @Nullable
    public static UserConnection currentConnection() {
        synchronized (lock) {
            return currentConnection;
        }
    }

    @NonNull
    public static RemoteSocketAddr currentAddress() {
        UserConnection connection = currentConnection();
        // When no connection exists, callers get a placeholder with an empty host and port 0, so
        // the result is never null.
        return connection == null ? new RemoteSocketAddr("", 0) : connection.remoteAddr;
    }

    public static Observable<SendResult> sendToConnection(
            @NonNull @Size(min = 1) String uniqueKey,
            @NonNull UInt16 cmd,
            @NonNull JSONObject data,
            final boolean shouldRetry
    ) {
        final Message2 message = new Message2(data.toString(), cmd, shouldRetry, uniqueKey);
        // The flag must be set before send(), because sendWithRetry only starts its loop while the
        // key's flag is set.
        if (shouldRetry) {
            Message2.setRetryFlag(uniqueKey);
        }

        // With no current connection, send returns without writing, and nothing is published for
        // this key from here.
        send(message);

        return SendResult.observeKey(uniqueKey)
                .takeUntil(new Func1<SendResult, Boolean>() {
                    @Override
                    public Boolean call(SendResult result) {
                        // takeUntil emits the matching item and then completes. A reply (2) always
                        // ends the stream, and for a one-shot send the first open (1) ends it too,
                        // so a later reply for that key is not delivered here. Retried sends keep
                        // emitting 3 and 4 until the reply arrives.
                        return result.state == 2 ||
                                (!shouldRetry && result.state == 1);
                    }
                })
                .doOnNext(new Action1<SendResult>() {
                    @Override
                    public void call(SendResult result) {
                        onResult(result);
                    }

                    public void onResult(SendResult result) {
                        // Only server replies carry a payload, which is fanned out to messages()
                        // subscribers. This side effect runs only while something subscribes to
                        // the returned stream.
                        if (result.state == 2) {
                            dispatchPayload(result.message);
                        }
                    }
                })
                .doOnNext(new Action1<SendResult>() {
                    @Override
                    public void call(SendResult sendResult) {
                        observeResult(sendResult);
                    }

                    public void observeResult(SendResult result) {
                    }
                })
                ;
    }

    public static Observable<SendResult> sendToConnection(
            @NonNull @Size(min = 1) String uniqueKey,
            @NonNull UInt16 cmd,
            @NonNull JSONObject data
    ) {
        return sendToConnection(uniqueKey, cmd, data, false);
    }

    /**
     * send can be called directly, bypassing sendToConnection. A Message2 with shouldRetry whose
     * key was never passed to setRetryFlag is not written, since sendWithRetry requires the flag.
     */
    public static void send(Message2 message) {
        UserConnection conn = currentConnection();
        if (conn == null) {
            return;
        }

        if (message.shouldRetry) {
            sendWithRetry(
                    message,
                    new AtomicBoolean(false),
                    new AtomicReference<MessageListener>(null),
                    new AtomicReference<Subscription>(null)
            );
        } else {
            sendOnce(message.uniqueKey, message.cmd, message.data);
        }
    }

    private static void sendOnce(final String uniqueKey, UInt16 cmd, String data) {
        // A one-shot send: opening publishes state 1 and a reply publishes state 2, with no timer
        // and no resend.
        writeToConnection(cmd, data, new MessageListener() {
            @Override
            public void onOpen() {
                SendResult.publishResult(uniqueKey, 1, null);
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onMessage(InkeProtocolMessage response) {
                SendResult.publishResult(uniqueKey, 2, response);
            }
        });
    }

    private static boolean isNotAcked(AtomicBoolean acked, Message2 message) {
        // True while no reply has arrived and the key's retry flag is still set; clearing the flag
        // is how callers stop the loop.
        return !acked.get() && Message2.isRetryFlagSet(message.uniqueKey);
    }

    private static void sendWithRetry(
            final Message2 message,
            final AtomicBoolean acked,
            final AtomicReference<MessageListener> listener,
            final AtomicReference<Subscription> timer
    ) {
        boolean isAcked = acked.get();
        boolean isRetry = Message2.isRetryFlagSet(message.uniqueKey);
        // Each attempt checks both stop conditions first, so a timer that fires after a reply or
        // after clearRetryFlag does nothing.
        if (!isAcked && isRetry) {
            // 监听器只在第一次发送时创建，重试时复用
            listener.compareAndSet(null, new MessageListener() {
                @Override
                public void onOpen() {
                    SendResult.publishResult(message.uniqueKey, 1, null);
                    // After a write opens, the 2-second timeout is swapped for a 1-second resend
                    // timer that publishes state 4 before the next attempt. For example, a write
                    // at 0 s that opens at 0.1 s is resent at about 1.1 s.
                    if (isNotAcked(acked, message)) {
                        Subscription subscription = timer.get();
                        if (subscription != null && !subscription.isUnsubscribed()) {
                            subscription.unsubscribe();
                        }

                        subscription = RxExecutors.Computation.delay(new Action0() {
                            @Override
                            public void call() {
                                SendResult.publishResult(message.uniqueKey, 4, null);
                                sendWithRetry(message, acked, listener, timer);
                            }
                        }, 1, TimeUnit.SECONDS);
                        timer.set(subscription);
                    }
                }

                @Override
                public void onClose() {
                }

                @Override
                public void onMessage(InkeProtocolMessage response) {
                    Subscription subscription = timer.get();
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }

                    // compareAndSet lets only the first reply publish state 2, even if several
                    // attempts each get an answer.
                    if (acked.compareAndSet(false, true)) {
                        SendResult.publishResult(message.uniqueKey, 2, response);
                    }
                }
            });

            writeToConnection(message.cmd, message.data, listener.get());
            // Arms a 2-second timeout that publishes state 3 and tries again; if onOpen fires
            // first, it replaces this timer. The older timer is cancelled before the new one is
            // stored.
            if (isNotAcked(acked, message)) {
                Subscription subscription = timer.get();
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }

                timer.set(RxExecutors.Computation.delay(new Action0() {
                    @Override
                    public void call() {
                        SendResult.publishResult(message.uniqueKey, 3, null);
                        sendWithRetry(message, acked, listener, timer);
                    }
                }, 2, TimeUnit.SECONDS));
            }
        }
    }

    private static void writeToConnection(UInt16 cmd, String data, MessageListener listener) {
        // The connection is looked up on every attempt, so retries go to whichever connection is
        // current at that moment. With none, the write is skipped, but the retry timer in
        // sendWithRetry is still armed.
        UserConnection connection = currentConnection();
        if (connection != null) {
            connection.sendMessage(cmd, data, listener);
        }
    }

    /**
     * Declared last, but it is initialized with the class, before any static method can run.
     */
    private static final PublishSubject<JSONObject> messageSubject = PublishSubject.create();

}
