/*
 * Opens live L1006 through the LinkJobsTest helpers, waits for the MultiLinkControlLayout grid,
 * and follows its slot tiles as room-socket messages arrive. An "rtc_rank" message must raise slot
 * 1's gold from 120 to 150. A batch holding "fls" for slot 2 and "fle" for slot 1 must then show a
 * tile in slot 2 and empty slot 1.
 */
package com.quavatro.cyvozo.business.room.multilives;

import static com.quavatro.cyvozo.business.room.link.LinkJobsTest.find;
import static com.quavatro.cyvozo.business.room.link.LinkJobsTest.openRoomFromHall;
import static com.quavatro.cyvozo.business.room.link.LinkJobsTest.sendRoomMessages;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkControlLayout;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkGuestView;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;

import org.junit.Test;

/** Multi-guest live (R16) in a room opened from its hall card. */
public class MultiLivesJobsTest extends AppTestBase {

    /**
     * Returns null while the slot has no MultiLinkGuestView, so the polls keep waiting on an empty
     * slot rather than throwing.
     */
    static String goldOf(FrameLayout slot) {
        MultiLinkGuestView guest = find(slot, MultiLinkGuestView.class);
        // the tile's second child is its gold count
        return guest == null ? null : ((TextView) guest.getChildAt(1)).getText().toString();
    }

    @Test
    public void r16_guestTilesFollowTheRoomSocket() {
        RoomActivity room = openRoomFromHall("L1006");
        assertTrue("no guest grid", idleUntil(() -> room.roomFragment.getView() != null
                && find(room.roomFragment.getView(), MultiLinkControlLayout.class) != null));
        View grid = find(room.roomFragment.getView(), MultiLinkControlLayout.class);
        // Both slots are fetched once from the grid and observed through every later message.
        FrameLayout slot1 = grid.findViewById(R.id.ub), slot2 = grid.findViewById(R.id.uc);
        // the linked guest of slot 1 with the gold it has received in this live
        assertTrue("linked guest not shown", idleUntil(() -> "120".equals(goldOf(slot1))));

        // The gold update names the guest by link_uid and link_id rather than by slot; its
        // total_gold of 150 must replace the 120 shown.
        sendRoomMessages("L1006", "[{\"tp\":\"rtc_rank\",\"link_uid\":\"2001\",\"link_id\":\"LK1006\",\"total_gold\":150}]");
        assertTrue("gold not updated", idleUntil(() -> "150".equals(goldOf(slot1))));

        // Start and end come in one batch, start first; the two outcomes below are then waited for
        // separately.
        sendRoomMessages("L1006", "[{\"tp\":\"fls\",\"slt\":2,\"adr\":\"rtmp://127.0.0.1/link/L1006\",\"lk_id\":\"LK2\",\"u\":{\"id\":2002,\"nick\":\"Tao\"},\"blk\":[]},"
                + "{\"tp\":\"fle\",\"slt\":1}]");
        assertTrue("new guest not shown", idleUntil(() -> find(slot2, MultiLinkGuestView.class) != null));
        assertTrue("ended guest still shown", idleUntil(() -> slot1.getChildCount() == 0));
    }
}
