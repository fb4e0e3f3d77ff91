package com.cyvozo.gift.giftwall.delegate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.imchat.view.IMGiftView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * G9: in a chat the gift panel shows the gift wall with the backend's gifts (GIFT_WALL_LIST); send
 * gives the picked gift to the peer (IMCHAT_GIFT_SEND).
 */
public class GiftWallTest extends AppTestBase {

    @Test
    public void g9_chatGiftWallSendsThePickedGift() {
        grantBasicPermissions();
        int me = loginByPhone("13900000001");
        Application app = RuntimeEnvironment.getApplication();
        UserModel peer = new UserModel();
        peer.id = 1001;
        DMGT.openChatRoomDirect(app, peer, 1, false, "", "", "", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        IMChatRoomActivity chat = Robolectric.buildActivity(IMChatRoomActivity.class, intent).setup().get();

        // what the chat's gift button does (toggleInputPanel): the panel with the wall comes up
        IMGiftView wall = (IMGiftView) chat.findViewById(R.id.ft);
        ((View) wall.getParent()).setVisibility(View.VISIBLE);
        wall.setVisibility(View.VISIBLE);
        wall.onShow();
        View send = chat.findViewById(R.id.wr);
        // the first gift is picked when the list arrives
        assertTrue("no gifts", idleUntil(() -> send.isShown() && send.isEnabled() && giftPicked(chat)));
        send.performClick();
        assertTrue("not sent", idleUntil(() -> backend.messageCount(me, peer.id) == 1));
    }

    private static boolean giftPicked(IMChatRoomActivity chat) {
        android.widget.TextView price = (android.widget.TextView) chat.findViewById(R.id.wn);
        return price != null && price.getText().length() > 0;
    }
}
