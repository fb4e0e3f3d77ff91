package com.quavatro.inke.base.track;

import static org.junit.Assert.assertTrue;

import com.cyvozo.lite.AppTestBase;
import com.google.gson.JsonObject;
import com.quavatro.cyvozo.mechanism.track.Trackers;

import org.junit.Test;

/**
 * P2: what the app tracks goes out in a batch through its own uploader (CLIENT_LOG_UPLOAD, the gzipped JSON of the
 * events), and the backend gets the events as they were tracked.
 */
public class TrackerTest extends AppTestBase {

    @Test
    public void theUserConnectionsLoginIsTrackedAndUploaded() {
        grantBasicPermissions();
        final int uid = loginByPhone("13900000031");
        assertTrue("user connection not logged in", idleUntil(() -> sockets.isLoggedIn(uid)));
        Tracker tracker = Trackers.getTracker();
        // the tracker's round, due 15 s after the first event, runs now
        assertTrue("login not uploaded", idleUntil(() -> {
            tracker.flush();
            return backend.trackedEvents().stream().anyMatch(event -> isLogin(event, uid));
        }));
    }

    private static boolean isLogin(JsonObject event, int uid) {
        return "LinkUaLogin".equals(event.get("type").getAsString())
                && String.valueOf(uid).equals(event.get("userId").getAsString())
                && "0".equals(event.getAsJsonObject("data").get("stat").getAsString());
    }
}
