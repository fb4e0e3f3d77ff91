/*
 * Checks that a push task sent down the user connection reaches the app's event bus and is
 * acknowledged. The test logs in and waits for the fake socket server to see the user logged in.
 * It registers a Receiver on EventBus, has the server push a task with a msg payload, then waits
 * for a PushModel carrying the same msgid and for the task id among the acked tasks.
 */
package com.quavatro.cyvozo.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvozo.lite.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

/** P1: a task push on the user connection is acked, parsed and dispatched by its type. */
public class PushJobsTest extends AppTestBase {

    public static class Receiver {
        /**
         * A copy-on-write list, because bus delivery adds to it while the test's polling lambdas
         * read it.
         */
        final List<PushModel> pushes = new CopyOnWriteArrayList<>();

        public void onEventMainThread(PushModel model) {
            pushes.add(model);
        }
    }

    @Test
    public void p1_messagePushReachesTheBusAndIsAcked() throws Exception {
        grantBasicPermissions();
        final int uid = loginByPhone("13900000021");
        assertTrue("user connection not logged in", idleUntil(() -> sockets.isLoggedIn(uid)));
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);

        // pushTask returns false if the fake server could not send the task to this uid, so the
        // push is asserted sent before anything is awaited.
        assertTrue(sockets.pushTask(uid, "task-p1", new JSONObject().put("type", "msg").put("msgid", "m1").put("timestamp", 1700000000L)));
        assertTrue("push not dispatched", idleUntil(() -> !receiver.pushes.isEmpty()));
        assertEquals("m1", receiver.pushes.get(0).msgid);
        assertTrue("push not acked", idleUntil(() -> sockets.ackedTasks.contains("task-p1")));
    }
}
