package com.cyvozo.gift.giftwall.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.business.imchat.ChatRoomDialogAndMediaTest;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.imchat.view.IMGiftView;
import com.quavatro.cyvozo.business.user.account.ui.UserJobsTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * G9: in a chat the gift panel shows the gift wall with the backend's gifts (GIFT_WALL_LIST); send
 * gives the picked gift to the peer (IMCHAT_GIFT_SEND); one the sender's gold can't pay offers the recharge page.
 */
public class GiftWallTest extends AppTestBase {

    @Test
    public void g9_chatGiftWallSendsThePickedGift() {
        grantBasicPermissions();
        int me = loginByPhone("13900000001");
        sendFirstGiftTo(1001);
        assertTrue("not sent", idleUntil(() -> backend.messageCount(me, 1001) == 1));

        // with too little gold the gift is refused, and the chat offers the recharge page
        int poor = loginByPhone("13900000002");
        long guard = System.currentTimeMillis() + 1100; // the chat opener drops a second open within a second
        idleUntil(() -> System.currentTimeMillis() >= guard);
        IMChatRoomActivity chat = sendFirstGiftTo(1001);
        assertTrue("no recharge offer", idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InkeDialogTwoButton
                && ShadowDialog.getLatestDialog().isShowing()));
        UserJobsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.c4));
        Intent charge = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("mess", charge.getStringExtra("enter_type"));
        assertEquals(0, backend.messageCount(poor, 1001));
    }

    /** Opens the chat with the user and sends the gift the wall picks first. */
    private static IMChatRoomActivity sendFirstGiftTo(int peerId) {
        IMChatRoomActivity chat = ChatRoomDialogAndMediaTest.openChat(peerId);

        // the chat's gift button brings the panel up with the wall
        chat.findViewById(R.id.a3p).performClick();
        IMGiftView wall = (IMGiftView) chat.findViewById(R.id.ft);
        View send = chat.findViewById(R.id.wr);
        // the first gift is picked when the list arrives: its cell, selected, shows its name and price
        assertTrue("no gifts", idleUntil(() -> wall.isShown() && send.isEnabled() && picked(wall, "Rose", "1")));
        send.performClick();
        return chat;
    }

    private static boolean picked(View wall, String name, String price) {
        for (View text : UserJobsTest.textViews(wall, name)) {
            ViewGroup cell = (ViewGroup) text.getParent();
            if (cell.isSelected() && !UserJobsTest.textViews(cell, price).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
