/*
 * Holds the one current room session and sends room requests through ConnectionHub on its behalf.
 * enter registers a reconnect listener, subscribes the dispatcher to the room, and joins by
 * sending the enter request and subscribing the room channel; only then does it publish the
 * session. leaveRoom reverses these steps. Every outgoing message gets the session's liveid and a
 * key built from room, origin and channel, and is sent only while the session is marked connected.
 * After a login success on the user connection, a connected session rejoins.
 */
package com.quavatro.cyvozo.business.room.socket;

import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.socketio.connection.SocketOpcodes;
import com.quavatro.cyvozo.business.room.socketio.connection.broadcast.RoomSocketChannel;
import com.quavatro.cyvozo.business.room.socketio.connection.core.ConnectionListener;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login.UaLoginSuccessEvent;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;
import com.quavatro.cyvozo.business.room.socketio.connection.user.ConnectionHub;
import com.quavatro.cyvozo.business.room.socketio.connection.user.Message2;
import com.quavatro.cyvozo.business.room.socketio.connection.user.SendResult;
import com.quavatro.cyvozo.business.room.socketio.connection.user.UserConnection;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.location.GeoLocation;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RoomSocketSession {

    /**
     * Set by join and cleared by doLeave; gates sendRequest and the rejoin in onReconnected.
     */
    private volatile boolean connected = false;
    /**
     * Keys look like "88#hall#2$ENTER_ROOM" for liveId "88", from "hall" and channelId 2, so the
     * same room and request type always map to the same key.
     */
    private final String buildKey(String prefix) {
        return liveId + "#" + from + "#" + channelId + "$" + prefix;
    }
    private String buildEnterKey() {
        return buildKey("ENTER_ROOM");
    }

    public final String liveId;
    public final String from;
    public final int channelId;
    public final boolean secret;

    private RoomSocketSession(String liveId, String from, int channelId, boolean secret) {
        this.liveId = liveId;
        this.from = from;
        this.channelId = channelId;
        this.secret = secret;
    }

    /**
     * Mutates and returns the same object, overwriting any "liveid" already present.
     */
    private JSONObject withLiveId(JSONObject json) {
        try {
            json.put("liveid", this.liveId);
        } catch (JSONException e) {
            /* silence */
        }
        return json;
    }

    /**
     * The last entered session; leaving does not clear it, it only sets connected to false.
     */
    private static RoomSocketSession instance = null;

    private static RoomSocketSession getInstance() {
        return instance;
    }

    /**
     * The dispatcher is subscribed before join sends the enter request, so events that answer it
     * are not missed.
     */
    public static RoomSocketSession enter(String liveId, String from, int channelId, boolean secret) {
        registerListener();
        RoomEventDispatcher.getInstance().subscribeRoom(liveId);

        RoomSocketSession session = new RoomSocketSession(liveId, from, channelId, secret);
        session.join();

        instance = session;
        return session;
    }

    /**
     * Also reused by onReconnected to resend the enter request and resubscribe the room channel.
     */
    private void join() {
        connected = true;
        sendEnter();
        RoomSocketChannel.subscribe(liveId, channelId);
    }

    private void sendEnter() {
        JSONObject json = buildEnterParams(secret);
        // The enter request uses the key that cancelEnter later passes to Message2.clearRetryFlag;
        // its result is observed on the main thread and ignored.
        ConnectionHub.sendToConnection(buildEnterKey(),
                SocketOpcodes.ENTER_ROOM,
                withLiveId(json),
                true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SendResult>() {
                    @Override
                    public void call(SendResult sendResult) {
                        onResult(sendResult);
                    }

                    public void onResult(SendResult result) {

                    }

                });
    }

    @NonNull
    private JSONObject buildEnterParams(boolean secret) {
        JSONObject json = new JSONObject();
        try {
            if (secret) {
                json.put("b", ViewHelper.buildEventParams("", "c.sjr"));
            } else {
                json.put("b", ViewHelper.buildEventParams("", "c.jr"));
            }
            json.put("rid", liveId);
            json.put("liveid", liveId);
            json.put("from", from);
            json.put("logid", ServiceInfoManager.getInstance().getLogId());
            json.put("city", GeoLocation.getInstance().city);
            json.put("location", GeoLocation.getInstance().country);
            // join_from is added only for a non-creator entering from "datingHall"; the choice of
            // "c.sjr" or "c.jr" above follows the secret flag.
            if (!RoomManager.isCreator() && "datingHall".equals(from)) {
                json.put("join_from", from);
            }
        } catch (JSONException e) {
            /* silence */
        }
        return json;
    }


    /**
     * Does nothing if no session was ever entered.
     */
    public static void leaveRoom(boolean secret) {
        if (instance != null) {
            instance.doLeave(secret);
        }
    }

    private void doLeave(boolean secret) {
        // connected is cleared first so sendRequest rejects any further room messages, then the
        // channel is dropped and the enter retry flag is cleared before the leave request goes
        // out.
        connected = false;

        RoomSocketChannel.unsubscribe();
        cancelEnter();
        sendLeave(secret);
    }

    private void sendLeave(boolean secret) {
        JSONObject json = buildLeaveParams(secret);
        String key = buildKey("leave_room");
        ConnectionHub.sendToConnection(key, SocketOpcodes.LEAVE_ROOM, withLiveId(json))
                .subscribe(new Action1<SendResult>() {
                    @Override
                    public void call(SendResult sendResult) {
                        onResult(sendResult);
                    }

                    public void onResult(SendResult result) {

                    }

                });
    }

    private void cancelEnter() {
        Message2.clearRetryFlag(buildEnterKey());
    }

    @NonNull
    private JSONObject buildLeaveParams(boolean secret) {
        JSONObject json = new JSONObject();
        try {
            if (secret) {
                json.put("b", ViewHelper.buildEventParams("", "c.slr"));
            } else {
                json.put("b", ViewHelper.buildEventParams("", "c.lr"));
            }
        } catch (JSONException e) {
            /* silence */
        }

        return json;
    }

    /**
     * Fire and forget: the result goes to a DefaultSubscriber.
     */
    public static void sendMessage(UInt16 opcode, JSONObject json) {
        sendRequest(opcode, json)
                .subscribe(new DefaultSubscriber<SendResult>("ua 消息处理"));
    }

    /**
     * Each opcode gets its own key under the session, e.g. "88#hall#2$CMD->" plus the opcode
     * value; without a connected session nothing is sent and a SendResult with code 5 is returned
     * at once.
     */
    public static Observable<SendResult> sendRequest(UInt16 opcode, JSONObject json) {
        RoomSocketSession session = getInstance();
        if (session != null && session.connected) {
            // 以CMD_REQUEST和请求的OPCODE以唯一标识当前请求。
            String key = session.buildKey("CMD->" + opcode.getValue());
            return ConnectionHub.sendToConnection(key, opcode, session.withLiveId(json));
        }

        return Observable.just(new SendResult("", 5, null));
    }

    /**
     * Removes and then re-adds the static listener on the current connection; with no connection
     * nothing is registered.
     */
    private static void registerListener() {
        UserConnection connection = ConnectionHub.currentConnection();
        if (connection != null) {
            connection.removeListener(listener);
            connection.addListener(listener);
        }
    }

    private static final ConnectionListener listener = new ConnectionListener.ConnectionListenerAdapter() {
        @Override
        public void onMessage(Object message) {
            super.onMessage(message);
            if (message instanceof UaLoginSuccessEvent) {
                onReconnected();
            }
        }
    };

    /**
     * Rejoins only while a session is connected, so a session that has left does not re-enter
     * after a reconnect.
     */
    private static void onReconnected() {
        RoomSocketSession session = getInstance();
        boolean r = session != null && session.connected;
        if (r) {
            Logger.log(true, "用户在房间里，用户链接重连成功，重新发送进入房间消息");
            session.join();
        }
    }
}
