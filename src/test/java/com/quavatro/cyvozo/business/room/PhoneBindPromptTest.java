package com.quavatro.cyvozo.business.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.cyvozo.lite.wxapi.WXEntryActivity;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.view.RoomChatView;
import com.quavatro.cyvozo.business.user.account.model.ChatPhoneBindManager;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** U8: the room's public chat asks a user with no phone to bind one once the server's chat count is reached. */
public class PhoneBindPromptTest extends AppTestBase {

    @Test
    public void u8_weChatUserIsAskedToBindAPhoneInsteadOfChattingPastTheCount() throws Exception {
        grantBasicPermissions();
        // a new install holds no cached phone or count (the singleton outlives the Application here, and
        // other test classes' users, numbered from the same start, leave their phones in the log files)
        ChatPhoneBindManager.getInstance().reset();
        File[] phones = new File(AppPaths.getRootDir(), "log").listFiles();
        for (File phone : phones == null ? new File[0] : phones) {
            phone.delete();
        }
        loginDialog("HALL_LOGIN");
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-no-phone";
        answerFromWeChat(WXEntryActivity.class, auth);
        assertTrue("not logged in", idleUntil(() -> UserManager.getInstance().isLogin()));
        // the login's timer loads the server's prompt config (one chat allowed)
        assertTrue("no prompt config", idleUntil(ChatPhoneBindManager.getInstance()::isOpen));

        RoomActivity room = RoomJobsTest.openRoomFromHall();
        assertTrue(idleUntil(() -> sockets.subscriberCount("L1004") == 1));
        RoomChatView chat = room.findViewById(R.id.n3);
        EditText input = (EditText) chat.getChildAt(0);
        input.setText("first");
        chat.getChildAt(1).performClick();
        assertEquals("first chat not sent", "", input.getText().toString());

        input.setText("second");
        chat.getChildAt(1).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof InkeDialogTwoButton && prompt.isShowing());
        assertEquals("second chat sent anyway", "second", input.getText().toString());
    }
}
