/*
 * Exercises the live room's features through the UI with Robolectric and the test backend and
 * socket server. Almost every test first calls openRoomFromHall, which starts the main activity,
 * taps the first hall card and builds the RoomActivity from the intent that tap starts. Tests that
 * read room traffic call listenToRoom only after the room has subscribed to L1004, then compare
 * what the room socket hands back with what the UI showed. Server-side effects such as follows and
 * reports are read back from backend, and each report is located by the count taken before the
 * action. The remaining tests feed packets straight into PublicMessageManager or start a screen
 * from a hand-built parameter.
 */
package com.quavatro.cyvozo.business.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.cyvozo.lite.wxapi.WXEntryActivity;
import com.quavatro.cyvozo.business.main.recommend.adapter.holder.RecLiveHolder;
import com.quavatro.cyvozo.business.room.socket.RoomEventDispatcher;
import com.quavatro.cyvozo.business.room.socket.RoomEventObserver;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.link.LinkJobsTest;
import com.quavatro.cyvozo.business.user.account.ui.OtherUserHomeActivity;
import com.quavatro.cyvozo.business.user.account.ui.UserJobsTest;
import com.quavatro.cyvozo.business.user.privilege.guard.GuardWebDialog;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.ui.dialog.RoomGoldCountDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.RoomShareDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment;
import com.quavatro.cyvozo.business.room.ui.view.RoomChatView;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterViewAdapter;
import com.quavatro.cyvozo.business.imchat.dialog.IMChatContactsListDialog;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.business.imchat.manager.IssueMediaManager;
import com.quavatro.cyvozo.business.room.ui.activity.CommonShowActivity;
import com.quavatro.cyvozo.business.room.ui.bean.CommonShowParam;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.sdk.InkeMainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** The live room's jobs, each from the hall card that opens the room (the first card: L1004, host Bo, uid 1004). */
public class RoomJobsTest extends AppTestBase {

    /** Taps the first live card of the hall and opens the room it asks for. */
    public static RoomActivity openRoomFromHall() {
        // Permissions come first, so the main activity's setup runs without asking for them.
        grantBasicPermissions();
        FragmentActivity main = Robolectric.buildActivity(InkeMainActivity.class).setup().get();
        RecyclerView hall = main.findViewById(R.id.sz);
        // Polls until the hall list has bound a RecLiveHolder; firstHolder lays the list out on
        // each call.
        assertTrue("hall empty", idleUntil(() -> firstHolder(hall, RecLiveHolder.class) != null));
        firstHolder(hall, RecLiveHolder.class).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Activities started before the room are drained one by one until the RoomActivity intent
        // turns up, or none are left.
        while (next != null && !RoomActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("no room opened", next);
        // Robolectric does not start the requested activity itself, so the room is built from the
        // captured intent.
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class, next).setup().get();
        RoomFragment fragment = room.roomFragment;
        // The room counts as open only once its fragment has a view and a live model.
        assertTrue("room not shown", idleUntil(() -> fragment.getView() != null && fragment.getLiveModel() != null));
        return room;
    }

    /** The messages the room socket hands back to the room (L1004), once the room has subscribed to it. */
    public static List<JSONObject> listenToRoom() {
        // The listener is added only after the room has subscribed to L1004, so every message it
        // hears comes after the room joined.
        assertTrue(idleUntil(() -> sockets.subscriberCount("L1004") == 1));
        List<JSONObject> heard = new CopyOnWriteArrayList<>();
        // Every event name is recorded; callers filter the data themselves, for example by its c
        // or pf field.
        RoomEventDispatcher.getInstance().addListener(new RoomEventObserver() {
            @Override
            public void onMessage(String eventName, JSONObject data) {
                heard.add(data);
            }
        });
        return heard;
    }

    static <T extends RecyclerView.ViewHolder> T firstHolder(RecyclerView list, Class<T> type) {
        // A zero measure spec is UNSPECIFIED with size 0; the following layout at 720x1280 then
        // creates child views for the visible items.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // Only attached children are searched, so an item beyond the laid-out area is never found;
        // passing RecyclerView.ViewHolder.class matches the first child of any kind.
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
        // The top bar's name view shows the host of L1004.
        assertEquals("Bo", ((TextView) room.findViewById(R.id.x6)).getText().toString());
        assertTrue("room channel not subscribed", idleUntil(() -> sockets.subscriberCount("L1004") == 1));
    }

