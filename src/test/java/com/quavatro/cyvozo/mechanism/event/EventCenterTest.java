/*
 * Checks EventCenter's listener bookkeeping: registering one listener twice for code 90001 still
 * yields one delivery per post, a post to another code reaches nothing, and after unregister the
 * code is silent.
 */
package com.quavatro.cyvozo.mechanism.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventCenterTest {

    @Test
    public void postReachesTheCodesListenersOnceUntilUnregistered() {
        final List<String> heard = new ArrayList<>();
        // Each call is flattened to id/value/err/msg so the single recorded entry can be compared
        // as one string.
        MessageListener listener = (id, value, err, msg) -> heard.add(id + "/" + value + "/" + err + "/" + msg);
        EventCenter center = EventCenter.getInstance();
        center.register(90001, listener);
        center.register(90001, listener);

        center.post(90001, 2, 7, "x");
        center.post(90002, 1, 0, null);
        center.unregister(90001, listener);
        center.post(90001, 3, 0, null);

        assertEquals(1, heard.size());
        assertEquals("90001/2/7/x", heard.get(0));
    }
}
