/*
 * Drives room tests through the app's own screens. openRoomFromHall builds the main activity and
 * waits until a login result exists and the hall RecyclerView holds the card for the given live.
 * It then clicks the card and builds the RoomActivity from the intent that click started. liveCard
 * walks the hall adapter position by position and matches each RecLiveHolder's private liveModel,
 * which liveOf reads by reflection, while find searches a view tree depth-first for the first view
 * of a class. sendRoomMessages wraps a JSON array of typed messages in a broadcast envelope and
 * sends it once the live has a subscriber, which the r15 test uses to end a link and watch its
 * slot empty.
 */
package com.quavatro.cyvozo.business.room.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.main.recommend.adapter.holder.RecLiveHolder;
import com.quavatro.cyvozo.business.room.link.ui.LinkMainControlView;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Link-mic viewing (R15), multi-guest live (R16) and PK (R17) in rooms opened from their hall cards. */
public class LinkJobsTest extends AppTestBase {

    /** Taps the hall card of the live and opens the room it asks for. */
    public static RoomActivity openRoomFromHall(String liveId) {
        grantBasicPermissions();
        FragmentActivity main = Robolectric.buildActivity(InkeMainActivity.class).setup().get();
        RecyclerView hall = main.findViewById(R.id.sz);
        // the card is tapped once the app has its session (a guest's visitor login), which the room's requests need
        assertTrue("no card for " + liveId, idleUntil(() -> UserManager.getInstance().getLoginResult() != null
                && liveCard(hall, liveId) != null));
        // The card is looked up again because the lambda's result is not kept; the idleUntil above
        // already proved it is non-null.
        liveCard(hall, liveId).itemView.performClick();
        // The started intent is checked before building, so a click that opened some other
        // activity fails here instead of in setup.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RoomActivity.class, next).setup().get();
    }

    static RecLiveHolder liveCard(RecyclerView hall, String liveId) {
        // With no adapter yet the count is zero, so the method returns null and the caller's
        // idleUntil keeps polling.
        int count = hall.getAdapter() == null ? 0 : hall.getAdapter().getItemCount();
        for (int pos = 0; pos < count; pos++) {
            // Scrolling, then measuring and laying out at a fixed 720x1280 size, makes the
            // RecyclerView bind the holder at pos so findViewHolderForAdapterPosition can return
            // it; positions never laid out would give null.
            hall.scrollToPosition(pos);
            hall.measure(0, 0);
            hall.layout(0, 0, 720, 1280);
            RecyclerView.ViewHolder h = hall.findViewHolderForAdapterPosition(pos);
            // liveId is on the left, so a model whose id is null simply fails to match instead of
            // throwing.
            if (h instanceof RecLiveHolder && liveId.equals(liveOf((RecLiveHolder) h).id)) {
                return (RecLiveHolder) h;
            }
        }
        return null;
    }

    static LiveModel liveOf(RecLiveHolder holder) {
        try {
            // The field is private, so it is read reflectively; a missing field or failed access
            // becomes an AssertionError, which fails the test rather than silently skipping cards.
            java.lang.reflect.Field f = RecLiveHolder.class.getDeclaredField("liveModel");
            f.setAccessible(true);
            LiveModel live = (LiveModel) f.get(holder);
            // A holder not yet given a model yields an empty LiveModel, so callers never need a
            // null check.
            return live == null ? new LiveModel() : live;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Pre-order search: the root is tested first, then each child subtree in index order, so the
     * first match in layout order wins; null when nothing matches.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The room socket hands the live's "s.pb" batch of typed messages to the room's observers. */
    public static void sendRoomMessages(String liveId, String messages) {
        // For liveId "L1002" the envelope is {"liveid":"L1002","b":{"ev":"s.pb"},"ms":[...]};
        // messages is spliced in raw, so it must already be a valid JSON array.
        String json = "{\"liveid\":\"" + liveId + "\",\"b\":{\"ev\":\"s.pb\"},\"ms\":" + messages + "}";
        // A broadcast sent before the room subscribes would reach no one, so it waits for a
        // subscriber and then requires at least one receiver.
        assertTrue("room socket not subscribed", idleUntil(() -> sockets.subscriberCount(liveId) > 0));
        assertTrue(sockets.broadcast(liveId, json) > 0);
    }

    @Test
    public void r15_linkedGuestShownUntilLinkEnds() {
        RoomActivity room = openRoomFromHall("L1002");
        assertTrue("no link view", idleUntil(() -> room.roomFragment.getView() != null
                && find(room.roomFragment.getView(), LinkMainControlView.class) != null));
        // slot0 is fetched once and the later waits watch that same FrameLayout.
        FrameLayout slot0 = find(room.roomFragment.getView(), LinkMainControlView.class).findViewById(R.id.s2);
        assertTrue("linked guest not shown", idleUntil(() -> slot0.getChildCount() > 0));
        assertEquals("Tao", ((TextView) slot0.findViewById(R.id.sj)).getText().toString());

        // An "le" message for slot 0 is expected to remove the guest view from slot0.
        sendRoomMessages("L1002", "[{\"tp\":\"le\",\"slt\":0}]");
        assertTrue("link not ended", idleUntil(() -> slot0.getChildCount() == 0));
        // The room keeps its link controller after the link has ended.
        assertNotNull(room.roomFragment.linkController);
    }
}
