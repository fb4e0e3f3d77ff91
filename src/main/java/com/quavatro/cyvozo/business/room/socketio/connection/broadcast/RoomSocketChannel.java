/*
 * Static holder for the single room broadcast connection and for the stream its messages feed.
 * subscribe reuses the connection when the slot matches, and otherwise replaces it. unsubscribe
 * drops the room subscription at once but closes the connection only two minutes later, unless
 * another subscribe or unsubscribe comes first. Static synchronized methods and the delayed task
 * share the class monitor, while lock guards the fields.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.broadcast;

import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.RemoteSocketAddr;
import com.quavatro.cyvozo.business.room.socketio.connection.core.BusMessageCodec;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.subjects.PublishSubject;

public class RoomSocketChannel {

    private static final PublishSubject<JSONObject> messageSubject = PublishSubject.create();

    public static Observable<JSONObject> observe() {
        // A PublishSubject delivers only messages sent after an observer subscribes;
        // onBackpressureBuffer queues messages for observers that fall behind.
        return messageSubject.asObservable().onBackpressureBuffer();
    }

    /**
     * A message that parses to null is dropped, not published.
     */
    static void dispatch(String json) {
        Logger.debug("接收到广播消息", json);
        JSONObject jsonObject = BusMessageCodec.parseJsonObject(json);
        if (jsonObject != null) {
            messageSubject.onNext(jsonObject);
        }
    }

    private static BroadcastConnection currentConnection;

    private final static Object lock = new Object();

    // 取消订阅后延迟关闭连接的任务
    private static Subscription delayedUnsubscribe;

    // 每次取消延迟关闭任务时递增，已触发的旧任务据此放弃关闭
    private static int unsubscribeGeneration;

    private static boolean isUnsubscribeCurrent(int generation) {
        synchronized (lock) {
            return generation == unsubscribeGeneration;
        }
    }

    /**
     * Bumping the generation also stops a task that has already fired and is waiting for the
     * monitor, which unsubscribing the Subscription alone cannot do.
     */
    private static void cancelPendingUnsubscribe() {
        synchronized (lock) {
            unsubscribeGeneration++;
            if (delayedUnsubscribe != null && !delayedUnsubscribe.isUnsubscribed()) {
                delayedUnsubscribe.unsubscribe();
            }
        }
    }

    public static BroadcastConnection getCurrentConnection() {
        synchronized (lock) {
            return currentConnection;
        }
    }

    public static synchronized void subscribe(@NonNull String liveId, int slot) {
        Logger.info(true, "sa 订阅新的房间, liveId: %s, slot: %s", liveId, slot);

        cancelPendingUnsubscribe();

        BroadcastConnection connection = getCurrentConnection();
        // With the same slot, the connection is kept and resubscribed with the new liveId;
        // otherwise the old one is shut down and a new one is opened for the current uid.
        if (connection != null && connection.slot == slot) {
            connection.updateLiveId(liveId);
        } else {
            if (connection != null) {
                connection.shutdown();
            }

            int uid = UserManager.getInstance().getUid();
            BroadcastConnection connection1 = new BroadcastConnection(uid, slot);
            connection1.setLiveId(liveId);
            connection1.connect();

            // Published under lock only after connect(); liveId is set before connect so that the
            // new connection knows its room from the start.
            synchronized (lock) {
                currentConnection = connection1;
            }
        }
    }

    public static void unsubscribe() {
        Logger.info(true, "sa 取消订阅");
        cancelPendingUnsubscribe();
        // Worked case: a generation of 4 becomes 5, and 5 is captured. A subscribe within two
        // minutes bumps it to 6, so the task sees 5 != 6 and leaves the connection open.
        final int generation;
        synchronized (lock) {
            generation = unsubscribeGeneration;
        }

        BroadcastConnection connection = getCurrentConnection();
        if (connection != null) {
            connection.unsubscribe();
        }

        Subscription subscription = RxExecutors.Computation.delay(new Action0() {
            @Override
            public void call() {
                // The class monitor is the same one that subscribe and clear hold, so the
                // generation check and the clear cannot interleave with a concurrent subscribe.
                synchronized (RoomSocketChannel.class) {
                    if (isUnsubscribeCurrent(generation)) {
                        RoomSocketChannel.clear();
                    }
                }
            }
        }, 2, TimeUnit.MINUTES);

        synchronized (lock) {
            delayedUnsubscribe = subscription;
        }
    }

    public static synchronized void clear() {
        BroadcastConnection connection = getCurrentConnection();
        if (connection != null) {
            connection.shutdown();
        }

        synchronized (lock) {
            currentConnection = null;
        }
    }

    public static void onNetworkRestored() {
        BroadcastConnection connection = getCurrentConnection();
        if (connection == null || connection.isChannelActive()) {
            return;
        }
        connection.reconnect();
    }

    static RemoteSocketAddr getCurrentRemoteAddr() {
        BroadcastConnection connection = getCurrentConnection();
        // Returns a new RemoteSocketAddr("", 0) instead of null when there is no connection.
        return connection == null ? new RemoteSocketAddr("", 0) : connection.remoteAddr;
    }
}
