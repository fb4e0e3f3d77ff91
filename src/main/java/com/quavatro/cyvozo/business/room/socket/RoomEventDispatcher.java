/*
 * Turns incoming socket JSON into pooled RoomEvent objects and fans them out to the observers of
 * one process-wide instance. buildEventStream merges the user-connection and room-channel streams
 * and keeps messages that have a non-empty "b.ev" and a matching liveid. subscribeRoom attaches
 * the single active subscription, which passes each event to dispatch. dispatch notifies every
 * observer synchronously and then returns the event to the pool, so observers must not keep the
 * RoomEvent after update returns.
 */
package com.quavatro.cyvozo.business.room.socket;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.business.room.socketio.connection.broadcast.RoomSocketChannel;
import com.quavatro.cyvozo.business.room.socketio.connection.user.ConnectionHub;
import com.quavatro.cyvozo.mechanism.helper.CrashReportAction1;

import java.util.Observable;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class RoomEventDispatcher extends Observable {

    /**
     * Static, so only one room stream is live at a time; subscribeRoom cancels the previous one
     * before replacing it.
     */
    private static Subscription subscription;

    private static final RoomEventDispatcher _Instance = new RoomEventDispatcher();
    private RoomEventDispatcher() {

    }

    public static RoomEventDispatcher getInstance() {
        return _Instance;
    }

    void subscribeRoom(final String liveid) {
        if (subscription != null &&
                !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // If the stream errors, it switches once to a second, identically built stream; an error
        // there reaches CrashReportAction1 and ends delivery until the next subscribeRoom.
        subscription = buildEventStream(liveid).onErrorResumeNext(buildEventStream(liveid)).subscribe(new Action1<RoomEvent>() {
            @Override
            public void call(RoomEvent o) {
                handle(o);
            }

            public void handle(RoomEvent event) {
                // A failing observer is only logged, so one bad handler does not terminate the
                // whole subscription.
                try {
                    RoomEventDispatcher.this.dispatch(event);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    Log.e("严重问题", "ALERT, Serious Problem Happens", e);
                }
            }
        }, new CrashReportAction1("长链接消息处理失败"));
    }

    @NonNull
    private static rx.Observable<RoomEvent> buildEventStream(final String liveid) {
        return rx.Observable.merge(ConnectionHub.messages(), RoomSocketChannel.observe())
                .map(new Func1<JSONObject, RoomEvent>() {
                    @Override
                    public RoomEvent call(JSONObject o) {
                        return toRoomEvent(o);
                    }

                    public RoomEvent toRoomEvent(JSONObject msg) {
                        // Returns null for messages without a "b" object or with an empty "ev",
                        // and the filter below drops those; the event carries the whole message,
                        // not just "b".
                        RoomEvent event = null;
                        JSONObject json = msg.optJSONObject("b");
                        if (json != null) {
                            String ev = json.optString("ev");
                            if (!TextUtils.isEmpty(ev)) {
                                event = RoomEvent.obtain(ev, msg);
                            }
                        }
                        return event;
                    }
                })
                .filter(new Func1<RoomEvent, Boolean>() {
                    @Override
                    public Boolean call(RoomEvent o) {
                        return matches(o);
                    }

                    // The liveid check reads the top-level field of the full message, e.g. room
                    // "88" accepts liveid "88", "0" or none.
                    public Boolean matches(RoomEvent event) {
                        // 1. 消息不为空
                        // 2. 房间号一致或为0
                        return event != null && LiveIdUtils.isLiveMatch(event.data, liveid);
                    }
                })
                .onBackpressureBuffer();
    }

    public void clearObservers() {
        deleteObservers();
    }

    public void addListener(RoomEventObserver observer) {
        this.addObserver(observer);
    }

    public void removeListener(RoomEventObserver observer) {
        this.deleteObserver(observer);
    }

    /**
     * setChanged must come first, since java.util.Observable notifies nobody unless the changed
     * flag is set, and notifyObservers clears it again; the event is recycled even if an observer
     * throws.
     */
    public void dispatch(RoomEvent event) {
        setChanged();
        try {
            notifyObservers(event);
        } finally {
            // 使用完毕后请回收该实例
            event.recycle();
        }
    }

    static class RoomEvent {

        public String eventName;

        public JSONObject data;

        /**
         * Keeps at most 10 idle instances; obtain reuses one when available and allocates
         * otherwise, and recycle clears both fields before releasing, so pooled events hold no
         * payload.
         */
        private static final Pools.Pool<RoomEvent> pool = new Pools.SimplePool<>(10);

        private RoomEvent() {

        }

        public static RoomEvent obtain(String eventName, JSONObject data) {
            RoomEvent roomEvent = pool.acquire();
            if (roomEvent == null) {
                roomEvent = new RoomEvent();
            }
            roomEvent.eventName = eventName;
            roomEvent.data = data;
            return roomEvent;
        }

        void recycle() {
            eventName = null;
            data = null;
            pool.release(this);
        }
    }
}
