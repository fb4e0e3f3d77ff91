package com.quavatro.cyvozo.business.commercial.room;

import static com.quavatro.cyvozo.business.room.RoomJobsTest.openRoomFromHall;
import static com.quavatro.cyvozo.business.room.link.LinkJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.cyvozo.lite.wxapi.WXPayEntryActivity;
import com.quavatro.cyvozo.business.commercial.room.toc.RedPacketViewProxy;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * M5: in the room opened from the hall, the pendant shows a red packet pushed over the room socket (c.binfo) with its
 * countdown; when it ends the pendant asks the backend for the live's packets (COMMON_BONUS_SERVICE) and a tap opens
 * the grab page of the one running.
 */
public class RedPacketJobTest extends AppTestBase {

    @Test
    public void pushedPacketCountsDownThenReloadsAndOpensTheGrabPage() throws Exception {
        loginByPhone("13800000103");
        RoomActivity room = openRoomFromHall(); // L1004, where the seed runs packet B1
        int now = (int) (System.currentTimeMillis() / 1000);
        PublicMessageManager.getInstance().handleMessages(new JSONObject("{\"liveid\":\"L1004\",\"ms\":[{\"tp\":\"c.binfo\","
                + "\"bonus_list\":[{\"bonus_id\":\"P0\",\"live_id\":\"L1004\",\"n_t\":" + now + ",\"s_t\":" + (now + 1)
                + ",\"e_t\":" + (now + 2) + "}]}]}"));

        View icon = room.findViewById(R.id.rn);
        View countdown = room.findViewById(R.id.ro);
        View entry = (View) icon.getParent();
        while (!(entry.getParent() instanceof RedPacketViewProxy)) {
            entry = (View) entry.getParent();
        }
        View packetView = entry;
        assertTrue("packet not shown", idleUntil(() -> packetView.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        int asked = backend.timesAsked("COMMON_BONUS_SERVICE");

        // P0 ends and the pendant asks the backend again: B1, already running, shows without a countdown
        assertTrue("P0 never ended", idleUntil(() -> backend.timesAsked("COMMON_BONUS_SERVICE") > asked));
        assertTrue("no reload", idleUntil(() -> packetView.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, countdown.getVisibility());
        icon.performClick();
        Dialog grab = ShadowDialog.getLatestDialog();
        assertTrue(grab.isShowing());
        String url = shadowOf(find(grab.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.pageUrl("bonus.html") + "?liveid=L1004&publisher=1004&rpid=B1"));
        // U9: the grab page is the room's pop-up web page, told of a payment WeChat confirms (set here by the test)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the page's window attaches on the next frame
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        answerFromWeChat(WXPayEntryActivity.class, paid);
        assertEquals("javascript:sendInkeJsInfo('{\"action\":\"payResult\",\"data\":{\"status\":1}}')",
                shadowOf(find(grab.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }
}
