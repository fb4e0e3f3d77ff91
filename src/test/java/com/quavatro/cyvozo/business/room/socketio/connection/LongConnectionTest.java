/*
 * Checks the app's two long connections end to end against the sockets server. A phone login must
 * log the user connection in at sockets.uaPort, and entering room L1001 must subscribe that live
 * on the connection at sockets.saPort. A broadcast and a single push must both reach a
 * RoomEventDispatcher listener, gathered as "event liveid" strings. Logout must then drop both the
 * login and the subscription.
 */
package com.quavatro.cyvozo.business.room.socketio.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvozo.lite.AppTestBase;
import com.quavatro.cyvozo.business.room.socket.RoomEventDispatcher;
import com.quavatro.cyvozo.business.room.socket.RoomEventObserver;
import com.quavatro.cyvozo.business.room.socket.RoomMessageSender;
import com.quavatro.cyvozo.business.room.socketio.connection.broadcast.RoomSocketChannel;
import com.quavatro.cyvozo.business.room.socketio.connection.user.ConnectionHub;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * R14: the user connection opens on login at the host LINK_TIME_GETCONFIG names and hands single pushes
 * to the room stream; entering a room subscribes its live on the broadcast connection, whose messages
 * reach the room's observers; logging out drops both.
 */
public class LongConnectionTest extends AppTestBase {

    @Test
    public void r14_loginOpensTheUserConnectionAndTheRoomSubscribesItsLive() throws Exception {
        grantBasicPermissions();
        final int uid = loginByPhone("13900000014");
        assertTrue("user connection not logged in", idleUntil(() -> sockets.isLoggedIn(uid)));
        // The user connection's current address must use the server's user port.
        assertEquals(sockets.uaPort(), ConnectionHub.currentAddress().port);

        // A copy-on-write list lets the listener add from whatever thread dispatches while
        // idleUntil reads the list on the test thread.
        final List<String> events = new CopyOnWriteArrayList<>();
        RoomEventDispatcher.getInstance().addListener(new RoomEventObserver() {
            @Override
            public void onMessage(String eventName, JSONObject data) {
                // optString yields "" when liveid is missing, so such a message is recorded as
                // "c.room " and would not match.
                events.add(eventName + " " + data.optString("liveid"));
            }
        });
        RoomMessageSender.enterRoom("L1001", "", 1, "hall", false);
        // Exactly one subscriber is required, so a duplicate subscription also fails.
        assertTrue("live not subscribed", idleUntil(() -> sockets.subscriberCount("L1001") == 1));
        assertEquals(sockets.saPort(), RoomSocketChannel.getCurrentConnection().remoteAddr.port);

        sockets.broadcast("L1001", "{\"liveid\":\"L1001\",\"b\":{\"ev\":\"c.room\"}}");
        // The push is addressed to the user by uid, not to the live, yet it must still surface as
        // a room event carrying its liveid.
        sockets.pushSingle(uid, new JSONObject("{\"liveid\":\"L1001\",\"b\":{\"ev\":\"c.user\"}}"));
        assertTrue("room events missing: " + events,
                idleUntil(() -> events.contains("c.room L1001") && events.contains("c.user L1001")));

        UserManager.getInstance().logout();
        // Both conditions are checked in one poll, so the test passes only when the login and the
        // subscription are gone together.
        assertTrue("connections kept after logout",
                idleUntil(() -> !sockets.isLoggedIn(uid) && sockets.subscriberCount("L1001") == 0));
    }
}
