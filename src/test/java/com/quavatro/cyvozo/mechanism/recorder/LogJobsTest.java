package com.quavatro.cyvozo.mechanism.recorder;

import static org.junit.Assert.assertTrue;

import com.cyvozo.lite.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

/** P2: a diagnosis push asking for the client log uploads the runtime log through the upload addresses. */
public class LogJobsTest extends AppTestBase {

    @Test
    public void p2_diagnosisPushUploadsTheRuntimeLog() throws Exception {
        grantBasicPermissions();
        final int uid = loginByPhone("13900000022");
        assertTrue("user connection not logged in", idleUntil(() -> sockets.isLoggedIn(uid)));

        assertTrue(sockets.pushTask(uid, "diag-1", new JSONObject().put("type", "diagnosis").put("cmd", "client_log")));
        assertTrue("no log uploaded", idleUntil(() -> !backend.uploadedFiles().isEmpty()));
        assertTrue(backend.uploadedFiles().get(0).contains("APP START"));
    }
}
