/*
 * Checks `MessagesListAdapter` ordering and its seqId lookups directly, with Robolectric supplying
 * the Android classes the adapter needs.
 */
package com.quavatro.cyvozo.business.imchat.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavatro.cyvozo.business.imchat.entity.ChatUser;
import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesListAdapterTest {

    private static UiMessageEntity message(long seqId, String text, int status) {
        // The seqId fills the first three constructor arguments, the second as a string. The
        // sender's id `"1"` matches the id given to the adapter below.
        return new UiMessageEntity(seqId, String.valueOf(seqId), seqId, new ChatUser("1", "me", "", true),
                text, new Date(), status, null);
    }

    private static String texts(List<UiMessageEntity> list) {
        StringBuilder sb = new StringBuilder();
        for (UiMessageEntity m : list) {
            sb.append(m.getMsgUiText());
        }
        return sb.toString();
    }

    @Test
    public void historyGoesAboveNewMessagesBelowAndRowsAreFoundBySeqId() {
        MessagesListAdapter<UiMessageEntity> adapter = new MessagesListAdapter<>("1", new MessageHolders(), null);
        // The list builds up as c, then a b c, then a b c d e. `addToEnd` puts history above, and
        // `addToStart` adds newer rows below.
        adapter.addToStart(message(3, "c", 0), false);
        adapter.addToEnd(Arrays.asList(message(1, "a", 0), message(2, "b", 0)), false);
        // `e` is built with status 5, and the update must reset it to 0.
        adapter.addAllToStart(Arrays.asList(message(4, "d", 0), message(5, "e", 5)), false);
        assertEquals("abcde", texts(adapter.getMessageList()));

        // a resend answers for the failed row: it is replaced in place
        adapter.update(5, message(5, "E", 0));
        assertEquals("abcdE", texts(adapter.getMessageList()));
        assertEquals(0, adapter.findBySeqId(5).getMsgUiStatus());

        // `delete` also works by seqId, so the row for 3 goes and a later lookup of 3 gives null.
        adapter.delete(3);
        assertEquals("abdE", texts(adapter.getMessageList()));
        assertNull(adapter.findBySeqId(3));
    }
}
