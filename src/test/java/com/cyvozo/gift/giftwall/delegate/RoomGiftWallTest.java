package com.cyvozo.gift.giftwall.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.gift.shortcutgiftwall.view.ShortcutContinueView;
import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.room.RoomJobsTest;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.user.account.ui.UserJobsTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * G9 and G10 in a room opened from the hall (L1004): the gifts go out over the room socket, which
 * hands them back to the room.
 */
public class RoomGiftWallTest extends AppTestBase {

    private List<JSONObject> heard;

    RoomActivity enterAndListen() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = RoomJobsTest.openRoomFromHall();
        heard = RoomJobsTest.listenToRoom();
        return room;
    }

    /** A first-gift hint ("fg") in the room chat, tapped: the room opens its gift wall. */
    public static void tapFirstGiftHint(RoomActivity room) throws Exception {
        showFirstGiftHint(room).performClick();
    }

    /** The room chat's row for a first-gift hint ("fg") the room hears. */
    public static View showFirstGiftHint(RoomActivity room) throws Exception {
        PublicMessageManager.getInstance().handleMessages(new JSONObject(
                "{\"liveid\":\"L1004\",\"ms\":[{\"tp\":\"fg\",\"c\":\"Send your first gift\",\"pic\":\"\"}]}"));
        RecyclerView chatter = room.findViewById(R.id.a13);
        assertTrue("no hint", idleUntil(() -> chatter.findViewById(R.id.hf) != null));
        return chatter.findViewById(R.id.hf);
    }

    /** The gift message the room socket handed back (a gift carries its combo code). */
    JSONObject gift(int id) {
        for (JSONObject m : heard) {
            if (m.has("combo_code") && m.optInt("id") == id) {
                return m;
            }
        }
        return null;
    }

    /** The first-gift hint of the room chat ("fg") opens the wall; its send goes out over the room socket. */
    @Test
    public void g9_firstGiftHintOpensTheWallAndItsSendGoesOverTheRoomSocket() throws Exception {
        RoomActivity room = enterAndListen();
        tapFirstGiftHint(room);
        // the wall comes up with the backend's gifts, the first (Rose, id 1) picked: its send button is enabled
        assertTrue("wall not open", idleUntil(() -> {
            View send = room.findViewById(R.id.wr);
            android.widget.TextView price = room.findViewById(R.id.wn);
            return send != null && send.isShown() && send.isEnabled() && price.getText().length() > 0;
        }));
        room.findViewById(R.id.wr).performClick();
        assertTrue("gift not sent", idleUntil(() -> gift(1) != null));
        // the wall's close entry reads so and puts the wall away
        UserJobsTest.clickText(room.getWindow().getDecorView(), "Close");
        assertTrue("wall not closed", idleUntil(() -> !room.findViewById(R.id.wr).isShown()));
    }

    /**
     * A send's reply naming an upgraded gift (RoomManager.handleGift posts it; the socket's event
     * names are blank) shows the shortcut ring; a tap sends that gift again as a continued combo.
     */
    @Test
    public void g10_shortcutRingResendsTheUpgradedGift() throws Exception {
        RoomActivity room = enterAndListen();
        RoomGiftWallUpdate update = new RoomGiftWallUpdate();
        update.tp = 62;
        GiftModel upgraded = new GiftModel();
        upgraded.id = 2;
        update.gifts = new ArrayList<>();
        update.gifts.add(upgraded);
        update.shortcutGiftModel = upgraded;
        EventBus.getDefault().post(update);
        ShortcutContinueView ring = ring(room.roomFragment.getView());
        assertTrue("no ring", ring != null && ring.isShown());
        ring.performClick();
        assertTrue("gift not sent", idleUntil(() -> gift(2) != null));
        assertEquals(2, gift(2).optInt("seq"));
    }

    static ShortcutContinueView ring(View view) {
        if (view instanceof ShortcutContinueView) {
            return (ShortcutContinueView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ShortcutContinueView found = ring(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
