/*
 * Checks the app's start-up service-info refresh against the test backend. It reads the backend's
 * info document to learn the log id it serves, waits until ServiceInfoManager reports that same
 * id, then expects an URL key to resolve to the backend's address.
 */
package com.quavatro.cyvozo.serviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvozo.lite.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** P3: the start's refresh takes the backend's service list: its log id, and URL keys the built-in list lacks. */
public class ServiceInfoJobsTest extends AppTestBase {

    @Test
    public void p3_startRefreshResolvesUrlKeysFromTheBackend() throws Exception {
        String served;
        try (InputStream in = new URL(backend.baseUrl() + "/serviceinfo/info").openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            served = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        final String logId = new JSONObject(served).getString("logId");
        final ServiceInfoManager manager = ServiceInfoManager.getInstance();

        assertTrue("service info not refreshed", idleUntil(() -> logId.equals(manager.getLogId())));
        assertEquals(backend.urlFor("UPLOAD_FILE"), manager.getServiceUrl("UPLOAD_FILE"));
    }
}