    @Test
    public void r1_aStreamThatCannotBeOpenedPlaysFromTheServersOtherAddress() {
        // the seeded address of L1005 names no host: the player cannot open it
        RoomActivity room = LinkJobsTest.openRoomFromHall("L1005");
        android.view.View video = room.findViewById(R.id.xq);
        // An alpha of 1 on this view is what the test takes as video playing.
        assertTrue("no video", idleUntil(() -> video.getAlpha() == 1f));
        // reached by a link (a while later: one room a second on the clock), the room makes its own player
        long later = System.currentTimeMillis() + 1000;
        // The wait lets the clock move past one second, so the second room does not open within
        // the same second as the first.
        idleUntil(() -> System.currentTimeMillis() > later);
        FragmentActivity main = Robolectric.buildActivity(InkeMainActivity.class).setup().get();
        // The room is reached again, this time through the inke link for L1005.
        ViewHelper.navigateTo(main, "inke://?pname=room&live=L1005", "ticker");
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        assertTrue("no room", idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        View linked = Robolectric.buildActivity(RoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get().findViewById(R.id.xq);
        assertTrue("no video from the link", idleUntil(() -> linked.getAlpha() == 1f));
    }

    @Test
    public void r2_viewerFollowsTheHostFromTheTopBar() throws Exception {
        // The user id returned by the login is what the backend records the follow under.
        int me = loginByPhone("13900000002");
        RoomActivity room = openRoomFromHall();
        TextView follow = room.findViewById(R.id.id);
        // The follow control becomes usable only after the room has loaded, so the wait covers
        // both shown and enabled.
        assertTrue(idleUntil(() -> follow.isShown() && follow.isEnabled()));
        follow.performClick();
        assertTrue("host not followed", idleUntil(() -> backend.follows(me, 1004)));
    }

    @Test
    public void r3_tappingAViewerOpensTheUserCard() throws Exception {
        loginByPhone("13900000002");
        openCardOfAViewer(openRoomFromHall());
    }

    static Dialog openCardOfAViewer(RoomActivity room) {
        RecyclerView viewers = room.findViewById(R.id.zz);
        // The wait needs more than one viewer in the adapter as well as a bound first holder.
        assertTrue("no viewers", idleUntil(() -> firstHolder(viewers, RecyclerView.ViewHolder.class) != null
                && viewers.getAdapter().getItemCount() > 1));
        firstHolder(viewers, RecyclerView.ViewHolder.class).itemView.performClick();
        // The newest dialog must be the user card, and it must still be showing.
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof RoomUserInfoDialog);
        assertTrue(card.isShowing());
        return card;
    }

    @Test
    public void r4_reportAViewerFromTheUserCard() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = openRoomFromHall();
        Dialog card = openCardOfAViewer(room);
        // R3: the card's report entry reads so
        TextView report = card.findViewById(R.id.l3);
        // The report entry must be shown and read Report, which also confirms the card has loaded.
        assertTrue("no report entry", idleUntil(() -> report.isShown() && "Report".contentEquals(report.getText())));
        report.performClick();
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.ie);
        assertTrue("no reasons", idleUntil(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > 0));
        // The first reason's text is kept to compare with what the backend receives.
        String reason = (String) reasons.getAdapter().getItem(0);
        // The backend's report list may already hold entries from earlier tests, so the new one is
        // found by this count.
        int before = backend.reports().size();
        reasons.performItemClick(null, 0, 0);
        assertTrue("not reported", idleUntil(() -> backend.reports().size() == before + 1));
        String sent = backend.reports().get(before);
        // A report made from the room starts with the live id and a space and ends with the chosen
        // reason; the actual string is the failure message.
        assertTrue(sent, sent.startsWith("L1004 ") && sent.endsWith(reason));
    }

    /** R4: the home of a user, opened from their card in the room, reports them from its more menu, naming no live. */
    @Test
    public void r4_reportAUserFromTheirHomeOpenedFromTheCard() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = openRoomFromHall();
        Dialog card = openCardOfAViewer(room);
        TextView nick = card.findViewById(R.id.ev);
        // The nickname is awaited because the home page check below looks for that same text.
        assertTrue(idleUntil(() -> nick.getText().length() > 0));
        card.findViewById(R.id.m3).performClick();
        Intent home = shadowOf(room).getNextStartedActivity();
        OtherUserHomeActivity page = Robolectric.buildActivity(OtherUserHomeActivity.class, home).setup().get();
        // The home page is ready once its header shows the card's nickname.
        assertTrue(idleUntil(() -> !UserJobsTest.textViews(page.findViewById(R.id.vg), nick.getText().toString()).isEmpty()));
        UserJobsTest.clickText(page.findViewById(R.id.vg), "\u22ef");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ie)).performItemClick(null, 0, 0);
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.ie);
        String reason = (String) reasons.getAdapter().getItem(0);
        int before = backend.reports().size();
        reasons.performItemClick(null, 0, 0);
        assertTrue("not reported", idleUntil(() -> backend.reports().size() == before + 1));
        // With no live, the report starts with a blank before the user id; for example, user 7 and
        // reason X would give " 7 X".
        assertEquals(" " + home.getIntExtra("user_id", 0) + " " + reason, backend.reports().get(before));
        // Once the report is sent, the page shows the toast text of string ni.
        assertTrue(idleUntil(() -> page.getString(R.string.ni).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** R12/R13: the viewer's own lines show in the public chat list and go out over the room socket; a blank one does neither. */
    @Test
    public void r12_publicChatShowsTheViewersLinesAndGoesOutOverTheRoomSocket() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = openRoomFromHall();
        List<JSONObject> heard = listenToRoom();
        RoomChatView chat = room.findViewById(R.id.n3);
        // The chat input is hidden until its prompt on the operation bar is tapped.
        assertEquals(View.GONE, chat.getVisibility());
        UserJobsTest.clickText(room.findViewById(R.id.room_oper), "Say something…");
        assertEquals(View.VISIBLE, chat.getVisibility());
        // The middle entry is only spaces, so neither the list nor the socket should ever get it.
        for (String line : new String[]{"hello room", "  ", "see you"}) {
            ((EditText) chat.getChildAt(0)).setText(line);
            chat.getChildAt(1).performClick();
        }
        RoomChatterViewAdapter rows = (RoomChatterViewAdapter) ((RecyclerView) room.findViewById(R.id.a13)).getAdapter();
        List<String> sent = Arrays.asList("hello room", "see you");
        // the viewer's lines (rows and room traffic that are not the viewer's chat are left aside)
        Supplier<List<String>> listed = () -> {
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < rows.getItemCount(); i++) {
                // The rows are checked one by one and only those sent by the user named Tao are
                // kept.
                PublicMessage row = (PublicMessage) rows.getItem(i);
                if (row.fromUser != null && "Tao".equals(row.fromUser.nick)) {
                    lines.add(row.content);
                }
            }
            return lines;
        };
        // Only room messages that carry a c field are counted as chat lines heard back.
        Supplier<List<String>> said = () -> heard.stream().filter(m -> m.has("c")).map(m -> m.optString("c")).collect(Collectors.toList());
        // The result of this wait is not asserted; the two equality checks below report any
        // difference.
        idleUntil(() -> listed.get().size() >= 2 && said.get().size() >= 2);
        // Both lists must match exactly and in order, so a blank line that slipped through would
        // fail here.
        assertEquals("listed", sent, listed.get());
        assertEquals("heard back from the room", sent, said.get());
        // a tap on the room, or on the strip above the input, closes the input (no soft keyboard here to close it)
        for (int away : new int[]{R.id.f5, R.id.n2}) {
            UserJobsTest.clickText(room.findViewById(R.id.room_oper), "Say something…");
            assertEquals(View.VISIBLE, chat.getVisibility());
            // Each away tap is preceded by reopening the input, so each target is checked to close
            // it on its own.
            room.findViewById(away).performClick();
            assertEquals(View.GONE, chat.getVisibility());
        }
    }

    /**
     * R8: the bottom bar's share button opens the share sheet and each item does what it reads: no Weibo or WeChat app
     * here, so Weibo's share fails to the room's Weibo handler and WeChat says so; WeChat's answer to a share is told
     * to the room with the channel tapped; the live's link is copied.
     */
    @Test
    public void r8_shareSheetItemsDoWhatTheyReadAndASharedLiveIsToldToTheRoom() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = openRoomFromHall();
        List<JSONObject> heard = listenToRoom();
        List<Integer> weibo = new CopyOnWriteArrayList<>();
        // Every value the event center sends under id 50001 is kept so the Weibo outcome can be
        // checked.
        MessageListener weiboResults = (id, value, err, msg) -> weibo.add(value);
        EventCenter.getInstance().register(50001, weiboResults);
        shareTo(room, "Weibo");
        // The wait ends on value 4, which the failure message treats as the share having failed.
        assertTrue("Weibo share not failed: " + weibo, idleUntil(() -> weibo.contains(4)));
        // The listener is removed, so the later steps of the test add nothing to it.
        EventCenter.getInstance().unregister(50001, weiboResults);
        // Each pair holds the label of a share item and the pf value the room is expected to hear
        // for it.
        for (String[] item : new String[][]{{"Moments", "wechat_timeline"}, {"WeChat", "wechat_friends"}}) {
            shareTo(room, item[0]);
            // The toast of string kw is expected for each WeChat item, since no WeChat app is
            // present.
            assertEquals(room.getString(R.string.kw), ShadowToast.getTextOfLatestToast());
            SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
            shared.errCode = BaseResp.ErrCode.ERR_OK;
            // A successful SendMessageToWX.Resp is delivered through WXEntryActivity as WeChat's
            // answer would be.
            answerFromWeChat(WXEntryActivity.class, shared);
            // The share counts as told once a room message carries this channel's pf value.
            assertTrue("share not heard back from the room as " + item[1],
                    idleUntil(() -> heard.stream().anyMatch(m -> item[1].equals(m.optString("pf")))));
        }
        shareTo(room, "Copy link");
        assertEquals(room.getString(R.string.kk), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the backend's live page with the live id as its query, for example
        // live.html?id=L1004.
        assertEquals(backend.pageUrl("live.html") + "?id=L1004", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Opens the share sheet from the bottom bar and taps the item that reads label. */
    static void shareTo(RoomActivity room, String label) {
        // The sheet is opened again on every call because the tap on an item may close it.
        room.findViewById(R.id.xh).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof RoomShareDialog && sheet.isShowing());
        GridView items = sheet.findViewById(R.id.e_);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // getView builds each item's view from the adapter, so a match is found even if the
            // grid has not laid out its children.
            View item = items.getAdapter().getView(i, null, items);
            if (label.contentEquals(((TextView) item.findViewById(R.id.zq)).getText())) {
                // The click goes to the item's inner view zm, not to the row itself.
                item.findViewById(R.id.zm).performClick();
                return;
            }
        }
        // A label that no item shows fails the test with that label.
        throw new AssertionError("no share item reads " + label);
    }

    @Test
    public void r9_goldCountShowsTheHostsPointsAndOpensContributors() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = openRoomFromHall();
        TextView gold = room.findViewById(R.id.x0);
        // The gold count must reach 9100 for the seeded host.
        assertTrue("no gold count", idleUntil(() -> "9100".equals(gold.getText().toString())));
        room.findViewById(R.id.mq).performClick();
        Dialog contributors = ShadowDialog.getLatestDialog();
        assertTrue(contributors instanceof RoomGoldCountDialog);
        assertTrue(contributors.isShowing());
        // a contributor's row opens that user's card for the logged-in viewer (R3)
        ListView rows = (ListView) ((ViewGroup) contributors.findViewById(R.id.fx).getParent()).getChildAt(1);
        assertTrue("no contributors", idleUntil(() -> rows.getChildCount() > 0));
        // The first row is clicked with its child view, as a real tap would pass it.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RoomUserInfoDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The public chat list shows a room chat packet (RoomManager.onMessage's blank event names gate the socket's). */
    @Test
    public void r13_roomChatPacketShowsInThePublicChatList() throws Exception {
        RoomActivity room = openRoomFromHall();
        // The packet goes straight to PublicMessageManager, bypassing the socket; its tp pub marks
        // it as a public chat line.
        PublicMessageManager.getInstance().handleMessages(new JSONObject("{\"liveid\":\"L1004\",\"ms\":[{\"tp\":\"pub\","
                + "\"c\":\"nice song\",\"from\":{\"id\":1002,\"nic\":\"Kai\",\"lvl\":25}}]}"));
        RecyclerView chatter = room.findViewById(R.id.a13);
        RoomChatterViewAdapter rows = (RoomChatterViewAdapter) chatter.getAdapter();
        // Exactly one row is expected, so the packet is listed once and nothing else is in the
        // list.
        assertTrue("chat line not listed", idleUntil(() -> rows.getItemCount() == 1));
        PublicMessage line = (PublicMessage) rows.getItem(0);
        assertEquals("nice song", line.content);
        assertEquals("Kai", line.fromUser.nick);
    }

    /** R6 and U9: the badge counts the host's guards; a tap opens the guard page of this live in the guard web dialog. */
    @Test
    public void r6_guardBadgeCountsTheHostsGuards() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = openRoomFromHall();
        TextView guards = room.findViewById(R.id.y1);
        // The guard count must read 2 before the badge is tapped.
        assertTrue("no guard count", idleUntil(() -> "2".equals(guards.getText().toString())));
        assertTrue(room.findViewById(R.id.mr).isShown());
        room.findViewById(R.id.mr).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof GuardWebDialog);
        assertTrue(page.isShowing());
        // The WebView is looked up inside the dialog's window and its last loaded URL is read from
        // its shadow.
        String url = shadowOf(LinkJobsTest.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The guard page URL names both the host's uid and the live id as query parameters.
        assertEquals(backend.pageUrl("guard.html") + "?publisher=1004&live_id=L1004", url);
    }

    /** The chat image picker's preview (GalleryActivity.onItemClicked): pick the shown image and confirm. */
    @Test
    public void r18_imagePreviewReturnsThePickedImage() {
        loginByPhone("13900000002");
        // A single image item is placed in the media manager for the preview to show.
        IssueMediaItem image = new IssueMediaItem(1);
        image.picUrl = "file:///sdcard/DCIM/a.jpg";
        image.type = 1;
        IssueMediaManager.getInstance().setMediaItems(java.util.Collections.singletonList(image));
        CommonShowParam param = new CommonShowParam();
        // The param marks the preview as opened from the picker, with an empty selection to start
        // from.
        param.from = "from_choice";
        param.maxCount = 0;
        param.selectedItems = new java.util.ArrayList<>();
        // A plain Activity stands in as the picker that launches the preview, so its started
        // intent can be captured.
        android.app.Activity gallery = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Request code 200 is passed, and the started intent is read back with
        // getNextStartedActivityForResult.
        DMGT.openCommonShow(gallery, param, 200);
        Intent preview = shadowOf(gallery).getNextStartedActivityForResult().intent;
        CommonShowActivity show = Robolectric.buildActivity(CommonShowActivity.class, preview).setup().get();
        // The first tap picks the shown image and the second confirms, which finishes the preview.
        show.findViewById(R.id.ir).performClick();
        show.findViewById(R.id.ip).performClick();
        assertTrue(show.isFinishing());
        // The preview answers with result code 101 and puts the selection under select_data.
        assertEquals(101, shadowOf(show).getResultCode());
        CommonShowParam result = shadowOf(show).getResultIntent().getParcelableExtra("select_data");
        // The returned selection holds the picked image with its file URL unchanged.
        assertEquals("file:///sdcard/DCIM/a.jpg", result.selectedItems.get(0).picUrl);
    }

    /** The bottom bar's private-chat icon opens the viewer's conversation list over the room. */
    @Test
    public void r11_privateChatIconOpensTheConversationList() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = openRoomFromHall();
        // The private-chat icon is tapped from the bottom bar.
        room.findViewById(R.id.zj).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IMChatContactsListDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A notice packet ("ba") scrolls in the notice bar (the packet enters where r13's does). */
    @Test
    public void r5_noticePacketShowsInTheNoticeBar() throws Exception {
        RoomActivity room = openRoomFromHall();
        // A packet with tp ba is fed in the same way as r13's, with a title and text.
        PublicMessageManager.getInstance().handleMessages(new JSONObject(
                "{\"liveid\":\"L1004\",\"ms\":[{\"tp\":\"ba\",\"t\":\"Notice\",\"c\":\"Live until midnight\"}]}"));
        TextView notice = room.findViewById(R.id.iw);
        // The notice bar's text view must show the packet's c text.
        assertTrue("notice not shown", idleUntil(() -> "Live until midnight".equals(notice.getText().toString())));
    }
}
