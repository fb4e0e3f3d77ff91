package com.quavatro.cyvozo.business.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.main.recommend.adapter.holder.RecLiveHolder;
import com.quavatro.cyvozo.business.room.socket.RoomEventDispatcher;
import com.quavatro.cyvozo.business.room.socket.RoomEventObserver;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.ui.dialog.RoomGoldCountDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment;
import com.quavatro.cyvozo.business.room.ui.view.RoomChatView;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The live room's jobs, each from the hall card that opens the room (the first card: L1004, host Bo, uid 1004). */
public class RoomJobsTest extends AppTestBase {

    /** Taps the first live card of the hall and opens the room it asks for. */
    static RoomActivity openRoomFromHall() throws InterruptedException {
        Thread.sleep(1100); // DMGT takes one room entry a second (a static stamp): the last test's entry may be that recent
        grantBasicPermissions();
        FragmentActivity main = Robolectric.buildActivity(InkeMainActivity.class).setup().get();
        RecyclerView hall = main.findViewById(R.id.sz);
        assertTrue("hall empty", idleUntil(() -> firstHolder(hall, RecLiveHolder.class) != null));
        firstHolder(hall, RecLiveHolder.class).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !RoomActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(RoomActivity.class.getName(), next.getComponent().getClassName());
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class, next).setup().get();
        RoomFragment fragment = room.roomFragment;
        assertTrue("room not shown", idleUntil(() -> fragment.getView() != null && fragment.getLiveModel() != null));
        return room;
    }

    static <T extends RecyclerView.ViewHolder> T firstHolder(RecyclerView list, Class<T> type) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            if (type.isInstance(h)) {
                return type.cast(h);
            }
        }
        return null;
    }

    @Test
    public void r1_hallCardOpensTheRoomOfThatLive() throws Exception {
        RoomActivity room = openRoomFromHall();
        assertEquals("L1004", room.roomFragment.getLiveModel().id);
        assertEquals("Bo", ((TextView) room.findViewById(R.id.x6)).getText().toString());
        assertTrue("room channel not subscribed", idleUntil(() -> sockets.subscriberCount("L1004") == 1));
    }

    @Test
    public void r2_viewerFollowsTheHostFromTheTopBar() throws Exception {
        int me = loginByPhone("13900000002");
        RoomActivity room = openRoomFromHall();
        TextView follow = room.findViewById(R.id.id);
        assertTrue(idleUntil(() -> follow.isShown() && follow.isEnabled()));
        follow.performClick();
        assertTrue("host not followed", idleUntil(() -> backend.follows(me, 1004)));
    }

    @Test
    public void r3_tappingAViewerOpensTheUserCard() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = openRoomFromHall();
        RecyclerView viewers = room.findViewById(R.id.zz);
        assertTrue("no viewers", idleUntil(() -> firstHolder(viewers, RecyclerView.ViewHolder.class) != null
                && viewers.getAdapter().getItemCount() > 1));
        firstHolder(viewers, RecyclerView.ViewHolder.class).itemView.performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof RoomUserInfoDialog);
        assertTrue(card.isShowing());
    }

    @Test
    public void r12_publicChatGoesOutOverTheRoomSocket() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = openRoomFromHall();
        assertTrue(idleUntil(() -> sockets.subscriberCount("L1004") == 1));
        List<JSONObject> heard = new CopyOnWriteArrayList<>();
        RoomEventDispatcher.getInstance().addListener(new RoomEventObserver() {
            @Override
            public void onMessage(String eventName, JSONObject data) {
                heard.add(data);
            }
        });
        RoomChatView chat = room.findViewById(R.id.n3);
        ((EditText) chat.getChildAt(0)).setText("hello room");
        chat.getChildAt(1).performClick();
        assertTrue("chat not heard back from the room", idleUntil(() -> !heard.isEmpty()));
        assertEquals(heard.get(0).toString(), "hello room", heard.get(0).optString("c"));
    }

    @Test
    public void r9_goldCountShowsTheHostsPointsAndOpensContributors() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = openRoomFromHall();
        TextView gold = room.findViewById(R.id.x0);
        assertTrue("no gold count", idleUntil(() -> "9100".equals(gold.getText().toString())));
        room.findViewById(R.id.mq).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RoomGoldCountDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The public chat list shows a room chat packet (RoomManager.onMessage's blank event names gate the socket's). */
    @Test
    public void r13_roomChatPacketShowsInThePublicChatList() throws Exception {
        RoomActivity room = openRoomFromHall();
        PublicMessageManager.getInstance().handleMessages(new JSONObject("{\"liveid\":\"L1004\",\"ms\":[{\"tp\":\"pub\","
                + "\"c\":\"nice song\",\"from\":{\"id\":1002,\"nick\":\"Kai\",\"level\":25}}]}"));
        RecyclerView chatter = room.findViewById(R.id.a13);
        idleUntil(() -> false);
        android.view.View cv = (android.view.View) chatter.getParent().getParent();
        java.lang.reflect.Field f1 = cv.getClass().getDeclaredField("liveId"); f1.setAccessible(true);
        java.lang.reflect.Field f2 = cv.getClass().getDeclaredField("pendingMessages"); f2.setAccessible(true);
        java.lang.reflect.Field f3 = cv.getClass().getDeclaredField("canRefresh"); f3.setAccessible(true);
        System.out.println("DBG " + cv.getClass() + " live=" + f1.get(cv) + " pending=" + f2.get(cv) + " refresh=" + f3.get(cv) + " attached=" + cv.isAttachedToWindow() + " reg=" + de.greenrobot.event.EventBus.getDefault().isRegistered(cv));
        System.out.println("DBG count=" + chatter.getAdapter().getItemCount() + " text=" + textIn(chatter));
        assertTrue("chat line not shown", idleUntil(() -> textIn(chatter).contains("nice song")));
        assertTrue(textIn(chatter).contains("Kai"));
    }

    static String textIn(android.view.View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            if (g instanceof RecyclerView) {
                g.measure(0, 0);
                g.layout(0, 0, 720, 600);
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                b.append(textIn(g.getChildAt(i))).append('\n');
            }
        }
        return b.toString();
    }
}
