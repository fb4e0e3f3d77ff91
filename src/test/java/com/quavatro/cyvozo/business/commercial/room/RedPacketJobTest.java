package com.quavatro.cyvozo.business.commercial.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.commercial.room.pendant.RoomPendantProxy;
import com.quavatro.cyvozo.business.commercial.room.toc.model.TocRedPacketModel;
import com.quavatro.cyvozo.business.commercial.room.toc.model.TocRedPacketModelList;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * M5: the room's pendant shows a pushed red packet with its countdown; when it ends the pendant asks the backend for
 * the live's packets (COMMON_BONUS_SERVICE) and a tap opens the grab page of the one running.
 */
public class RedPacketJobTest extends AppTestBase {

    @Test
    public void pushedPacketCountsDownThenReloadsAndOpensTheGrabPage() {
        grantBasicPermissions();
        loginByPhone("13800000103");
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        LiveModel live = new LiveModel();
        live.id = "L1004"; // the seed runs packet B1 in this live
        live.creator = new UserModel();
        live.creator.id = 1004;
        RoomPendantProxy pendant = new RoomPendantProxy(room);
        room.setContentView(pendant, new RelativeLayout.LayoutParams(-1, -1));
        pendant.reset();
        pendant.bind(live, false);
        pendant.init();

        // the room socket's red packet message (c.binfo), as PublicMessageManager hands it on
        int now = (int) (System.currentTimeMillis() / 1000);
        TocRedPacketModel pushed = new TocRedPacketModel();
        pushed.bonus_id = "P0";
        pushed.live_id = live.id;
        pushed.n_t = now;
        pushed.s_t = now + 1;
        pushed.e_t = now + 2;
        TocRedPacketModelList message = new TocRedPacketModelList();
        message.bonus_list = new ArrayList<>();
        message.bonus_list.add(pushed);
        EventBus.getDefault().post(message);

        View icon = pendant.findViewById(R.id.rn);
        View countdown = pendant.findViewById(R.id.ro);
        View entry = (View) icon.getParent();
        while (!(entry.getParent() instanceof com.quavatro.cyvozo.business.commercial.room.toc.RedPacketViewProxy)) {
            entry = (View) entry.getParent();
        }
        View packetView = entry;
        assertEquals(View.VISIBLE, packetView.getVisibility());
        assertEquals(View.VISIBLE, countdown.getVisibility());

        // P0 ends: B1, already running, comes from the backend and shows without a countdown
        assertTrue("P0 never ended", idleUntil(() -> packetView.getVisibility() != View.VISIBLE));
        assertTrue("no reload", idleUntil(() -> packetView.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, countdown.getVisibility());
        icon.performClick();
        Dialog grab = ShadowDialog.getLatestDialog();
        assertTrue(grab.isShowing());
        WebView page = findWebView(grab.getWindow().getDecorView());
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.pageUrl("bonus.html") + "?liveid=L1004&publisher=1004&rpid=B1"));
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
