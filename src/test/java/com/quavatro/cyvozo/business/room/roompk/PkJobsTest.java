/*
 * Opens live L1003 from the hall, waits for the room fragment's pkManager, and then sends three PK
 * messages in order. "pkst" starts a battle between home 1003 and away 1005, "pki" carries their
 * incomes and "pked" ends it. progress finds the RoomPkProgressView and gives null when the
 * fragment view or the progress view is absent, so the final wait passes once the view is removed.
 */
package com.quavatro.cyvozo.business.room.roompk;

import static com.quavatro.cyvozo.business.room.link.LinkJobsTest.find;
import static com.quavatro.cyvozo.business.room.link.LinkJobsTest.openRoomFromHall;
import static com.quavatro.cyvozo.business.room.link.LinkJobsTest.sendRoomMessages;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvozo.lite.AppTestBase;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkProgressView;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;

import org.junit.Test;

/** PK battle (R17) in a room opened from its hall card, driven by the room socket's PK messages. */
public class PkJobsTest extends AppTestBase {

    static RoomPkProgressView progress(RoomActivity room) {
        // Null covers both a fragment with no view yet and a view tree without the progress view.
        return room.roomFragment.getView() == null ? null : find(room.roomFragment.getView(), RoomPkProgressView.class);
    }

    /** The progress view's first two texts are the blue (home) and red (away) incomes. */
    static String incomes(RoomPkProgressView view) {
        // Child 0 is skipped; with home 30 and away 12 the result is "30:12".
        return ((TextView) view.getChildAt(1)).getText() + ":" + ((TextView) view.getChildAt(2)).getText();
    }

    @Test
    public void r17_pkStartIncomeAndEnd() {
        RoomActivity room = openRoomFromHall("L1003");
        // The start message is sent only after the room has its pkManager.
        assertTrue(idleUntil(() -> room.roomFragment.pkManager != null));
        sendRoomMessages("L1003", "[{\"tp\":\"pkst\",\"pkid\":7,\"countdown\":300,\"animation_cd\":1,"
                + "\"home\":{\"id\":1003,\"uid\":1003,\"nick\":\"Dance\",\"income\":0},\"away\":{\"id\":1005,\"uid\":1005,\"nick\":\"Cook\",\"income\":0}}]");
        assertTrue("PK not shown", idleUntil(() -> progress(room) != null));

        // The income field is itself a JSON string holding an array, hence the double-escaped
        // quotes; each entry pairs a uid with its num.
        sendRoomMessages("L1003", "[{\"tp\":\"pki\",\"income\":\"[{\\\"uid\\\":1003,\\\"num\\\":30},{\\\"uid\\\":1005,\\\"num\\\":12}]\"}]");
        assertTrue("income not shown", idleUntil(() -> "30:12".equals(incomes(progress(room)))));

        sendRoomMessages("L1003", "[{\"tp\":\"pked\"}]");
        assertTrue("PK still shown", idleUntil(() -> progress(room) == null));
    }
}
