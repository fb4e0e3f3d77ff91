package com.cyvozo.gift.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvozo.gift.barrage.BarrageView;
import com.cyvozo.gift.continuegift.ContinueGiftView;
import com.cyvozo.gift.continuegift.ContinueGiftViewContainer;
import com.cyvozo.gift.enterroom.EnterRoomEffectsView;
import com.cyvozo.gift.enterroom.manager.EnterRoomResLoader;
import com.cyvozo.gift.fullscreen.FullScreenGiftContainer;
import com.cyvozo.gift.roomheart.RoomHeartView;
import com.cyvozo.gift.spine.model.download.GiftResourceDownloader;
import com.cyvozo.gift.spine.svga.SVGAGiftView;
import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.room.RoomJobsTest;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.dialog.RoomTipsDialog;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

/**
 * G1-G8 and R10: the room binds the gift layers, and the room messages the socket hands to
 * PublicMessageManager reach the combo lanes, the full-screen queue and its SVGA player, the
 * barrage, the enter effects, the hearts and the tips dialog. (The socket's own dispatch in RoomManager.onMessage keys on event
 * names that are blank in the first commit, so the messages enter where that dispatch hands on.)
 */
// the hearts recolour their bitmap pixel by pixel and Fresco decodes pictures, which the host does only with its native graphics
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomGiftOverlayTest extends AppTestBase {
    static final String LIVE = "L1001";

    /** Logs a viewer in and opens the room as a hall card does, through DMGT.enterRoom and the Intent it starts. */
    static RoomActivity enterRoom() {
        grantBasicPermissions();
        // room messages name no receiver, which the parser reads as uid 0: a viewer is logged in
        loginByPhone("13900000001");
        LiveModel live = new LiveModel();
        live.id = LIVE;
        live.creator = new UserModel();
        live.creator.id = 1001;
        live.stream_addr = "rtmp://127.0.0.1/live/" + LIVE;
        live.live_type = LiveModel.NORNAL_LIVE;
        live.token = "";
        // the screens the login opened are not the room
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        DMGT.enterRoom(RuntimeEnvironment.getApplication(), live, "hall", 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class, intent).setup().get();
        assertTrue("room not shown", idleUntil(() -> room.roomFragment.getView() != null));
        assertTrue("gift layers not bound", idleUntil(() -> child(room.findViewById(R.id.xr), RoomHeartView.class) != null));
        return room;
    }

    /** A room message as the room socket carries it: {"liveid", "ms": [message]}. */
    static void push(String message) throws Exception {
        JSONObject json = new JSONObject().put("liveid", LIVE).put("ms", new org.json.JSONArray().put(new JSONObject(message)));
        PublicMessageManager.getInstance().handleMessages(json);
    }

    static String gift(int senderId, int giftId, int resId) {
        return "{\"tp\":\"pub\",\"from\":{\"id\":" + senderId + ",\"nick\":\"u" + senderId + "\"},\"c\":\"sent\","
                + "\"gift\":{\"id\":" + giftId + ",\"res_id\":" + resId + ",\"name\":\"g" + giftId + "\",\"gold\":1,\"repeat\":1,\"seq\":1,\"type\":0}}";
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T child(View parent, Class<T> type) {
        if (type.isInstance(parent)) {
            return (T) parent;
        }
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                T found = child(((ViewGroup) parent).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static ContinueGiftView lane(RoomActivity room) {
        ContinueGiftViewContainer lanes = child(room.roomFragment.getView().findViewById(R.id.mo), ContinueGiftViewContainer.class);
        return (ContinueGiftView) lanes.getGiftChannel();
    }

    @Test
    public void g1_roomBindsTheGiftLayers() {
        RoomActivity room = enterRoom();
        View bottom = room.findViewById(R.id.xr);
        assertNotNull(child(bottom, EnterRoomEffectsView.class));
        assertNotNull(child(bottom, FullScreenGiftContainer.class));
        View fragment = room.roomFragment.getView();
        assertNotNull(child(fragment.findViewById(R.id.mo), ContinueGiftViewContainer.class));
        assertNotNull(child(fragment.findViewById(R.id.mw), BarrageView.class));
    }

    @Test
    public void g3_comboGiftsAddUpOnTheLane() throws Exception {
        RoomActivity room = enterRoom();
        push(gift(1002, 1, 1));
        push(gift(1002, 1, 1));
        ContinueGiftView lane = lane(room);
        assertTrue("no combo shown", idleUntil(() -> lane.getComboCount() == 2));
        assertEquals(View.VISIBLE, lane.getVisibility());
    }

    @Test
    public void g4g5_fullScreenGiftFetchesItsPackageThenPlays() throws Exception {
        RoomActivity room = enterRoom();
        SVGAGiftView player = child(room.roomFragment.getView(), SVGAGiftView.class);
        // the Rocket's SVGA package is not on the device yet: the first one has it downloaded,
        // checked against its MD5 and unzipped
        push(gift(1002, 3, 3));
        File unpacked = new File(GiftResourceDownloader.getSvgaDir());
        assertTrue("package not unpacked", idleUntil(() -> svgaFileUnder(unpacked)));
        push(gift(1002, 3, 3));
        assertTrue("not played", idleUntil(() -> player.isAnimating()));
    }

    static boolean svgaFileUnder(File dir) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory() ? svgaFileUnder(f) : f.getName().endsWith(".svga")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void g6_barrageMessageRunsAcrossTheRoom() throws Exception {
        RoomActivity room = enterRoom();
        push("{\"tp\":\"bg\",\"from\":{\"id\":1002,\"nick\":\"Kai\"},\"c\":\"hello all\"}");
        View lanes = room.roomFragment.getView().findViewById(R.id.mw);
        assertTrue("no barrage", idleUntil(() -> text(lanes, "hello all") != null && text(lanes, "hello all").isShown()));
    }

    /** G7: an entrant's message plays the enter effect: the entrant's name, the server's enter picture and its Lottie. */
    @Test
    public void g7_enterMessagePlaysTheEnterEffect() throws Exception {
        RoomActivity room = enterRoom();
        EnterRoomEffectsView effects = child(room.findViewById(R.id.xr), EnterRoomEffectsView.class);
        // the room has loaded the server's enter resources: picture 1 and animation 2
        assertTrue("enter resources not in", idleUntil(() -> EnterRoomResLoader.getInstance().getBitmap(1) != null
                && EnterRoomResLoader.getInstance().getFolder(2) != null));
        push("{\"tp\":\"jr\",\"u\":{\"id\":1002,\"nic\":\"Kai\",\"lvl\":5},\"ct\":\"came in\","
                + "\"res_list\":[{\"res_id\":1,\"src_type\":0}],\"common_res_id\":2}");
        // the name is set once the enter picture is in the effect row (a missing picture stops the effect before it)
        assertTrue("no enter effect", idleUntil(() -> "Kai".equals(effects.nickText.getText().toString())));
        assertEquals("came in", effects.messageText.getText().toString());
        assertSame(EnterRoomResLoader.getInstance().getComposition(2), effects.enterAnimView.getComposition());
        // the next entrant's labels show beside the message (the first one had none)
        push("{\"tp\":\"jr\",\"u\":{\"id\":1003,\"nic\":\"Mia\",\"lvl\":5},\"ct\":\"came in\","
                + "\"res_list\":[{\"res_id\":1,\"src_type\":0}],\"common_res_id\":2,\"labels\":[{\"name\":\"VIP\"}]}");
        assertTrue("no second effect", idleUntil(() -> text(effects, "VIP") != null));
        assertEquals(View.VISIBLE, ((View) text(effects, "VIP").getParent()).getVisibility());
    }

    /**
     * R10 (here, as its picture is decoded with the native graphics of this class): a tips packet ("pop")
     * reaches the room's tips dialog, which shows once its picture is in.
     */
    @Test
    public void r10_tipsPacketShowsTheTipsDialog() throws Exception {
        enterRoom();
        push("{\"tp\":\"pop\",\"id\":\"T1\",\"c\":{\"image\":\"" + backend.pageUrl("tips.png") + "\",\"base_width\":750,"
                + "\"bk_width\":600,\"bk_height\":800,\"hot_area\":[100,200,500,120]}}");
        assertTrue("tips not shown", idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RoomTipsDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void g8_likeMessageSendsAHeartUp() throws Exception {
        RoomActivity room = enterRoom();
        push("{\"tp\":\"like\",\"from\":{\"id\":1002,\"nick\":\"Kai\"},\"id\":0,\"cl\":[255,0,0]}");
        RoomHeartView hearts = child(room.findViewById(R.id.xr), RoomHeartView.class);
        assertTrue("no heart", idleUntil(() -> heartCount(hearts) > 0));
    }

    /** G8/R12: a viewer's tap on a hall card's room sends their heart up (the like itself waits for the heart colour joinRoom sets). */
    @Test
    public void g8_tapOnTheRoomSendsTheViewersHeartUp() {
        RoomActivity room = RoomJobsTest.openRoomFromHall();
        assertTrue(idleUntil(() -> child(room.findViewById(R.id.xr), RoomHeartView.class) != null));
        RoomHeartView hearts = child(room.findViewById(R.id.xr), RoomHeartView.class);
        room.findViewById(R.id.f5).performClick();
        assertTrue("no heart", idleUntil(() -> heartCount(hearts) > 0));
    }

    /** The hearts the view draws or is about to draw (its particle queues). */
    static int heartCount(RoomHeartView view) {
        int n = 0;
        for (String name : new String[]{"activeHearts", "pendingHearts"}) {
            try {
                Field f = RoomHeartView.class.getDeclaredField(name);
                f.setAccessible(true);
                n += ((java.util.Collection<?>) f.get(view)).size();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return n;
    }

    static TextView text(View parent, String content) {
        if (parent instanceof TextView && ((TextView) parent).getText().toString().contains(content)) {
            return (TextView) parent;
        }
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                TextView found = text(((ViewGroup) parent).getChildAt(i), content);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void g11_packageButtonShowsTheHostsPackageAndOpensIt() {
        RoomActivity room = enterRoom();
        View button = room.findViewById(R.id.rc);
        TextView count = room.findViewById(R.id.re);
        assertTrue("no package", idleUntil(() -> button.getVisibility() == View.VISIBLE && "3".contentEquals(count.getText())));
        button.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        WebKitParam web = (WebKitParam) page.getSerializableExtra("WEBKIT_PARAMS");
        assertEquals(backend.pageUrl("bag.html") + "?&bag_id=7&liveid=" + LIVE, web.getUrl());
    }
}
