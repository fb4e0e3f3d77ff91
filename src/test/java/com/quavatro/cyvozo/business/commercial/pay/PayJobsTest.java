/*
 * Walks three recharge paths against the test backend from AppTestBase: the recharge page opened
 * through ChargeService, the room's recharge sheet reached from the gift wall, and the WeChat pay
 * callback activity. Every path stops before money moves. Alipay answers with its cancel status,
 * WeChat Pay is refused because the host has no WeChat client, and the callback reports cancel or
 * failure. backend.orderStates and backend.paymentReports then confirm that orders stay unpaid and
 * that no payment is reported.
 */
package com.quavatro.cyvozo.business.commercial.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.delegate.RoomGiftWallTest;
import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.cyvozo.lite.wxapi.WXPayEntryActivity;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.business.room.RoomJobsTest;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.user.account.ui.UserJobsTest;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** M1-M3: recharge page, recharge sheet and WeChat pay callback; billing answers unpaid, so no order is ever paid. */
public class PayJobsTest extends AppTestBase {

    /**
     * The flows report their outcomes by toast, so most checks compare this text with a string
     * resource.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rechargePageListsPackagesAndAlipayLeavesTheOrderUnpaid() {
        grantBasicPermissions();
        // The returned uid is the key backend.orderStates uses to list this user's orders.
        int uid = loginByPhone("13800000101");
        // A bare activity takes the place of the me page as the caller; the intent it starts is
        // recorded and read back below rather than shown.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        // the me page's recharge button
        ServiceCenter.get(ChargeService.class).openChargeActivity(me, "uc", "click_charge");
        Intent open = shadowOf(me).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), open.getComponent().getClassName());

        ChargeActivity page = Robolectric.buildActivity(ChargeActivity.class, open).setup().get();
        GridView grid = (GridView) page.findViewById(R.id.i8);
        // Packages and balance load asynchronously, so idleUntil keeps running the looper until
        // each appears or the wait gives up.
        assertTrue("no packages", idleUntil(() -> grid.getAdapter().getCount() > 0));
        assertTrue("no balance", idleUntil(() -> ((TextView) page.findViewById(R.id.g4)).getText().length() > 0));

        // The first package's label is R.string.ci formatted with "60".
        assertEquals(page.getString(R.string.ci, "60"),
                ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.hu)).getText().toString());

        ViewGroup channels = (ViewGroup) page.findViewById(R.id.g0);
        // Neither of the first two channel tiles carries the check mark before a tap.
        assertFalse("a channel marked before any is picked", marked(channels, 0) || marked(channels, 1));
        channels.getChildAt(1).performClick(); // Alipay
        assertTrue(marked(channels, 1) && !marked(channels, 0));
        page.findViewById(R.id.g1).performClick();
        String cancelled = page.getString(R.string.alipay_status_6001);
        // The Alipay answer comes back asynchronously, so the test waits for its cancel toast
        // before reading the orders.
        assertTrue("no Alipay answer", idleUntil(() -> cancelled.equals(toast())));
        // Exactly one order exists for this user, still unpaid, and nothing was reported as paid.
        assertEquals(Collections.singletonList("unpaid"), backend.orderStates(uid));
        assertEquals(0, backend.paymentReports());

        // WeChat Pay needs the WeChat client, which this host lacks: no order is made
        channels.getChildAt(0).performClick(); // WeChat
        pause(1100); // the pay button drops a second tap within a second
        page.findViewById(R.id.g1).performClick();
        // The toast carries R.string.kw, and the order count is still 1, so this tap created no
        // second order.
        assertEquals(page.getString(R.string.kw), toast());
        assertEquals(1, backend.orderStates(uid).size());
    }

    /** M2: in a room, the gift wall's recharge entry opens the sheet over the live. */
    @Test
    public void rechargeSheetPaysNothingWithoutConfirmation() throws Exception {
        int uid = loginByPhone("13800000102");
        RoomActivity room = RoomJobsTest.openRoomFromHall();
        RoomGiftWallTest.tapFirstGiftHint(room);
        // The wall view wq must exist and be shown before its Recharge entry can be clicked.
        assertTrue("wall not open", idleUntil(() -> room.findViewById(R.id.wq) != null && room.findViewById(R.id.wq).isShown()));
        UserJobsTest.clickText(room.getWindow().getDecorView(), "Recharge");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView cards = (RecyclerView) sheet.findViewById(R.id.qj);
        // Waits until the sheet has cards and its balance text qn is filled in.
        assertTrue("no cards", idleUntil(() -> cards.getAdapter().getItemCount() > 0
                && ((TextView) sheet.findViewById(R.id.qn)).getText().length() > 0));

        ((ViewGroup) sheet.findViewById(R.id.qk)).getChildAt(1).performClick(); // Alipay
        // The search is limited to the sheet's window, so this click reaches the sheet's Recharge
        // button and not the wall's.
        UserJobsTest.clickText(sheet.getWindow().getDecorView(), "Recharge");
        String cancelled = room.getString(R.string.alipay_status_6001);
        assertTrue("no Alipay answer", idleUntil(() -> cancelled.equals(toast())));
        // The sheet's Alipay attempt also leaves exactly one unpaid order.
        assertEquals(Collections.singletonList("unpaid"), backend.orderStates(uid));
    }

    @Test
    public void wechatPayCallbackReportsCancelAndFailure() {
        grantBasicPermissions();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // answerFromWeChat returns the callback activity it built, so its strings and finishing
        // state can be read.
        WXPayEntryActivity callback = answerFromWeChat(WXPayEntryActivity.class, cancelled);
        assertEquals(callback.getString(R.string.cc), toast());
        assertTrue(callback.isFinishing());

        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        answerFromWeChat(WXPayEntryActivity.class, failed);
        // ERR_COMM gives the toast R.string.bz, unlike the cancel's R.string.cc.
        assertEquals(callback.getString(R.string.bz), toast());
        // Neither callback answer reported a payment to the backend.
        assertEquals(0, backend.paymentReports());
    }

    /** Whether the pay channel's tile shows its check mark. */
    private static boolean marked(ViewGroup channels, int index) {
        // The check mark is the i6 view inside the tile; it counts as marked only when it is
        // VISIBLE.
        return channels.getChildAt(index).findViewById(R.id.i6).getVisibility() == android.view.View.VISIBLE;
    }

    private static void pause(long ms) {
        // The deadline is on the wall clock, not the looper's clock; idleUntil keeps running
        // main-looper tasks until ms milliseconds of real time have passed.
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }
}
